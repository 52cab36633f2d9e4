/*
 * Handles the outcome of a text post and reports it with request code 3. The state object is the
 * pending request Bundle. Every path clears it except the error-object path, which passes it to
 * handleErrorResponse, where it is cleared or used to re-run login. Transport failures report
 * result 1 with a matching error value, and file-not-found carries none. A reply whose entry has
 * an id reports that id as result 0.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import com.valvalio.ayplus.AyLog;

final class PostTextCallback implements RequestCallback {
	final AYPLUSSocialBase outer;
	Activity activity = null;
	AYPLUSSocialResultListener listener = null;

	PostTextCallback(AYPLUSSocialBase this1, Activity activity,
			AYPLUSSocialResultListener listener) {
		outer = this1;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void onError(SocialException e, Object state) {
        // Server errors are logged at info level here but are still reported as SERVER_ERROR.
        AyLog.info(AYPLUSSocialBase.TAG, "adp post txt sns Error " + e + ", " + state);
        if (state instanceof Bundle) {
            ((Bundle) state).clear();
        }
		outer.notifyListener(listener, 3,
				1, AYPLUSSocialError.SERVER_ERROR);
	}

	@Override
	public final void onFileNotFound(FileNotFoundException e, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp post txt FileNotFoundException " + e + ", " + state);
        if (state instanceof Bundle) {
            ((Bundle) state).clear();
        }
		outer.notifyListener(listener, 3,
				1, null);
	}

	@Override
	public final void onIoError(IOException e, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp post txt IOException " + e + ", " + state);
        if (state instanceof Bundle) {
            ((Bundle) state).clear();
        }
		outer.notifyListener(listener, 3,
				1, AYPLUSSocialError.NETWORK_ERROR);
	}

	@Override
	public final void onSuccess(String response, Object state) {
		AyLog.debug(AYPLUSSocialBase.TAG, "adp post txt complete " + response + ", " + state);

		JSONObject jsonError = null;
		try {
			JSONObject jsonData = new JSONObject(response);
			JSONObject entry = jsonData.optJSONObject("entry");
			if (entry != null ) {
				// The error object takes priority, and its state is kept for a possible re-login.
				if (entry.has(outer.errorKey)
						&& (jsonError = entry
								.getJSONObject(outer.errorKey)) != null) {
					AYPLUSSocialBase.handleErrorResponse(outer, activity,
							listener, 3, jsonError, state);
				} else {
                    if (entry != null && entry.has(outer.idKey)) {
                        if (state instanceof Bundle) {
                            ((Bundle) state).clear();
                        }
                        // optString turns a non-string id into its text form, so any id value is
                        // reported as a string.
                        String id = entry.optString(outer.idKey);
                        AyLog.debug(AYPLUSSocialBase.TAG, "adp post txt complete " + id);
                        outer.notifyListener(listener,
                                3,
                                0, id);
                    } else {
                        // An entry with neither an error nor an id counts as failure.
                        if (state instanceof Bundle) {
                            ((Bundle) state).clear();
                        }
                        AyLog.warn(AYPLUSSocialBase.TAG, "adp post txt complete unknown response " + response);
                        outer.notifyListener(listener,
                                3,
                                1, null);
                    }
                }
			} else {
                if (state instanceof Bundle) {
                    ((Bundle) state).clear();
                }
                AyLog.warn(AYPLUSSocialBase.TAG, "adp post txt complete unknown response " + response);
                outer.notifyListener(listener,
						3,
						1, null);
			}
		} catch (JSONException e) {
            // Parse failures clear the pending Bundle, because no retry follows.
            if (state instanceof Bundle) {
                ((Bundle) state).clear();
            }
            AyLog.warn(AYPLUSSocialBase.TAG, "adp post txt complete unhandle reposnse " + response + ", " + e);
            e.printStackTrace();
            outer.notifyListener(listener,
					3,
					1, null);
		}
	}

	@Override
	public final void onMalformedUrl(MalformedURLException e, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp post txt MalformedURLException " + e + ", " + state);
        if (state instanceof Bundle) {
            ((Bundle) state).clear();
        }
		outer.notifyListener(listener, 3,
				1, AYPLUSSocialError.MALFORMED_URL);
	}
}
