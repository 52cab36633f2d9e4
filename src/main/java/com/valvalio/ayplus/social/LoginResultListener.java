/*
 * Wraps a caller's login listener. On any result it first closes the helper activity, if that
 * activity is an AYPLUSActivity, and then forwards action, code and object to the caller's
 * listener when one was given.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;

import com.valvalio.ayplus.AYPLUSActivity;
import com.valvalio.ayplus.AyLog;

final class LoginResultListener implements AYPLUSSocialResultListener {

	final AYPLUSSocial social;
	final Activity activity;
	final AYPLUSSocialResultListener listener;
	LoginResultListener(AYPLUSSocial social_, Activity activity_, final AYPLUSSocialResultListener resultListener_) {
		social = social_;
		activity = activity_;
		listener = resultListener_;
	}
	@Override
	public final void socialResult(int action, int code, Object obj) {

		AyLog.verbose(AYPLUSSocial.TAG, "login helper "+activity);

		if (activity instanceof AYPLUSActivity) {
			((AYPLUSActivity)activity).destroyActivity();
		}

		if (listener != null) {
			// A code-1 result that carries an IllegalArgumentException is rethrown rather than
			// forwarded; with no listener the result is simply dropped.
			if (code == 1 && obj instanceof IllegalArgumentException) {
				throw (IllegalArgumentException) obj;
			}
			listener.socialResult(action, code, obj);
		}
	}
}
