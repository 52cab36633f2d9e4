/*
 * Persists token-style access data in SharedPreferences. fetchUserInfo writes a
 * TwitterAccessData's token through the inherited saveAccessToken, and writes its token secret,
 * key and secret under keys built from the preference name. refreshUserInfo reads the four values
 * back into a given TwitterAccessData, and clearLoginData removes them. Every value lives in the
 * preference file named by the inherited prefix, so writing, reading and clearing must use the
 * same prefName.
 */
package com.valvalio.ayplus.social;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.social.AYPLUSSocial.LoginData;

class PrefAccessStore extends LoginPreferences {
	private static final String TAG = PrefAccessStore.class.getName();

	/**
	 * These three key names stay null unless the prefName constructor runs.
	 */
	protected String tokenSecretKey = null;
	protected String openIdKey = null;
	protected String openIdSecretKey = null;


	public PrefAccessStore() {
		super(null);
	}

	public PrefAccessStore(String prefName) {
		super(prefName);

		// Each key is prefName plus a fixed suffix; for example, "PREF_SNS" gives
		// "PREF_SNSOPENID_TOKEN_SECRET" and "PREF_SNSOPENID_KEY".
		tokenSecretKey = prefName + "OPENID_TOKEN_SECRET";
		openIdKey = prefName + "OPENID_KEY";
		openIdSecretKey = prefName + "OPENID_SECRET";
	}

	@Override
	public final boolean clearLoginData(Context context) {
		boolean ret = false;

		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				// All four removals share one editor and one commit, so the result is that
				// commit's success; a null context gives false.
				ret = pref.edit().remove(accessTokenKey).remove(tokenSecretKey).remove(openIdKey).remove(openIdSecretKey).commit();
			}
		}

		return ret;
	}

	@Override
	public final boolean saveLoginData(Context context, LoginData data) {
		return super.saveLoginData(context, data);
	}

	@Override
	public final boolean fetchUserInfo(Context context, AccessData data) {
		boolean bAll = false;
		boolean saved = false;

		if (context != null && data != null && data instanceof TwitterAccessData) {
			final TwitterAccessData arg = (TwitterAccessData) data;

			saved = saveAccessToken(context, arg.token);
			// savedAll starts from the token save and is ANDed with each later step, so it is true
			// only if all four values were non-blank and committed. A blank value counts as a
			// failure, but the values after it are still written.
			boolean savedAll = saved;

			saved = false;
			if (context != null && !SocialUtils.isBlank(arg.tokenSecret)) {
				SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
				saved = pref != null ? pref.edit().putString(tokenSecretKey, arg.tokenSecret).commit() : false;
			}
			savedAll = savedAll && saved;

			saved = false;
			if (context != null && !SocialUtils.isBlank(arg.key)) {
				SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
				saved = pref != null ? pref.edit().putString(openIdKey, arg.key).commit() : false;
			}
			savedAll = savedAll && saved;

			saved = false;
			if (context != null && !SocialUtils.isBlank(arg.secret)) {
				SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
				saved = pref != null ? pref.edit().putString(openIdSecretKey, arg.secret).commit() : false;
			}
			savedAll = savedAll && saved;

			bAll = savedAll;
			AyLog.debug(TAG, "save access data " + bAll + ", " + arg.describe());
		} else {
			AyLog.warn(TAG, "save pref access data failed. " + context + ", " + data);
		}

		return bAll;
	}

	@Override
	public final AccessData refreshUserInfo(Context object, AccessData data) {
		if (object != null && data != null && data instanceof TwitterAccessData) {
			TwitterAccessData arg = (TwitterAccessData) data;

			// Every field of data is overwritten; each of the three reads below yields null when
			// its key was never written.
			arg.token = getAccessToken(object);

			String tokenSecret = null;
			SharedPreferences pref = object.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				tokenSecret = pref.getString(tokenSecretKey, null);
			}
			arg.tokenSecret = tokenSecret;

			String openId = null;
			pref = object.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				openId = pref.getString(openIdKey, null);
			}
			arg.key = openId;

			String openIdSecret = null;
			pref = object.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				openIdSecret = pref.getString(openIdSecretKey, null);
			}
			arg.secret = openIdSecret;

			AyLog.debug(TAG, "restore pref access data tr " + arg.describe());
		} else {
			AyLog.warn(TAG, "restore access data tr failed. " + object + ", " + data);
			// A null argument or data that is not a TwitterAccessData yields null instead of the
			// data passed in.
			data = null;
		}

		return data;
	}
}
