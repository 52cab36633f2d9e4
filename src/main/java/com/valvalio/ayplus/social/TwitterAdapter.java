/*
 * Binds the shared AYPLUSSocialBase flow to the TWITTER type. The constructor loads any stored
 * login data, builds a TwitterLogin session and a TwitterTokenHelper client from it, and then
 * either restores the stored tokens and profile or clears them. authorizeWithData swaps in new
 * login data and starts authorization. Most other methods forward to the base class, and some add
 * checks that access data is a TwitterAccessData or turn the request down.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.social.AYPLUSSocial.LoginData;
import com.valvalio.ayplus.social.AYPLUSSocial.TRLoginData;

class TwitterAdapter extends AYPLUSSocialBase {
	private static final String TAG = TwitterAdapter.class.getName();

	TwitterAdapter() {
		// Passes a null context, which the check below rejects with IllegalArgumentException.
		this(null, null);
	}

	TwitterAdapter(Context context, AYPLUSPerson person) {
		super(person);

		if (context == null) {
			String message = "adp illegal argument " + context;
			AyLog.warn(TAG, message);

			throw new IllegalArgumentException("illegal argument " + context);
		}


		// socialType and prefs are set before getLoginData, which reads by socialType's int value,
		// and before the branch below uses prefs.
		super.socialType = AYPLUSSocialType.TWITTER;
		super.loginState = TwitterLogin.requestCode;
		super.noRequestCode = -1;
		super.permissions = null;
		super.prefs = new PrefAccessStore("PREF_SNS");

		super.loginData = super.getLoginData(context, super.socialType.getIntValue());

		if (super.loginData != null) {
			try {
				// An IllegalArgumentException from building the session is logged and rethrown
				// with the stored key, so construction fails instead of leaving the adapter
				// without a session.
				super.session = new TwitterLogin((TRLoginData) super.loginData);
				super.adpClient = new TwitterTokenHelper((TwitterLogin) super.session);
			} catch (IllegalArgumentException e) {
				AyLog.warn(TAG, "adp illegal argument " + super.loginData.key);
				e.printStackTrace();

				throw new IllegalArgumentException("adp illegal argument " + super.loginData.key);
			}

			AyLog.verbose(TAG, "adp " + context.getPackageName() + ", " + super.loginData.describe());

			// When the tokens cannot be restored, the authorized data for currentPerson is wiped;
			// the profile is restored only after the tokens load.
			if (!restoreAccessData(context)) {
				AyLog.info(TAG, "adp invalid token. clean data");
				super.cleanAuthorizedData(context, super.currentPerson);
			} else {
				AyLog.info(TAG, "adp restore token ok");

				if (!super.restoreProfile(context, super.currentPerson)) {
					AyLog.info(TAG, "adp restore user profile failed");
				} else {
					AyLog.info(TAG, "adp restore user profile ok");
				}
			}
		} else {
			AyLog.warn(TAG, "no login data");
			super.session = null;
			super.adpClient = null;
			super.loginData  = null;

			// Stored authorization is cleared only when the saved login type is this network, so a
			// saved login for another network is left alone.
			if (super.prefs.getLoginSnsType(context) == super.socialType.getIntValue()) {
				cleanLoginData(context, super.socialType.getIntValue());
				super.cleanAuthorizedData(context, super.currentPerson);
			}
		}
	}

	@Override
	protected final LoginData getLoginData(Context context, int snsType) {
		return super.getLoginData(context, snsType);
	}

	@Override
	public final void onAuthorizeCallback(int requestCode, int resultCode, Intent data) {
		super.onAuthorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public final boolean isSessionValid() {
		return super.isSessionValid();
	}

	@Override
	protected final boolean authorize(Activity activity, int permissionsListIdx, Bundle bodyPostData,
			AYPLUSSocialResultListener result, AYPLUSSocialResultListener logoutSync) {
		return super.authorize(activity, permissionsListIdx, bodyPostData, result, logoutSync);
	}

	@Override
	public final boolean authorizeWithData(Activity activity, LoginData newLoginData,
			AYPLUSSocialResultListener result) {
		// The call needs an activity and non-null data whose type matches socialType; otherwise it
		// returns false without touching the session.
		if (activity == null || newLoginData == null || newLoginData.type != super.socialType) {
			final String dataDesc = newLoginData != null ? newLoginData.describe() : null;
			AyLog.warn(TAG, "adp login illegal argument " + activity + ", " + dataDesc);
			new IllegalArgumentException("login illegal argument " + activity + ", " + dataDesc);

			return false;
		}

		AyLog.verbose(TAG, "adp login " + super.session + ", " + newLoginData.describe());

		try {
			// The first login builds both session and client. Later logins reuse the session and
			// only swap its login data, and TwitterLogin.setLoginData rejects anything that is not
			// a TRLoginData; that exception is rethrown here with the key.
			if (super.session == null) {
				super.session = new TwitterLogin((TRLoginData) newLoginData);
				super.adpClient = new TwitterTokenHelper((TwitterLogin) super.session);
			} else {
				super.session.setLoginData(newLoginData);
			}
		} catch (IllegalArgumentException e) {
			AyLog.warn(TAG, "adp illegal argument "+ newLoginData.key);
			e.printStackTrace();

			throw new IllegalArgumentException("adp illegal argument " + newLoginData.key);
		}

		// A failed save is only logged; the new data is still held in memory and used for this
		// login.
		if (!saveLoginData(activity.getApplicationContext(), newLoginData)) {
			AyLog.warn(TAG, "adp login save data fail.");
		}
		super.loginData = newLoginData;

		// Tokens and profile from the previous login are cleared before authorize runs with the
		// new data.
		super.cleanAuthorizedData(activity, super.currentPerson);

		// Uses permission index 0 and no post body; null goes in the result slot, and the caller's
		// listener goes in the last (logoutSync) slot.
		return authorize(activity, 0, null, null, result);
	}

	@Override
	public final boolean logout(Activity activity, AYPLUSSocialResultListener result) {
		return super.logout(activity, result);
	}

	@Override
	public final boolean sendMessage(Activity activity, String text, String title, AYPLUSSocialResultListener result) {
		// sendMessage passes its title as the text and its text as sourceLink, with no title or
		// url.
		return postText(activity, title, null, null, text, result);
	}

	@Override
	public final boolean postStory(Activity activity, String text, String title,
			String url, AYPLUSSocialResultListener result) {
		// postStory passes its arguments straight through with no source link.
		return postText(activity, text, title, url, null, result);
	}

	@Override
	protected final boolean postText(Activity activity, String text, String title, String url, String sourceLink,
			AYPLUSSocialResultListener result) {
		return super.postText(activity, text, title, url, sourceLink, result);
	}

	@Override
	public final boolean postImage(Activity activity, String text, byte[] filePath,
			AYPLUSSocialResultListener result) {
		return super.postImage(activity, text, filePath, result);
	}

	@Override
	public final boolean sendRequest(Activity activity, String[] receiptListId, String title,
			String data, AYPLUSSocialResultListener result) {
		// requests are not supported for this network
		notifyListener(result, 6, 3, null);

		return false;
	}

	@Override
	protected final boolean restoreAccessData(Context object) {
		// Restoring needs a context, prefs and a session. Access data already held must be a
		// TwitterAccessData, but null access data passes and is left to the base class.
		if (object == null || super.prefs == null || super.session == null
				|| (super.accessData != null && !(super.accessData instanceof TwitterAccessData))) {
			AyLog.warn(TAG, "restore access data tr failed. " + super.prefs + ", " + super.session + ", " + object);

			return false;
		}

		return super.restoreAccessData(object);
	}

	@Override
	protected final boolean saveProfile(Context context, AYPLUSPerson person) {
		return super.saveProfile(context, person);
	}

	@Override
	protected final boolean saveAccessData(Context object, AccessData data) {
		// Only non-null TwitterAccessData reaches the base save; anything else returns false with
		// nothing written.
		if (object == null || super.prefs == null || data == null || !(data instanceof TwitterAccessData)) {
			AyLog.warn(TAG, "save access data failed. " + super.prefs + ", " + object);

			return false;
		}

		return super.saveAccessData(object, data);
	}

	@Override
	public final AYPLUSPerson[] syncFriends(Activity activity) {
		return super.syncFriends(activity);
	}

	@Override
	public final boolean requestProfile(Activity act, AYPLUSSocialResultListener result) {
		return super.requestProfile(act, result);
	}

	@Override
	protected final boolean cleanAccessData(Context context) {
		return super.cleanAccessData(context);
	}

	@Override
	protected final boolean restoreProfile(Context ctx, AYPLUSPerson person) {
		return super.restoreProfile(ctx, person);
	}

	@Override
	public final AYPLUSPerson[] getFriends() {
		return super.getFriends();
	}

	@Override
	public final boolean requestFriends(Activity act, AYPLUSSocialResultListener result) {
		return super.requestFriends(act, result);
	}

	@Override
	protected final boolean cleanProfile(Context context, AYPLUSPerson person) {
		return super.cleanProfile(context, person);
	}

	@Override
	protected final boolean cleanAuthorizedData(Context context, AYPLUSPerson person) {
		return super.cleanAuthorizedData(context, person);
	}
}
