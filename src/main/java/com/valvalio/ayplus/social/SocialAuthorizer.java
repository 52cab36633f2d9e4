/*
 * Base for per-network authorizers. The constructor checks the login data and creates an empty
 * access holder of the matching type. Subclasses supply authorization, access loading, URL
 * resolution, requests and activity-result handling. showDialog builds a login or invite URL and
 * opens a SnsLoginDialog that reports to an AuthListener. loginData, accessData and authDialog are
 * shared instance state, and showing a dialog releases and closes any previous one.
 */
package com.valvalio.ayplus.social;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.Locale;

import com.valvalio.ayplus.AyLog;

/**
 * 社交帳號授權管理
 * 負責 SNS 社群帳號登入、邀請對話框與登入資訊管理
 */
abstract class SocialAuthorizer {
	/** Service端位址 */
	static final String serverAddress = AYPLUSSocial.getServerAddress0();
	
	/** TAG */
	static final String TAG = SocialAuthorizer.class.getName();
	
	/** openid URL */
	static final String openIdUrl = serverAddress + "/openid/";
	
	/** people URL */
	static final String peopleUrl = serverAddress + "/social/rest/people/";

	/**
	 * Fixed success and cancel URLs for the invite dialog; login builds its own per type.
	 */
	private static final String successUrl = peopleUrl + "successful";
	private static final String cancelUrl = peopleUrl + "cancel";
	
	/** request code */
	protected static int requestCode = 9527;
	
	/**
	 * Replaced through setLoginData, which refuses null.
	 */
	protected AYPLUSSocial.LoginData loginData = null;
	/**
	 * Token holder for the current network, read by isSessionValid() and the invite dialog.
	 */
	protected AccessData accessData = null;
	
	protected Activity activity = null;
	protected AuthListener authListener = null;

	/**
	 * The open login dialog, or null; showDialog replaces it.
	 */
	protected SnsLoginDialog authDialog = null;
	
	protected SocialAuthorizer() {
		this(null);
	}
	
	/**
	 * Accepts only FACEBOOK and TWITTER, each with a non-empty key and secret; null or any other
	 * type throws IllegalArgumentException.
	 */
	protected SocialAuthorizer(AYPLUSSocial.LoginData loginData) {
		if (loginData == null) {
			throw new IllegalArgumentException("illegal arguments");
		} else if (loginData.type == AYPLUSSocialType.FACEBOOK) {			
			if (loginData.key == null || loginData.key.equals("")) {
				throw new IllegalArgumentException("illegal application id");
			}
			if (loginData.secret == null || loginData.secret.equals("")) {
				throw new IllegalArgumentException("illegal application secret");
			}
			this.loginData = loginData;
			this.accessData = AccessDataFactory.createAccessData(AYPLUSSocialType.FACEBOOK);
		} else if (loginData.type == AYPLUSSocialType.TWITTER) {
			if (loginData.key == null || loginData.key.equals("")) {
				throw new IllegalArgumentException("illegal application id");
			}
			if (loginData.secret == null || loginData.secret.equals("")) {
				throw new IllegalArgumentException("illegal application secret");
			}
			this.loginData = loginData;
			this.accessData = AccessDataFactory.createAccessData(AYPLUSSocialType.TWITTER);
		} else {
			throw new IllegalArgumentException("unsupport sns " + loginData.describe());
		}
	}
	
	protected abstract void authorize(Activity activity, String applicationId,
			String[] permissions, AuthListener listener);
	
	protected abstract AccessData loadAccessData();

