/*
 * Manages one social sign-in session shared by the app: at construction it loads the current
 * person by device id and picks an adapter, preferring Facebook over Twitter, whose stored session
 * is still valid. The public calls (login, post, comment, invite, profile, friends, logout) check
 * their arguments and then hand off to that single active adapter, throwing
 * IllegalArgumentException when none is set. Login and invite go through AYPLUSActivity when the
 * caller is a different activity, so results come back via authorizeCallback. The adapter map is
 * static, while the active adapter and current user live on the singleton.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valvalio.ayplus.AYPLUSActivity;
import com.valvalio.ayplus.AyLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Every public operation except login, authorizeCallback, isSessionValid and getCurrentUser needs
 * a non-null adapter, so callers should log in or have a restored session first.
 */
public final class AYPLUSSocial {
	
	final static String TAG = AYPLUSSocial.class.getName();

	private static AYPLUSSocial instance = null;
	
	/**
	 * Keyed by AYPLUSSocialType and filled only by createAdapter; login falls back to it when no
	 * adapter is active.
	 */
	private final static Map adapters = new HashMap();

	/**
	 * The one adapter all operations go to; it is set at construction, by login, or cleared by
	 * unlinkSns.
	 */
	AYPLUSSocialBase adapter = null;

	AYPLUSPerson currentUser = null;

	private AYPLUSSocial(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("no context");
		}
		
	    boolean writeUser = false;
		
		AyLog.debug(TAG, "social create: user");
		// The person is looked up by the device id from SocialUtils, so the same install restores
		// the same user.
		currentUser = AYPLUSPerson.getInstance(SocialUtils.getUuid(context));
		
		AyLog.debug(TAG, "social create: adp");
		// restore adapters
		if (adapter == null) {
			AyLog.debug(TAG, "restore adp");
			// At this point the field still holds its null initializer, so construction always
			// tries to restore an adapter from saved sessions.
			adapter = createAdapter(context);
			if (adapter == null) {
				AyLog.warn(TAG, "restore adp failed. no valid adp");
				writeUser = true;
			}
		} else {
			AyLog.debug(TAG, "adp exists");
		}

