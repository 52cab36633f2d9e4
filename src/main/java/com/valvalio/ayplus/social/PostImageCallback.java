/*
 * Handles the outcome of an image post and reports it with request code 4. The state object is the
 * pending request Bundle, which holds the photo bytes. Every path clears it except the
 * error-object path, which passes it to handleErrorResponse, where it is cleared or used to re-run
 * login. Success requires an entry with an id, which is reported as the result data.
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

final class PostImageCallback implements RequestCallback {
	final AYPLUSSocialBase outer;
	Activity activity = null;
	AYPLUSSocialResultListener listener = null;

	PostImageCallback(AYPLUSSocialBase this1, Activity activity,
			AYPLUSSocialResultListener listener) {
		outer = this1;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void onError(SocialException e, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp post img sns Error " + e + ", " + state);
        if(state instanceof Bundle) {
            ((Bundle)state).clear();
        }
		// Server errors carry SERVER_ERROR, while file-not-found failures carry no error value.
		outer.notifyListener(listener, 4,
				1, AYPLUSSocialError.SERVER_ERROR);
	}

	@Override
	public final void onFileNotFound(FileNotFoundException e, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp post img FileNotFoundException " + e + ", " + state);
        if(state instanceof Bundle) {
            ((Bundle)state).clear();
        }
		outer.notifyListener(listener, 4,
				1, null);
	}

	@Override
	public final void onIoError(IOException e, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp post img IOException " + e + ", " + state);
        if(state instanceof Bundle) {
            ((Bundle)state).clear();
        }
		outer.notifyListener(listener, 4,
				1, AYPLUSSocialError.NETWORK_ERROR);
	}

	@Override
	public final void onSuccess(String response, Object state) {
		AyLog.debug(AYPLUSSocialBase.TAG, "adp post img complete " + response + ", " + state);

		JSONObject jsonError = null;
		try {
			JSONObject jsonData = new JSONObject(response);
			JSONObject entry = jsonData.optJSONObject("entry");
			if (entry != null) {
				// The error object takes priority: its state Bundle is left intact so that a
				// re-login can resend the post.
				if (entry.has(outer.errorKey)
						&& (jsonError = entry
								.getJSONObject(outer.errorKey)) != null) {
					AYPLUSSocialBase.handleErrorResponse(outer, activity,
							listener, 4, jsonError, state);
				} else {
					if (entry != null && entry.has(outer.idKey)) {
                        if(state instanceof Bundle) {
                            ((Bundle)state).clear();
                        }
                        // The returned id string is the success payload for the listener.
                        String photo = entry.getString(outer.idKey);
                        AyLog.debug(AYPLUSSocialBase.TAG, "adp post img complete " + photo);
						outer.notifyListener(listener,
								4,
								0, photo);
                    } else {
                        if(state instanceof Bundle) {
                            ((Bundle)state).clear();
                        }
                        AyLog.warn(AYPLUSSocialBase.TAG, "adp post img complete unknown response " + response);
						outer.notifyListener(listener,
								4,
								1, null);
					}
				}
			} else {
                // A response without entry is an unknown reply, reported as result 1 with no error
                // value.
                if(state instanceof Bundle) {
                    ((Bundle)state).clear();
                }
                AyLog.warn(AYPLUSSocialBase.TAG, "adp post img complete unknown response " + response);
				outer.notifyListener(listener,
						4,
						1, null);
			}
		} catch (JSONException e) {
            // Parse failures also empty the pending Bundle, since no retry follows.
            if(state instanceof Bundle) {
                ((Bundle)state).clear();
            }
            AyLog.warn(AYPLUSSocialBase.TAG, "adp post img complete unhandle reposnse " + response + ", " + e);
            e.printStackTrace();
            outer.notifyListener(listener,
					4,
					1, null);
		}
	}

	@Override
	public final void onMalformedUrl(MalformedURLException e, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp post img MalformedURLException " + e + ", " + state);
        if(state instanceof Bundle) {
            ((Bundle)state).clear();
        }
		outer.notifyListener(listener, 4,
				1, AYPLUSSocialError.MALFORMED_URL);
	}
}
