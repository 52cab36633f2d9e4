/*
 * Handles the server reply to a logout and reports it with request code 1. Transport failures
 * report result 1 with a matching error value. On success, the reply's oid becomes currentPerson's
 * oid and is stored as the guest oid, so the device continues as a guest. A reply without an oid,
 * a parse failure or any exception reports SERVER_ERROR.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import com.valvalio.ayplus.AyLog;

final class LogoutCallback implements RequestCallback {
    final AYPLUSSocialBase outer;
    AYPLUSSocialResultListener listener = null;
    Activity activity = null;

    LogoutCallback(AYPLUSSocialBase this1, Activity activity, AYPLUSSocialResultListener listener) {
        outer = this1;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onError(SocialException e, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp logout sns Error " + e + ", " + state);
        outer.notifyListener(listener, 1, 1, AYPLUSSocialError.SERVER_ERROR);
    }

    @Override
    public final void onFileNotFound(FileNotFoundException e, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp logout FileNotFoundException " + e + ", " + state);
        outer.notifyListener(listener, 1, 1, null);
    }

    @Override
    public final void onIoError(IOException e, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp logout IOException " + e + ", " + state);
        outer.notifyListener(listener, 1, 1, AYPLUSSocialError.NETWORK_ERROR);
    }

    @Override
    public final void onSuccess(String response, Object state) {
        AyLog.verbose(AYPLUSSocialBase.TAG, "adp logout complete " + response + ", " + state);

        boolean success = true;
        try {
            JSONObject jsonData = new JSONObject(response);
            JSONObject entry = jsonData.optJSONObject("entry");

            // A reply without entry throws here, and the generic catch reports failure.
            if (entry.has(outer.oidKey)) {
                String uid = entry.getString(outer.oidKey);
                outer.currentPerson.setOid(uid);
                if (outer.prefs != null) {
                    // success follows the save only when preferences exist; without them an oid in
                    // the reply still counts as success.
                    success = LoginPreferences.saveSnsUserOid(activity.getApplicationContext(),
                            outer.currentPerson.getOid(), AYPLUSSocialType.GUEST.getIntValue());
                }
            } else {
                AyLog.warn(AYPLUSSocialBase.TAG, "adp logout complete no oid" + response);
                success = false;
            }
        } catch (JSONException e) {
            AyLog.warn(AYPLUSSocialBase.TAG, "adp logout complete jsonexception " + response);
            e.printStackTrace();
            success = false;
        } catch (Exception e) {
            AyLog.warn(AYPLUSSocialBase.TAG, "adp logout complete exception " + response);
            e.printStackTrace();
            success = false;
        }

        if (success) {
            outer.notifyListener(listener, 1, 0, null);
        } else {
            outer.notifyListener(listener, 1, 1, AYPLUSSocialError.SERVER_ERROR);
        }
    }

    @Override
    public final void onMalformedUrl(MalformedURLException e, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp logout MalformedURLException " + e + ", " + state);
        outer.notifyListener(listener, 1, 1, AYPLUSSocialError.MALFORMED_URL);
    }
}
