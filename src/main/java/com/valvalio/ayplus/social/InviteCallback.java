/*
 * Closes the activity that hosted the invite, then passes the result on. socialResult calls
 * destroyActivity only when the activity is an AYPLUSActivity. It then forwards action, code and
 * object unchanged to the wrapped listener, if one was given.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;

import com.valvalio.ayplus.AYPLUSActivity;
import com.valvalio.ayplus.AyLog;

/**
 * Receives the invite result: closes the AYPLUSActivity that hosted the invite dialog, then
 * forwards the result.
 */
final class InviteCallback implements AYPLUSSocialResultListener {

	final AYPLUSSocial social;
	final Activity activity;
	final AYPLUSSocialResultListener listener;
	InviteCallback(AYPLUSSocial social_, Activity activity_, final AYPLUSSocialResultListener resultListener_) {
		social = social_;
		activity = activity_;
		listener = resultListener_;
	}

	@Override
	public final void socialResult(int action, int code, Object obj) {
		AyLog.verbose(AYPLUSSocial.TAG, "invite helper " + activity + ", " + code);

		// Any other activity type, or null, is left open.
		if (activity instanceof AYPLUSActivity) {
			((AYPLUSActivity)activity).destroyActivity();
		}

		// A null listener means the result is only logged.
		if (listener != null) {
			listener.socialResult(action, code, obj);
		}
	}
}
