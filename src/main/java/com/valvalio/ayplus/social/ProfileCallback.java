/*
 * Handles the outcome of a profile request and reports it with request code 2. Transport failures
 * report result 1 with a matching error value; file-not-found carries none. An error object goes
 * to handleErrorResponse, which for this request code re-runs login on authorization errors. An
 * entry with an id is merged into the outer currentPerson, saved to preferences, and the person is
 * reported as result 0.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import com.valvalio.ayplus.AyLog;

final class ProfileCallback implements RequestCallback {
	final AYPLUSSocialBase outer;
	Activity activity = null;
	AYPLUSSocialResultListener listener = null;

	ProfileCallback(AYPLUSSocialBase this1, Activity activity,
			AYPLUSSocialResultListener listener) {
		outer = this1;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void onError(SocialException e, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp request profile adp Error " + e + ", " + state);
        outer.notifyListener(listener, 2,
				1, AYPLUSSocialError.SERVER_ERROR);
	}

	@Override
	public final void onFileNotFound(FileNotFoundException e1, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp request profile FileNotFoundException " + e1 + ", " + state);
        outer.notifyListener(listener, 2,
				1, null);
	}

	@Override
	public final void onIoError(IOException e1, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp request profile IOException " + e1 + ", " + state);
        outer.notifyListener(listener, 2,
				1, AYPLUSSocialError.NETWORK_ERROR);
	}

	@Override
	public final void onSuccess(String response, Object state) {
		AyLog.verbose(AYPLUSSocialBase.TAG, "adp request profile complete " + response + ", " + state);

		JSONObject jsonError = null;
		try {
			JSONObject jsonData = new JSONObject(response);
			JSONObject entry = jsonData.optJSONObject("entry");
			if (entry != null ) {
				if (entry.has(outer.errorKey)
						&& (jsonError = entry
								.getJSONObject(outer.errorKey)) != null) {
					// With request code 2, an authorization error always redirects to login,
					// whatever state holds.
					AYPLUSSocialBase.handleErrorResponse(outer, activity,
							listener, 2,
							jsonError, state);
				} else {
					if (entry != null && entry.has(outer.idKey)) {
						// The mapper returns the same person it was given, so this is null only if
						// currentPerson was already null.
						outer.currentPerson = AYPLUSSocialBase.updatePersonFromJsonStatic(outer, entry, outer.currentPerson, outer.socialType);
						if(outer.currentPerson == null) {
                            AyLog.error(AYPLUSSocialBase.TAG, "adp request profile complete. no instance");
                            outer.notifyListener(listener, 2,
									1, null);
                        } else {
                            AyLog.verbose(AYPLUSSocialBase.TAG, "adp request profile complete " + outer.currentPerson.toDebugString());
							// update profile
							outer.saveProfile(activity.getApplicationContext(), outer.currentPerson);
							outer.notifyListener(listener,
									2,
									0,
									outer.currentPerson);
						}
					} else {
                        AyLog.warn(AYPLUSSocialBase.TAG, "adp request profile complete unknown response " + response);
                        outer.notifyListener(listener,
								2,
								1, null);
                    }
				}
			} else {
                // A response without entry is reported as failure with no error value.
                AyLog.warn(AYPLUSSocialBase.TAG, "adp request profile complete unknown response " + response);
                outer.notifyListener(listener,
						2,
						1, null);
			}
		} catch (JSONException e1) {
            AyLog.warn(AYPLUSSocialBase.TAG, "adp request profile complete unhandle response " + response + ", " + e1);
            e1.printStackTrace();
            outer.notifyListener(listener,
					2,
					1, null);
		}
	}

	@Override
	public final void onMalformedUrl(MalformedURLException e1, Object state) {
        AyLog.warn(AYPLUSSocialBase.TAG, "adp request profile MalformedURLException " + e1 + ", " + state);
        outer.notifyListener(listener, 2,
				1, AYPLUSSocialError.MALFORMED_URL);
	}
}
