package com.valvalio.ayplus.social;

import android.os.Bundle;

import com.valvalio.ayplus.AyLog;

/**
 * Login dialog listener of FacebookLogin. On success it takes "openid_token" and "expires_in"
 * (seconds, 0 for none) from the success URL's params into the session, then hands every outcome
 * to the session's listener.
 */
final class FacebookDialogListener implements AuthListener {

	final FacebookLogin session;

	FacebookDialogListener(FacebookLogin session) {
		this.session = session;
	}

	public final void onComplete(Bundle values) {
		String token = values.getString("openid_token");
		AyLog.debug(FacebookLogin.TAG, "dialog complete " + values.getString("oid") + ", " + values.getString("sns_id"));

		if (SocialUtils.isBlank(token)) {
			AyLog.warn(FacebookLogin.TAG, "dialog complete without token");
			onAdpError(new SocialException("no access token"));
			return;
		}
		session.updateToken(token, values.getString("expires_in"));

		if (session.authListener != null) {
			session.authListener.onComplete(values);
		}
	}

	public final void onCancel() {
		AyLog.debug(FacebookLogin.TAG, "dialog cancel");
		if (session.authListener != null) {
			session.authListener.onCancel();
		}
	}

	public final void onError(DialogError e) {
		AyLog.warn(FacebookLogin.TAG, "dialog error " + e);
		if (session.authListener != null) {
			session.authListener.onError(e);
		}
	}

	public final void onAdpError(SocialException e) {
		AyLog.warn(FacebookLogin.TAG, "dialog sns error " + e);
		if (session.authListener != null) {
			session.authListener.onAdpError(e);
		}
	}
}
