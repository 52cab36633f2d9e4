/*
 * Saves a Facebook token's expiry time next to the access token in the private shared preferences
 * named by the prefix. fetchUserInfo writes the token and then the expiry, refreshUserInfo reads
 * both back into the same FacebookAccessData object, and clearLoginData removes both keys
 * together.
 */
package com.valvalio.ayplus.social;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvalio.ayplus.AyLog;

/**
 * Stores the token's expiry time next to the access token, under a key prefixed by the
 * preference name.
 */
class FacebookAccessStore extends LoginPreferences {
	private static final String TAG = FacebookAccessStore.class.getName();

	protected String expiresKey = null;

	public FacebookAccessStore(String prefName) {
		super(prefName);

		// For example the name "PREF_SNS" gives the key "PREF_SNSACCESS_EXPIRES".
		expiresKey = prefName + "ACCESS_EXPIRES";
	}

	@Override
	public final boolean clearLoginData(Context context) {
		boolean ret = false;

		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				// commit writes synchronously and reports success; a null context returns false
				// without touching preferences.
				ret = pref.edit().remove(accessTokenKey).remove(expiresKey).commit();
			}
		}

		return ret;
	}

	@Override
	public final boolean fetchUserInfo(Context context, AccessData data) {
		boolean saved = false;

		if (context != null && data != null && data instanceof FacebookAccessData) {
			final FacebookAccessData arg = (FacebookAccessData) data;

			saved = saveAccessToken(context, arg.token);
			// The expiry is written only after the token was saved, so true means both values were
			// stored.
			if (saved) {
				SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
				saved = pref != null ? pref.edit().putLong(expiresKey, arg.expiresAt).commit() : false;
			}
			AyLog.debug(TAG, "save access data " + saved + ", " + arg.describe());
		} else {
			AyLog.warn(TAG, "save pref access data failed. " + context + ", " + data);
		}

		return saved;
	}

	@Override
	public final AccessData refreshUserInfo(Context object, AccessData data) {
		if (object != null && data != null && data instanceof FacebookAccessData) {
			FacebookAccessData arg = (FacebookAccessData) data;

			arg.token = getAccessToken(object);

			// Stays -1 when the preferences are unavailable or no expiry was ever stored.
			long expires = -1;
			SharedPreferences pref = object.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				expires = pref.getLong(expiresKey, -1);
			}
			arg.expiresAt = expires;

			AyLog.debug(TAG, "restore pref access data fb " + arg.describe());
		} else {
			AyLog.warn(TAG, "restore access data fb failed. " + object + ", " + data);
			// Null marks failure for null input or another data type; on success the caller's own
			// object comes back filled in place.
			data = null;
		}

		return data;
	}
}
