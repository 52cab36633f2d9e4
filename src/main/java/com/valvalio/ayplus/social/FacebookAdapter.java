/*
 * Connects the base social class to Facebook. The constructor sets the type, request code and
 * preference store, then loads the stored login data and builds a FacebookLogin session and
 * FacebookTokenHelper from it. It then restores the token and profile, or clears stale authorized
 * data. authorizeWithData swaps in new login data, clears the old authorization and starts
 * authorize. Both posting methods route to postText. The two access-data overrides check their
 * arguments and the data type before delegating to the base class.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;
import android.content.Context;

import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.social.AYPLUSSocial.FBLoginData;
import com.valvalio.ayplus.social.AYPLUSSocial.LoginData;

/**
 * Facebook adapter. It restores stored login and token data on construction and refuses
 * non-Facebook data types.
 */
class FacebookAdapter extends AYPLUSSocialBase {
	private static final String TAG = FacebookAdapter.class.getName();

	/**
	 * The context is required; a null context throws.
	 */
	FacebookAdapter(Context context, AYPLUSPerson person) {
		// The base constructor runs before the context check, so a null context throws only after
		// it.
		super(person);

		if (context == null) {
			AyLog.warn(TAG, "adp illegal argument " + context);

			throw new IllegalArgumentException("illegal argument " + context);
		}

		super.socialType = AYPLUSSocialType.FACEBOOK;
		super.loginState = FacebookLogin.requestCode;
		super.noRequestCode = -1;
		super.permissions = null;
		// Set before the stored-type check below and before restoreAccessData, which fails while
		// prefs is null.
		super.prefs = new FacebookAccessStore("PREF_SNS");

		super.loginData = super.getLoginData(context, super.socialType.getIntValue());

		if (super.loginData != null) {
			try {
				// The session has to exist before restoreAccessData, which returns false without
				// one.
				super.session = new FacebookLogin((FBLoginData) super.loginData);
				super.adpClient = new FacebookTokenHelper((FacebookLogin) super.session);
			} catch (IllegalArgumentException e) {
				AyLog.warn(TAG, "adp illegal argument " + super.loginData.key);
				e.printStackTrace();

				// A rejected login data object ends construction with an exception naming its key.
				throw new IllegalArgumentException("adp illegal argument " + super.loginData.key);
			}

			AyLog.verbose(TAG, "adp " + context.getPackageName() + ", " + super.loginData.describe());

			// A missing or unusable stored token clears the person's authorized data instead of
			// leaving a half-restored login.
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
			super.loginData = null;

			// A stored Facebook login type without its login data is left over, so its login and
			// authorized data are cleared.
			if (super.prefs.getLoginSnsType(context) == super.socialType.getIntValue()) {
				cleanLoginData(context, super.socialType.getIntValue());
				super.cleanAuthorizedData(context, super.currentPerson);
			}
		}
	}

	@Override
	public final boolean authorizeWithData(Activity activity, LoginData newLoginData,
			AYPLUSSocialResultListener result) {
		// Bad input returns false rather than throwing; newLoginData may be null here, so its
		// description is built conditionally.
		if (activity == null || newLoginData == null || newLoginData.type != super.socialType) {
			final String dataDesc = newLoginData != null ? newLoginData.describe() : null;
			AyLog.warn(TAG, "adp login illegal argument " + activity + ", " + dataDesc);

			return false;
		}

		AyLog.verbose(TAG, "adp login " + super.session + ", " + newLoginData.describe());

		try {
			// The first login creates the session and token helper; later logins keep both and
			// only replace the session's login data.
			if (super.session == null) {
				super.session = new FacebookLogin((FBLoginData) newLoginData);
				super.adpClient = new FacebookTokenHelper((FacebookLogin) super.session);
			} else {
				super.session.setLoginData(newLoginData);
			}
		} catch (IllegalArgumentException e) {
			AyLog.warn(TAG, "adp illegal argument " + newLoginData.key);
			e.printStackTrace();

			throw new IllegalArgumentException("adp illegal argument " + newLoginData.key);
		}

		// A failed save is only logged; the login still goes ahead with the new data in memory.
		if (!saveLoginData(activity.getApplicationContext(), newLoginData)) {
			AyLog.warn(TAG, "adp login save data fail.");
		}
		super.loginData = newLoginData;

		// Clearing the old authorization first keeps earlier tokens and profile from staying
		// attached to the new login data.
		super.cleanAuthorizedData(activity, super.currentPerson);

		return authorize(activity, 0, null, null, result);
	}

	/**
	 * A comment on the post postId.
	 */
	@Override
	public final boolean sendMessage(Activity activity, String postId, String message, AYPLUSSocialResultListener result) {
		// The postId goes in postText's last argument, with no title or URL.
		return postText(activity, message, null, null, postId, result);
	}

	@Override
	public final boolean postStory(Activity activity, String text, String title,
			String url, AYPLUSSocialResultListener result) {
		// A null postId makes the story a plain post rather than a comment.
		return postText(activity, text, title, url, null, result);
	}

	@Override
	protected final boolean restoreAccessData(Context object) {
		// Also fails when accessData already holds a non-Facebook type.
		if (object == null || super.prefs == null || super.session == null
				|| (super.accessData != null && !(super.accessData instanceof FacebookAccessData))) {
			AyLog.warn(TAG, "restore access data fb failed. " + super.prefs + ", " + super.session + ", " + object);

			return false;
		}

		return super.restoreAccessData(object);
	}

	@Override
	protected final boolean saveAccessData(Context object, AccessData data) {
		// Only FacebookAccessData is accepted, matching what FacebookAccessStore can store.
		if (object == null || super.prefs == null || data == null || !(data instanceof FacebookAccessData)) {
			AyLog.warn(TAG, "save access data failed. " + super.prefs + ", " + object);

			return false;
		}

		return super.saveAccessData(object, data);
	}
}
