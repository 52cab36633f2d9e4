/*
 * Handles the outcome of a friends request and reports it with request code 5. Transport failures
 * report result 1 with a matching error value; the file-not-found case carries none. A successful
 * response with an error object goes to handleErrorResponse, with the request state as the pending
 * extra. Otherwise the entry is parsed into the outer friends cache, and the array is reported as
 * result 0.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import com.valvalio.ayplus.AyLog;

final class FriendsCallback implements RequestCallback {
    final AYPLUSSocialBase outer;
    Activity activity = null;
    AYPLUSSocialResultListener listener = null;

    FriendsCallback(AYPLUSSocialBase this1, Activity activity,
                    AYPLUSSocialResultListener listener) {
        outer = this1;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onError(SocialException e, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp request friends sns Error " + e + ", " + state);
        outer.notifyListener(listener, 5, 1, AYPLUSSocialError.SERVER_ERROR);
    }

    @Override
    public final void onFileNotFound(FileNotFoundException e, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp request friends FileNotFoundException " + e + ", " + state);
        outer.notifyListener(listener, 5, 1, null);
    }

    @Override
    public final void onIoError(IOException e, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp request friends IOException " + e + ", " + state);
        outer.notifyListener(listener, 5, 1, AYPLUSSocialError.NETWORK_ERROR);
    }

    @Override
    public final void onSuccess(String response, Object state) {
        AyLog.verbose(AYPLUSSocialBase.TAG, "adp request friends complete " + response + ", " + state);

        try {
            JSONObject jsonData = new JSONObject(response);
            JSONObject entry = jsonData.optJSONObject("entry");
            // A missing entry skips the error check; parseFriends then returns null and the
            // request is reported as failed.
            if (entry != null && entry.has(outer.errorKey)) {
                JSONObject jsonError = entry.getJSONObject(outer.errorKey);
                // If state is a Bundle, handleErrorResponse may use it to re-run login instead of
                // notifying the listener.
                AYPLUSSocialBase.handleErrorResponse(outer, activity, this.listener, 5, jsonError, state);
            } else {
                // gen friends list by parsing response
                outer.friends = outer.parseFriends(entry);
                if (outer.friends != null) {
                    AyLog.verbose(AYPLUSSocialBase.TAG, "adp request friends complete");
                    outer.notifyListener(this.listener, 5, 0, outer.friends);
                } else {
                    AyLog.warn(AYPLUSSocialBase.TAG, "adp request friends complete. gen list failed");
                    outer.notifyListener(this.listener, 5, 1, null);
                }
            }
        } catch (JSONException e) {
            AyLog.warn(AYPLUSSocialBase.TAG, "adp request friends complete unhandle reposnse " + response);
            e.printStackTrace();
            outer.notifyListener(this.listener, 5, 1, null);
        }
    }

    @Override
    public final void onMalformedUrl(MalformedURLException e, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp request friends MalformedURLException " + e + ", " + state);
        outer.notifyListener(listener, 5, 1, AYPLUSSocialError.MALFORMED_URL);
    }
}
