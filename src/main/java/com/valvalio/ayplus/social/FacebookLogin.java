/*
 * Logs a user in to Facebook and sends requests for that session. authorize either starts the
 * installed Facebook app's ProxyAuth activity, whose reply comes back through
 * handleActivityResult, or opens the login web dialog with a FacebookDialogListener bound to this
 * session. On success, updateToken writes the token and its expiry into the shared accessData.
 * sendRequest then attaches that token as openid_token while the session is valid. resolveUrl
 * clears cookies and access data, then sends a logout request. The two setters reject login or
 * access data of the wrong type.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.social.AYPLUSSocial.FBLoginData;
import com.valvalio.ayplus.social.AYPLUSSocial.LoginData;

/**
 * Facebook authorizer. Login data with a request code uses the single sign-on of the installed
 * Facebook app; otherwise, or when that app cannot be started, login goes through the web dialog.
 */
final class FacebookLogin extends SocialAuthorizer {
	static final String TAG = FacebookLogin.class.getName();

	protected FacebookLogin(AYPLUSSocial.FBLoginData data) {
		super(data);
	}

	@Override
	protected final String resolveUrl(Context context, String action) {
		// Cookies and the stored token are cleared before the request is built, so sendRequest's
		// isSessionValid check sees the cleared data.
		SocialUtils.clearCookies(context);

		FacebookAccessData data = (FacebookAccessData) super.accessData;
		data.clear();
		AyLog.debug(TAG, "logout " + data.describe());

		String method = "logout";
		Bundle params = new Bundle();

		// An empty bundle is passed because sendRequest adds "format" to it itself.
		return sendRequest(action, method, params, "GET");
	}

	@Override
	protected final String sendRequest(String page, String method, Bundle params, String httpMethod) {
		// This mutates the caller's bundle.
		params.putString("format", "json");

		Bundle post_params = new Bundle();
		// The token goes in its own bundle, kept apart from params, and only while the session
		// counts as valid.
		if (super.isSessionValid()) {
			post_params.putString("openid_token", SocialUtils.urlEncode(super.accessData.getToken()));
		}

		String url = "";

		// Logout puts the login type before the page: page "me" with type value 2 gives peopleUrl
		// + "logout/2/me". Any other method puts it after the page, so "feed" gives peopleUrl +
		// "me/feed".
		if (method.equals("logout")) {
			url = peopleUrl + method + "/" + super.loginData.type.getIntValue()
					+ "/" + SocialUtils.urlEncode(page);
		} else {
			url = peopleUrl + SocialUtils.urlEncode(page)
					+ "/" + method;
		}

		return SocialUtils.requestUrl(url, httpMethod, params, post_params);
	}

	/**
	 * Result of the single sign-on activity: the token and its lifetime in seconds come back as
	 * "access_token" and "expires_in", a refusal as "error" (or "error_type").
	 */
	@Override
	protected final void handleActivityResult(int requestCode, int resultCode, Intent data, String action) {
		AyLog.debug(TAG, "authorizeCallback " + super.loginData.requestCode + ", " + requestCode
				+ ", " + resultCode + ", " + data + ", " + action);

		// Results for other request codes belong to other callers, and without a listener there is
		// nobody to tell, so both are dropped.
		if (requestCode != super.loginData.requestCode || super.authListener == null) {
			return;
		}

		// A missing intent or missing extras become an empty bundle, so the lookups below read
		// null instead of failing.
		Bundle values = (data != null && data.getExtras() != null) ? data.getExtras() : new Bundle();
		String error = values.getString("error");
		if (error == null) {
			error = values.getString("error_type");
		}

		if (resultCode == Activity.RESULT_OK && error == null) {
			String token = values.getString("access_token");
			if (SocialUtils.isBlank(token)) {
				super.authListener.onAdpError(new SocialException("no access token"));
			} else {
				updateToken(token, values.getString("expires_in"));
				super.authListener.onComplete(values);
			}
		} else if (error == null || error.equals("access_denied") || error.equals("OAuthAccessDeniedException")) {
			super.authListener.onCancel();
		} else if (resultCode == Activity.RESULT_OK) {
			super.authListener.onAdpError(new SocialException(error));
		} else {
			super.authListener.onError(new DialogError(error, values.getInt("error_code", -1),
					values.getString("failing_url")));
		}
	}

