/*
 * Continues a pending login after an internal logout. When the logout result arrives, it unlinks
 * the current network and restarts the login with the activity, login data and listener it holds.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.social.AYPLUSSocial.LoginData;

final class LoginLogoutCallback implements AYPLUSSocialResultListener {

	final AYPLUSSocial social;
	final Activity activity;
	final LoginData loginData;
	final AYPLUSSocialResultListener listener;
	LoginLogoutCallback(AYPLUSSocial social_, Activity activity_, LoginData loginData_, final AYPLUSSocialResultListener resultListener_) {
		social = social_;
		activity = activity_;
		loginData = loginData_;
		listener = resultListener_;
	}

	@Override
	public final void socialResult(int action, int code, Object obj) {
		// action 1: logout finished, continue with the pending login
		if (action == 1) {
			AyLog.debug(AYPLUSSocial.TAG, "login adp type not match, internal logout complete " + code + ", " + obj);

			social.unlinkSns();

			// Results with any action other than 1 are ignored, so the pending login starts again
			// only once the logout has reported.
			social.startLogin(activity, loginData, listener);
		}
	}
}
