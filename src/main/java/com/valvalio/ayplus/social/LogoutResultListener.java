package com.valvalio.ayplus.social;

import com.valvalio.ayplus.AyLog;

/**
 * Receives the adapter's logout result for the facade and forwards it. The adapter stays linked,
 * so the guest can still ask for the profile or log in again with the same network.
 */
final class LogoutResultListener implements AYPLUSSocialResultListener {

	final AYPLUSSocial social;
	final AYPLUSSocialResultListener listener;
	LogoutResultListener(AYPLUSSocial social_, final AYPLUSSocialResultListener resultListener_) {
		social = social_;
		listener = resultListener_;
	}

	@Override
	public final void socialResult(int action, int code, Object obj) {
		AyLog.verbose(AYPLUSSocial.TAG, "logout complete " + code + ", " + social.currentUser.getOid());

		if (listener != null) {
			listener.socialResult(action, code, obj);
		}
	}
}