		// The person is written back asynchronously when no adapter could be restored, when it is
		// still a guest, or when it has no blank-free oid.
		if (writeUser || currentUser.getSnsType() == AYPLUSSocialType.GUEST || SocialUtils.isBlank(currentUser.getOid())) {
			AyLog.debug(TAG, "social create: write");
			AYPLUSSocialBase.writePersonToDbAsync(context, currentUser, new GuestWriteCallback(this, context));
		} else {
			AyLog.debug(TAG, "social create: user restored");
		}
	}

	private AYPLUSSocialBase createAdapter(Context context) {
		if (context != null) {
			// Builds one adapter per supported type; an adapter constructor that throws
			// IllegalArgumentException just leaves that type out of the map.
			for (AYPLUSSocialType type : AYPLUSSocialType.values()) {
				if (type == AYPLUSSocialType.FACEBOOK) {
					try {
						FacebookAdapter adp = new FacebookAdapter(context, currentUser);
						adapters.put(type, adp);
					} catch (IllegalArgumentException ex) {
						continue;
					}
				} else if (type == AYPLUSSocialType.TWITTER) {
					try {
						TwitterAdapter adp = new TwitterAdapter(context, currentUser);
						adapters.put(type, adp);
					} catch (IllegalArgumentException ex) {
						continue;
					}
				}
			}
			
			// Walks the types in enum order (GUEST, FACEBOOK, TWITTER), so if both Facebook and
			// Twitter sessions are valid the Facebook adapter is returned.
			for (AYPLUSSocialType type : AYPLUSSocialType.values()) {
				AYPLUSSocialBase adp = (AYPLUSSocialBase)adapters.get(type);
				if (adp != null && adp.isSessionValid()) {
					AyLog.debug(TAG, "social init adp found " + type + ", " + adp);
					return adp;
				}
			}

			AyLog.warn(TAG, "social init. no valid adp");
			return null;
		} else {
			AyLog.warn(TAG, "social init failed. no context");
			return null;
		}
	}

	public final void login(Activity context, AYPLUSSocial.LoginData data,
			AYPLUSSocialResultListener listener) {
		if (context == null || data == null) {
			AyLog.warn(TAG, "login illegal argument " + context + ", " + data);
			throw new IllegalArgumentException("login illegal argument " + context + ", " + data);
		}
		
		AyLog.verbose(TAG, "login");

		// With no active adapter, the one for the requested type is taken from the map; it may
		// still be null if its constructor failed.
		if (adapter == null) {
			adapter = (AYPLUSSocialBase) adapters.get(data.type);
			AyLog.debug(TAG, "login get adp " + adapter + ", " + data.type + ", " + adapters.size());
		} else {
			AyLog.debug(TAG, "login has adp " + adapter + ", " + data.type);
			// A session of another network must end first; this call returns without logging in,
			// and the LoginLogoutCallback is handed the context, data and listener.
			if (adapter.socialType != null && adapter.socialType != data.type) {
				AyLog.warn(TAG, "login adp type not match " + adapter.socialType + ", " + data.type);
				adapter.logout(context, new LoginLogoutCallback(this, context, data, listener));
				return;
			}
		}

		startLogin(context, data, listener);
	}

	final void startLogin(Activity context, AYPLUSSocial.LoginData data,
			AYPLUSSocialResultListener listener) {
		// An already valid session skips authorization and reports RESULT_OK with the current user
		// as the parameter.
		if (isSessionValid(context.getApplicationContext())) {
			if (adapter != null) {
				AyLog.debug(TAG, "login already");
				adapter.notifyListener(listener, AYPLUSSocialResultListener.ACTION_LOGIN, AYPLUSSocialResultListener.RESULT_OK, currentUser);
			} else {
				AyLog.error(TAG, "login notify failed. should not go to here");
			}
		} else {
			try {
				if (data.type == AYPLUSSocialType.FACEBOOK) {
					// The cast requires FACEBOOK data to be an FBLoginData; LoginDataFactory
					// builds data that meets this.
					AYPLUSSocial.FBLoginData fbData = (AYPLUSSocial.FBLoginData) data;
					fbData.requestCode = -1;
					AyLog.debug(TAG, "login fb " + fbData.describe());
					// Single sign-on is used only when the caller asked for no dialog and the
					// Facebook app package is installed; otherwise the dialog is forced and the
					// request code is -1.
					if (!fbData.useDialog && SocialUtils.isPackageInstalled(
							context.getApplicationContext(),
							"com.facebook.katana")) {
						fbData.requestCode = FacebookRequestCodes.AUTH_REQUEST_CODE;
						// sso login
						AyLog.debug(TAG, "sso login");
					} else {
						fbData.useDialog = true;
						fbData.requestCode = -1;
						// dialog login
						AyLog.debug(TAG, "dialog login");
					}

					// A caller that is not AYPLUSActivity is relaunched through AYPLUSActivity
					// with ACTION 1; listener and data are stored statically for it to pick up.
					if (!(context instanceof AYPLUSActivity)) {
						AyLog.debug(TAG, "activity login - 1");
						Intent intent = new Intent();
						intent.putExtra("ACTION", 1);
						intent.setClass(context, AYPLUSActivity.class);
						AYPLUSActivity.setSocialListener(listener);
						AYPLUSActivity.setLoginData(data);
						// On Android a negative request code such as -1 means the caller receives
						// no onActivityResult for this launch.
						context.startActivityForResult(intent, fbData.requestCode);
						return;
					} else {
						AyLog.debug(TAG, "activity login - 2");
						if (adapter == null) {
							AyLog.debug(TAG, "login new adp " + adapters.size());
							AyLog.error(TAG, "Should not go to here!");
							adapter = new FacebookAdapter(context.getApplicationContext(), currentUser);
						}
					}
				} else if (data.type == AYPLUSSocialType.TWITTER) {
					AYPLUSSocial.TRLoginData trData = (AYPLUSSocial.TRLoginData) data;

					AyLog.debug(TAG, "login tr " + trData.describe());

					if (!trData.useDialog) {
						// sso login
						AyLog.debug(TAG, "sso login");
					} else {
						// dialog login
						AyLog.debug(TAG, "dialog login");
					}

					if (!(context instanceof AYPLUSActivity)) {
						AyLog.debug(TAG, "activity login - 1");
						Intent intent = new Intent();
						intent.putExtra("ACTION", 1);
						intent.setClass(context, AYPLUSActivity.class);
						AYPLUSActivity.setSocialListener(listener);
						AYPLUSActivity.setLoginData(data);
						// Every TRLoginData has useDialog true, so this code is -1 here as well.
						context.startActivityForResult(intent, trData.requestCode);
						return;
					} else {
						AyLog.debug(TAG, "activity login - 2");
						if (adapter == null) {
							AyLog.debug(TAG, "login new adp");
							AyLog.error(TAG, "Should not go to here!");
							adapter = new TwitterAdapter(context.getApplicationContext(), currentUser);
						}
					}
				} else {
					AyLog.warn(TAG, "invalid login data " + data.describe());
					throw new IllegalArgumentException("invalid login data " + data.describe());	
				}

				// Wraps the caller's listener so the login result passes through this object
				// before reaching it.
				LoginResultListener resultListener = new LoginResultListener(this, context, listener);
				adapter.authorizeWithData(context, data, resultListener);
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
				// The original message is only printed to the stack trace; callers see a generic
				// message.
				throw new IllegalArgumentException("login illegal argument");
			}
		}
	}

	/**
	 * Forwards an activity result to the active adapter; with no adapter the result is only logged
	 * and dropped.
	 */
	public final void authorizeCallback(int requestCode, int resultCode,
			Intent data) {
		if (adapter == null) {
			AyLog.error(TAG, "authorize callback failed! " + adapter + ", " + requestCode + ", " + resultCode + ", " + data);
		} else {
			AyLog.verbose(TAG, "authorize callback");
			adapter.onAuthorizeCallback(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns false on a null context or no adapter; otherwise the adapter alone decides.
	 */
	public final boolean isSessionValid(Context context) {
		if (context == null) {
			AyLog.warn(TAG, "is session valid failed. no context");
			return false;
		}
		
		if (adapter == null) {
			AyLog.warn(TAG, "is session valid failed. not initialize yet");
			return false;
		} else {
			return adapter.isSessionValid();
		}
	}

	public final AYPLUSPerson getCurrentUser() {
		return currentUser;
	}

	public final void post(Activity context, String title, String message,
			String pictureUrl, AYPLUSSocialResultListener listener) {
		// At least one of title and message must be non-blank; pictureUrl may be null.
		if (context == null || (SocialUtils.isBlank(title) && SocialUtils.isBlank(message))) {
			AyLog.warn(TAG, "post failed. illegal argument " + title + ", " + message + ", " + pictureUrl);
			throw new IllegalArgumentException("illegal argument");
		}

		if (adapter == null) {
			AyLog.warn(TAG, "post failed. not initialize yet");
			throw new IllegalArgumentException("not initialize yet");
		} else {
			AyLog.verbose(TAG, "post");

			adapter.postStory(context, title, message, pictureUrl, listener);
		}
	}

	public final void post(Activity context, String title, byte[] b,
			AYPLUSSocialResultListener listener) {
		// The image bytes must be non-null; title is not checked.
		if (context == null || b == null) {
			AyLog.warn(TAG, "post failed. illegal argument");
			throw new IllegalArgumentException("illegal argument");
		}
		
		if (adapter == null) {
			AyLog.warn(TAG, "post failed. not initialize yet");
			throw new IllegalArgumentException("not initialize yet");
		} else {
			AyLog.verbose(TAG, "post");
			
			adapter.postImage(context, title, b, listener);
		}
	}
	
	public final void logout(Activity context, AYPLUSSocialResultListener listener) {
		if (context == null) {
			AyLog.warn(TAG, "logout failed. illegal argument");
			throw new IllegalArgumentException("illegal argument");
		}
		
		if (adapter == null) {
			AyLog.warn(TAG, "logout failed. not initialize yet");
			throw new IllegalArgumentException("not initialize yet");
		} else {
			AyLog.verbose(TAG, "logout");

			LogoutResultListener logoutCallback = new LogoutResultListener(this, listener);
			adapter.logout(context, logoutCallback);
		}
	}

	public final void comment(Activity context, String message, String postId,
			AYPLUSSocialResultListener listener) {
		// Both the target post id and the message must be non-blank.
		if (context == null || SocialUtils.isBlank(postId) || SocialUtils.isBlank(message)) {
			AyLog.warn(TAG, "post failed. illegal argument");
			throw new IllegalArgumentException("illegal argument");
		}
		
		if (adapter == null) {
			AyLog.warn(TAG, "post failed. not initialize yet");
			throw new IllegalArgumentException("not initialize yet");
		} else {
			AyLog.verbose(TAG, "comment");

			adapter.sendMessage(context, postId, message, listener);
		}
	}
	
	/**
	 * The text is sent as the title with no message, so a blank text fails the check in the
	 * four-argument post, for example "" throws IllegalArgumentException.
	 */
	public final void post(Activity context, String text,
			AYPLUSSocialResultListener listener) {
		post(context, text, null, null, listener);
	}
	
	public final void requestUserProfile(Activity context,
			AYPLUSSocialResultListener listener) {
		if (context == null) {
			AyLog.warn(TAG, "request profile failed. illegal argument");
			throw new IllegalArgumentException("illegal argument");
		}
		
		if (adapter == null) {
			AyLog.warn(TAG, "request profile failed. not initialize yet");
			throw new IllegalArgumentException("not initialize yet");
		} else {
			AyLog.verbose(TAG, "request profile");

			adapter.requestProfile(context, listener);
		}
	}

	public final void sendInvite(Activity context, String[] ids, String title, String message, AYPLUSSocialResultListener listener) {
		// ids is not checked here and is passed through as given, possibly null.
		if (context == null || SocialUtils.isBlank(title) || SocialUtils.isBlank(message)) {
			AyLog.warn(TAG, "send invite failed. illegal argument");
			throw new IllegalArgumentException("illegal argument");
		}
		
		if (adapter == null) {
			AyLog.warn(TAG, "send invite failed. not initialize yet");
			throw new IllegalArgumentException("not initialize yet");
		} else {
			AyLog.verbose(TAG, "send invite request " + ids + ", " + title + ", " + message);

			// From another activity the invite is relaunched in AYPLUSActivity with ACTION 2 via
			// startActivity, so no activity result comes back; the listener is stored statically
			// instead.
			if (!(context instanceof AYPLUSActivity)) {
				AyLog.debug(TAG, "activity invite - 1");
				Intent intent = new Intent();
				intent.putExtra("SOCIAL_INVITE_IDS", ids);
				intent.putExtra("SOCIAL_INVITE_TITLE", title);
				intent.putExtra("SOCIAL_INVITE_MESSAGE", message);
				intent.putExtra("ACTION", 2);
				intent.setClass(context, AYPLUSActivity.class);
				AYPLUSActivity.setSocialListener(listener);
				context.startActivity(intent);
			} else {
				AyLog.debug(TAG, "activity invite - 2");
				InviteCallback inviteCallback = new InviteCallback(this, context, listener);
				adapter.sendRequest(context, ids, title, message, inviteCallback);
			}
		}
	}
	
	/**
	 * Drops the active adapter, so the next login picks the adapter of its own type.
	 */
	final void unlinkSns() {
		AyLog.debug(TAG, "unlink adp " + adapter);
		adapter = null;
	}

	private AYPLUSPerson[] reqFriendListInternal(Activity context) {
		if (context == null) {
			AyLog.warn(TAG, "req friend list internal failed. illegal argument");
			throw new IllegalArgumentException("illegal argument");
		}
		
		if (adapter == null) {
			AyLog.warn(TAG, "req friend list internal failed. not initialize yet");
			throw new IllegalArgumentException("not initialize yet");
		} else {
			AyLog.verbose(TAG, "req friend list internal");
			
			// Returns the adapter's friends synchronously, on the calling thread.
			return adapter.syncFriends(context);
		}
	}
	
	public final void requestFriendList(Activity context, AYPLUSSocialResultListener listener) {
		if (context == null) {
			AyLog.warn(TAG, "request friend list failed. illegal argument");
			throw new IllegalArgumentException("illegal argument");
		}
		
		if (adapter == null) {
			AyLog.warn(TAG, "request friend list failed. not initialize yet");
			throw new IllegalArgumentException("not initialize yet");
		} else {
			AyLog.verbose(TAG, "request friend list");
			
			adapter.requestFriends(context, listener);
		}
	}
	
	public final AYPLUSPerson[] getFriendList() {
		if (adapter == null) {
			AyLog.warn(TAG, "get friend list failed. not initialize yet");
			throw new IllegalArgumentException("not initialize yet");
		} else {
			AyLog.verbose(TAG, "get friend list");
			
			// Returns what the adapter already holds; requestFriendList is the call that asks the
			// network.
			return adapter.getFriends();
		}
	}

	/**
	 * Lazy singleton: the context is used only on the first call, and later calls return the same
	 * instance whatever context they pass.
	 */
	private static synchronized AYPLUSSocial getInstance(Context context) {
		AyLog.debug(TAG, "social get instance " + instance);
		if (instance == null) {
			synchronized (AYPLUSSocial.class) {
				if (instance == null) {
					instance = new AYPLUSSocial(context);
				}
			}
		}
		return instance;
	}
	
	static native String getServerAddress0();

	public static class FBLoginData extends AYPLUSSocial.LoginData {
		public FBLoginData(String appId, String permission,
				boolean useDialog) {
			super(AYPLUSSocialType.FACEBOOK, appId, permission, useDialog);
		}
	}

	/**
	 * Holds the app key, secret and dialog choice for one network, and derives the request code
	 * for the login activity from them.
	 */
	public static abstract class LoginData {
		AYPLUSSocialType type = null;
		String key = null;
		String secret = null;
		boolean useDialog = true;
		int requestCode;
		public LoginData(AYPLUSSocialType type, String key,
				String secret, boolean useDialog) {
			super();
			this.type = type;
			this.key = key;
			this.secret = secret;
			this.useDialog = useDialog;
			// Example: FACEBOOK with useDialog false gets FacebookRequestCodes.AUTH_REQUEST_CODE,
			// with useDialog true gets -1; GUEST keeps the int default 0.
			if (type == AYPLUSSocialType.FACEBOOK) {
				if (this.useDialog) {
					this.requestCode = -1;
				} else {
					this.requestCode = FacebookRequestCodes.AUTH_REQUEST_CODE;
				}
			} else if (type == AYPLUSSocialType.TWITTER) {
				if (this.useDialog) {
					this.requestCode = -1;
				} else {
					this.requestCode = TwitterLogin.AUTH_REQUEST_CODE;
				}
			}
		}

		final String describe() {
			StringBuilder builder = new StringBuilder();

			builder.append("login data:").append("\n ");
			builder.append(this.type).append("\n ");
			builder.append(this.useDialog).append("\n ");
			builder.append(this.requestCode).append("\n ");
			builder.append(this.key).append("\n ");
			// the secret is masked since this text ends up in logs
			builder.append(this.secret == null ? "null" : "***");

			return builder.toString();
		}
	}

	public static class LoginDataFactory {
		/**
		 * Returns null for GUEST or a null type, so callers must check before passing the result
		 * to login, which throws on null data.
		 */
		public static AYPLUSSocial.LoginData create(AYPLUSSocialType type, String key,
				String secret, boolean useDialog) {
			AYPLUSSocial.LoginData data = null;
			if (type == AYPLUSSocialType.FACEBOOK) {
				data = new AYPLUSSocial.FBLoginData(key, secret, useDialog);
			} else if (type == AYPLUSSocialType.TWITTER) {
				data = new AYPLUSSocial.TRLoginData(key, secret, useDialog);
			} else {
				// no other types are supported
				AyLog.warn(AYPLUSSocial.TAG, "unsupport login data " + type + ", " + key + ", " + (secret == null ? "null" : "***") + ", " + useDialog);
			}
			return data;
		}
	}

	public static class TRLoginData extends AYPLUSSocial.LoginData {
		/**
		 * useSSO is not passed on; the superclass always receives useDialog true.
		 */
		public TRLoginData(String key, String secret, boolean useSSO) {
			super(AYPLUSSocialType.TWITTER, key, secret, true);
		}
	}
}
