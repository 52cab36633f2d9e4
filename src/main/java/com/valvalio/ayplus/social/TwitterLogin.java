/*
 * Session for a network without single sign-on: authorize opens a login dialog on every call, and
 * handleActivityResult reports an error for a result matching the login data's request code.
 * sendRequest builds people URLs and sends them through SocialUtils.requestUrl, attaching the four
 * held tokens when the session is valid. Login data must be a TRLoginData and access data a
 * TwitterAccessData, and both setters reject other non-null types. updateTokens fills in the held
 * access data or creates it.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.social.AYPLUSSocial.LoginData;
import com.valvalio.ayplus.social.AYPLUSSocial.TRLoginData;

final class TwitterLogin extends SocialAuthorizer {
	static final String TAG = TwitterLogin.class.getName();

	/** Twitter has no SSO; the code (SocialAuthorizer.requestCode) only marks login data that asks for it. */
	static final int AUTH_REQUEST_CODE = 9527;

	protected TwitterLogin(AYPLUSSocial.TRLoginData data) {
		super(data);
	}

	@Override
	protected final String resolveUrl(Context context, String action) {
		SocialUtils.clearCookies(context);

		// Acts as logout: it clears the cookies and the held tokens and then sends the logout
		// request. super.accessData must be a non-null TwitterAccessData here.
		TwitterAccessData data = (TwitterAccessData) super.accessData;
		data.clear();
		AyLog.debug(TAG, "logout " + data.describe());

		String method = "logout";
		Bundle params = new Bundle();

		return sendRequest(action, method, params, "GET");
	}

	@Override
	protected final String sendRequest(String page, String method, Bundle params, String httpMethod) {
		// format=json is added to the caller's Bundle, so the params passed in are changed.
		params.putString("format", "json");

		Bundle post_params = new Bundle();
		// In SocialUtils.requestUrl, post_params become the URL query, while params are sent only
		// as a POST body; without a valid session the query carries no tokens.
		if (super.isSessionValid()) {
			TwitterAccessData data = (TwitterAccessData) super.accessData;

			post_params.putString("openid_token", data.token);
			post_params.putString("openid_token_secret", data.tokenSecret);
			post_params.putString("openid_key", data.key);
			post_params.putString("openid_secret", data.secret);
		}

		String url = "";

		// Logout URLs are peopleUrl + "logout/" + type value + "/" + encoded page. Other URLs are
		// peopleUrl + encoded page + "/" + method; for example, page "me" with method "friends"
		// gives peopleUrl + "me/friends".
		if (method.equals("logout")) {
			url = peopleUrl + method + "/" + super.loginData.type.getIntValue()
					+ "/" + SocialUtils.urlEncode(page);
		} else {
			url = peopleUrl + SocialUtils.urlEncode(page)
					+ "/" + method;
		}

		return SocialUtils.requestUrl(url, httpMethod, params, post_params);
	}

	@Override
	protected final void handleActivityResult(int requestCode, int resultCode, Intent data, String action) {
		AyLog.debug(TAG, "authorizeCallback " + super.loginData.requestCode + ", " + requestCode
				+ ", " + resultCode + ", " + data + ", " + action);

		// Other request codes, or a missing listener, leave the result unhandled.
		if (requestCode == super.loginData.requestCode && super.authListener != null) {
			super.authListener.onAdpError(new SocialException("Unsupport SSO!"));
		}
	}

	@Override
	protected final void authorize(Activity activity, String idGroup, String[] permissions,
			final AuthListener lsn) {
		AyLog.debug(TAG, "authorize activity=" + activity + ", idGroup=" + idGroup + ", permissions="
				+ permissions + ", actCode=" + super.loginData.requestCode + ", lsn=" + lsn);

		this.authListener = lsn;

		// A non-negative request code only logs here; the flow still falls through to the dialog
		// below.
		if (super.loginData.requestCode >= 0) {
			AyLog.debug(TAG, "authorize SSO TR");

			final String packageName = super.loginData.key;
			final int activityCode = super.loginData.requestCode;
		}

		AyLog.debug(TAG, "authorize Dialog TR");
		Bundle params = new Bundle();

		CookieSyncManager.createInstance(activity);
		showDialog(activity, idGroup, "login", params, new TwitterDialogListener(this));
	}

	@Override
	protected final void setLoginData(LoginData arg) {
		// A null value is passed on; only a non-null value of another LoginData type throws.
		if (arg != null && !(arg instanceof TRLoginData)) {
			final String message = "set login data failed. wrong data type " + arg.describe();
			AyLog.warn(TAG, message);

			throw new IllegalArgumentException(message);
		}

		super.setLoginData(arg);
	}

	@Override
	protected final void setAccessData(AccessData arg) {
		if (arg != null && !(arg instanceof TwitterAccessData)) {
			final String message = "set access data failed. wrong data " + arg.describe();
			AyLog.warn(TAG, message);

			throw new IllegalArgumentException("set access data failed. wrong data type "
					+ arg.describe());
		}

		super.setAccessData(arg);
	}

	final void updateTokens(String tkn, String tknSecret, String id, String idSecret) {
		// A held TwitterAccessData is updated in place, so anything holding the same object sees
		// the new tokens; otherwise a newly created object replaces whatever was held.
		if (super.accessData != null && super.accessData instanceof TwitterAccessData) {
			TwitterAccessData data = (TwitterAccessData) super.accessData;
			data.token = tkn;
			data.tokenSecret = tknSecret;
			data.key = id;
			data.secret = idSecret;

			AyLog.debug(TAG, "update access data " + ((TwitterAccessData) super.accessData).describe());
		} else {
			super.accessData = AccessDataFactory.createTwitterData(AYPLUSSocialType.TWITTER, tkn, tknSecret, id,
					idSecret);
			AyLog.debug(TAG, "create access data " + ((TwitterAccessData) super.accessData).describe());
		}
	}

	@Override
	protected final boolean isSessionValid() {
		return super.isSessionValid();
	}

	@Override
	protected final AccessData loadAccessData() {
		// Expects accessData to be a non-null TwitterAccessData, because the log line dereferences
		// it before the return.
		AyLog.info(TAG, "get access data "
					+ ((TwitterAccessData) super.accessData).describe());

		return (TwitterAccessData) super.accessData;
	}
}