	@Override
	protected final void authorize(Activity activity, String idGroup, String[] permissions,
			final AuthListener lsn) {
		AyLog.debug(TAG, "authorize activity=" + activity + ", idGroup=" + idGroup + ", permissions="
				+ permissions + ", actCode=" + super.loginData.requestCode + ", lsn=" + lsn);

		// Stored before either path, so handleActivityResult and the dialog listener both find it.
		this.authListener = lsn;

		// A negative request code means dialog login from the start.
		if (super.loginData.requestCode >= 0) {
			AyLog.debug(TAG, "authorize SSO FB");

			Intent intent = new Intent();
			intent.setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
			intent.putExtra("client_id", super.loginData.key);
			if (permissions != null && permissions.length > 0) {
				intent.putExtra("scope", TextUtils.join(",", permissions));
			}
			try {
				// The result arrives later through handleActivityResult, so the dialog must not
				// open as well.
				activity.startActivityForResult(intent, super.loginData.requestCode);
				return;
			} catch (ActivityNotFoundException e) {
				AyLog.warn(TAG, "authorize SSO FB failed. " + e);
				// The dialog's result is then handled as a dialog login.
				super.loginData.requestCode = -1;
			}
		}

		AyLog.debug(TAG, "authorize Dialog FB");
		Bundle params = new Bundle();

		// Creates the CookieSyncManager singleton before the dialog's web view needs it.
		CookieSyncManager.createInstance(activity);
		showDialog(activity, idGroup, "login", params, new FacebookDialogListener(this));
	}

	@Override
	protected final void setLoginData(LoginData arg) {
		// Null passes through to the superclass; only a non-null value of another type is refused.
		if (arg != null && !(arg instanceof FBLoginData)) {
			final String message = "set login data failed. wrong data type " + arg.describe();
			AyLog.warn(TAG, message);

			throw new IllegalArgumentException(message);
		}

		super.setLoginData(arg);
	}

	@Override
	protected final void setAccessData(AccessData arg) {
		if (arg != null && !(arg instanceof FacebookAccessData)) {
			final String message = "set access data failed. wrong data " + arg.describe();
			AyLog.warn(TAG, message);

			throw new IllegalArgumentException(message);
		}

		super.setAccessData(arg);
	}

	/**
	 * expiresIn is the token's lifetime in seconds; blank, unparsable or 0 means no expiry. An
	 * existing FacebookAccessData is updated in place.
	 */
	final void updateToken(String token, String expiresIn) {
		long expires = 0;
		try {
			// "3600" gives 3600 seconds, so expires = now + 3,600,000 ms. Blank or "0" gives 0.
			// "abc" throws, is logged, and leaves expires at 0.
			long seconds = SocialUtils.isBlank(expiresIn) ? 0 : Long.parseLong(expiresIn);
			expires = seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000L;
		} catch (NumberFormatException e) {
			AyLog.warn(TAG, "update token. bad expires " + expiresIn);
		}

		// Updating the existing object in place keeps every holder of that reference in step with
		// the new token.
		if (super.accessData != null && super.accessData instanceof FacebookAccessData) {
			FacebookAccessData data = (FacebookAccessData) super.accessData;
			data.token = token;
			data.expiresAt = expires;
		} else {
			super.accessData = AccessDataFactory.createFacebookData(AYPLUSSocialType.FACEBOOK, token, expires);
		}
		AyLog.debug(TAG, "update access data " + super.accessData.describe());
	}

	@Override
	protected final AccessData loadAccessData() {
		AyLog.info(TAG, "get access data " + super.accessData.describe());

		return (FacebookAccessData) super.accessData;
	}
}
