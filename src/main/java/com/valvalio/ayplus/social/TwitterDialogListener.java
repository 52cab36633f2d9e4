/*
 * Turns the Twitter login dialog's outcome into calls on the session's listener. onComplete first
 * requires all four openid values from the bundle and hands them to session.updateTokens. Only
 * after that does it report completion. If any value is blank, it goes through onAdpError instead,
 * so the listener sees an adapter error, never a completion without stored tokens.
 */
package com.valvalio.ayplus.social;

import android.os.Bundle;

import com.valvalio.ayplus.AyLog;

/**
 * Login dialog listener of TwitterLogin. On success it takes the four openid tokens from the
 * success URL's params into the session, then hands every outcome to the session's listener.
 */
final class TwitterDialogListener implements AuthListener {

	final TwitterLogin session;

	TwitterDialogListener(TwitterLogin session) {
		this.session = session;
	}

	public final void onComplete(Bundle values) {
		String tkn = values.getString("openid_token");
		String tknSecret = values.getString("openid_token_secret");
		String key = values.getString("openid_key");
		String secret = values.getString("openid_secret");
		AyLog.debug(TwitterLogin.TAG, "dialog complete " + values.getString("oid") + ", " + values.getString("sns_id"));

		// A partial set is refused rather than stored, because updateTokens always gets all four
		// values.
		if (SocialUtils.isBlank(tkn) || SocialUtils.isBlank(tknSecret) || SocialUtils.isBlank(key)
				|| SocialUtils.isBlank(secret)) {
			AyLog.warn(TwitterLogin.TAG, "dialog complete without tokens");
			onAdpError(new SocialException("no access token"));
			return;
		}
		session.updateTokens(tkn, tknSecret, key, secret);

		// Each callback checks authListener, since the session may have none; the outcome is then
		// only logged.
		if (session.authListener != null) {
			session.authListener.onComplete(values);
		}
	}

	public final void onCancel() {
		AyLog.debug(TwitterLogin.TAG, "dialog cancel");
		if (session.authListener != null) {
			session.authListener.onCancel();
		}
	}

	public final void onError(DialogError e) {
		AyLog.warn(TwitterLogin.TAG, "dialog error " + e);
		if (session.authListener != null) {
			session.authListener.onError(e);
		}
	}

	public final void onAdpError(SocialException e) {
		AyLog.warn(TwitterLogin.TAG, "dialog sns error " + e);
		if (session.authListener != null) {
			session.authListener.onAdpError(e);
		}
	}
}