	protected abstract String resolveUrl(Context context, String userId) throws IOException;
	
	
	/**
	 * Requires a non-null action. For login the URL is openid/login/<type number>/<encoded user
	 * id> with the app id and secret as the query, and the redirect URLs end in the lowercased
	 * type name, e.g. successful/twitter.
	 */
	protected final void showDialog(Context context, String userId, String action,
			Bundle params, final AuthListener listener) {
		String url = null;
		String baseUrl = null;
		String successUrl = null;
		String cancelUrl = null;
		AyLog.debug(TAG, "dialog " + userId + ", " + action + ", " + params + ", " + listener);

		if (action.equals("login")) {
			if (loginData.type == AYPLUSSocialType.FACEBOOK || loginData.type == AYPLUSSocialType.TWITTER) {
				// success/cancel.url
				baseUrl = SocialAuthorizer.openIdUrl;
				successUrl = SocialAuthorizer.openIdUrl + "successful/" + loginData.type.name().toLowerCase(Locale.US);
				cancelUrl = SocialAuthorizer.openIdUrl + "cancel/" + loginData.type.name().toLowerCase(Locale.US);

				url = SocialAuthorizer.openIdUrl + action + "/" + 
						loginData.type.getIntValue() + "/" + SocialUtils.urlEncode(userId) +
						"?app_id=" + loginData.key +
						"&app_secret=" + loginData.secret;
			}
		} else if (action.equals("invite")) {
			if (loginData.type == AYPLUSSocialType.FACEBOOK) {
				// success/cancel.url
				baseUrl = SocialAuthorizer.peopleUrl;
				successUrl = SocialAuthorizer.successUrl;
				cancelUrl = SocialAuthorizer.cancelUrl;
				String target = SocialAuthorizer.peopleUrl + SocialUtils.urlEncode(userId) + "/" + action;
				// The token is added only while the session is valid; params must be non-null,
				// since it is written to and then encoded into the query.
				if (isSessionValid()) {
					params.putString("openid_token", this.accessData.getToken());
				}
				params.putString("app_id",  ((AYPLUSSocial.FBLoginData)loginData).key);
				url = target + "?" + SocialUtils.toUrlQuery(params);
			}
		}
		
		// Without INTERNET permission an alert is shown, no dialog opens and the listener is not
		// called.
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) { //pass validate to have internet permission 
			SocialUtils.showAlert(context, "Error", "Application requires permission to access the Internet");
		} else {
			AyLog.debug(TAG, "authorize Dialog Show " + authDialog);

			// The earlier dialog is released, cancelled and dismissed before it is replaced.
			if (authDialog != null) {
				authDialog.release();
				authDialog.cancel();
				authDialog.dismiss();
				authDialog = null;
			}
			try {
				authDialog = new SnsLoginDialog(context,
						url, baseUrl, successUrl, cancelUrl, listener);
				authDialog.show();
				// Attached after show(); on close it stops the dialog's web view.
				authDialog.setOnDismissListener(new AuthDismissListener(this));
			} catch (IllegalArgumentException e) {
				AyLog.warn(TAG, "create social dialog failed. " + e);
				if (listener != null) {
					listener.onError(new DialogError("create social dialog failed.", -1, ""));
				}
			}				
		}
	}
	
	protected abstract String sendRequest(String userId, String action, Bundle params, String httpMethod) throws IOException;
	
	protected abstract void handleActivityResult(int requestCode, int resultCode, Intent data, String filepath);

	/**
	 * Null is rejected with IllegalArgumentException after a warning; setAccessData follows the
	 * same rule.
	 */
	protected void setLoginData(AYPLUSSocial.LoginData loginData) {
		if (loginData == null) {
			AyLog.warn(TAG, "set login data failed. no data");
			throw new IllegalArgumentException("set login data failed. no data");
		} else {
			this.loginData = loginData;
		}
	}
	
	protected void setAccessData(AccessData data) {
		if (data == null) {
			AyLog.warn(TAG, "set access data failed. no data");
			throw new IllegalArgumentException("set access data failed. no data");
		} else {
			this.accessData = data;
		}
	}
	
	/**
	 * False without access data; otherwise the result is the holder's own isValid(), which differs
	 * per network.
	 */
	protected boolean isSessionValid() {
		boolean rtn = false;

		if (accessData != null) {
			AyLog.debug(TAG, "is session valid " + accessData.isValid() +
					", " + accessData.describe());
			rtn = accessData.isValid();
		} else {
			AyLog.warn(TAG, "is session valid failed. no access data");
		}
		
		return rtn;
	}

}
