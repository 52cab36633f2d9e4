/*
 * Stores social sign-in state in Android SharedPreferences. Each instance works on one preference
 * file named by its prefix, and builds every key as that prefix plus a fixed suffix. The static
 * oid methods use a separate file, "PREF_SNS", that every instance reads and writes. saveLoginData
 * keeps app credentials that restoreLoginData later rebuilds into LoginData, and saveUserPerson
 * keeps a profile that the getters read back field by field. Every write uses commit, so a
 * returned boolean reports the disk write; a null context gives false, null or the getter's
 * default. Subclasses supply clearing and the fetching or refreshing of user info.
 */
package com.valvalio.ayplus.social;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.valvalio.ayplus.AyLog;

abstract class LoginPreferences {
	
	private static final String logTag = LoginPreferences.class.getName();
	
	protected String prefix = null;
	protected String accessTokenKey = null;
	
	protected String userOidKey = null;
	protected String userUuidKey = null;
	protected String userSnsIdKey = null;
	protected String userUidKey = null;
	protected String userNameKey = null;
	protected String userHeadUrlKey = null;
	protected String userSnsTypeKey = null;
	protected String firstNameKey = null;
	protected String lastNameKey = null;
	protected String userUserNameKey = null;
	protected String nickNameKey = null;
	protected String genderKey = null;
	protected String birthdayKey = null;
	protected String emailKey = null;
	protected String localeKey = null;
	
	protected String snsTypeKey = null;
	protected String appIdKey = null;
	protected String appSecretKey = null;
	protected String activityCodeKey = null;
	
	LoginPreferences() {
		this(null);
	}

	/**
	 * The name is used both as the preference file name and as the key prefix. For example, a
	 * prefix "P" opens file "P" and stores the token under "PACCESS_TOKEN".
	 */
	LoginPreferences(String prefs) {
		// A blank name is rejected here, because it would otherwise become the file name for every
		// read and write.
		if (SocialUtils.isBlank(prefs)) {
			throw new IllegalArgumentException("no preference name " + prefs);
		}
		
		this.prefix = prefs;
		this.accessTokenKey = prefix + "ACCESS_TOKEN";
		
		userOidKey = prefix + "USER_OID";
		userUuidKey = prefix + "USER_UUID";
		userSnsIdKey = prefix + "USER_SNSID";
		userUidKey = prefix + "USER_UID";
		userNameKey = prefix + "USER_NAME";
		userHeadUrlKey = prefix + "USER_HEAD_URL";
		userSnsTypeKey = prefix + "USER_SNS_TYPE";
		firstNameKey = prefix + "USER_FIRST_NAME";
		lastNameKey = prefix + "USER_LAST_NAME";
		userUserNameKey = prefix + "USER_USER_NAME";
		nickNameKey = prefix + "USER_NICK_NAME";
		genderKey = prefix + "USER_GENDER";
		birthdayKey = prefix + "USER_BIRTHDAY";
		emailKey = prefix + "USER_EMAIL";
		localeKey = prefix + "USER_LOCALE";
		
		snsTypeKey = prefix + "SNS_TYPE";
		appIdKey = prefix + "APP_ID";
		appSecretKey = prefix + "APP_SECRET";
		activityCodeKey = prefix + "ACTIVITY_CODE";
	}
	
	public abstract boolean clearLoginData(Context context);
	
	/**
	 * The oid goes into the shared "PREF_SNS" file, one key per network. For example, snstype 2
	 * writes key "PREF_SNSUSER_OID2". A blank oid writes nothing and returns false.
	 */
	public static boolean saveSnsUserOid(Context context, String snsuserOid, int snstype) {
		boolean ret = false;
		if (context != null && !SocialUtils.isBlank(snsuserOid)) {
			String key = "PREF_SNSUSER_OID" + snstype;
			SharedPreferences pref = context.getSharedPreferences("PREF_SNS", Context.MODE_PRIVATE);
			if (pref != null) {
				Editor editor = pref.edit();
				AyLog.debug(logTag, "save oid " + snsuserOid + ", " + key);
				editor.putString(key, snsuserOid);
				ret = editor.commit();
			}
		}
		return ret;
	}
	
	/**
	 * All profile fields go into one editor and one commit, so they are written together or not at
	 * all. Only the oid and sns id keys carry the network number. Every other field is overwritten
	 * by whichever person was saved last. On Android, putString with a null value acts as a
	 * remove, so a null field clears the earlier value.
	 */
	public final boolean saveUserPerson(Context context, AYPLUSPerson me) {
		boolean ret = false;
		if (context != null && me != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				// For example, prefix "P" and network value 1 give "PUSER_OID1". This key lives in
				// the instance file, not in "PREF_SNS".
				String useroidkey = userOidKey + me.getSnsType().getIntValue();
				String usersnsidkey = userSnsIdKey + me.getSnsType().getIntValue();
				
				ret = pref.edit().putString(useroidkey, me.getOid())
					.putString(userUuidKey, me.getUuid())
					.putString(usersnsidkey, me.getSnsId())
					.putInt(userSnsTypeKey, me.getSnsType().getIntValue())
					.putString(userUidKey, me.getUid())
					.putString(userNameKey, me.getName())
					.putString(userHeadUrlKey, me.getThumbnailUrl())
					.putString(firstNameKey, me.getFirstName())
					.putString(lastNameKey, me.getLastName())
					.putString(userUserNameKey, me.getUserName())
					.putString(nickNameKey, me.getNickName())
					.putInt(genderKey, me.getGender().getIntValue())
					.putString(birthdayKey, me.getBirthday())
					.putString(emailKey, me.getEmail())
					.putString(localeKey, me.getLocale())
					.commit();
			}
		}
		return ret;
	}
	
	/**
	 * A blank token writes nothing and returns false, so any token stored earlier stays in place.
	 */
	public final boolean saveAccessToken(Context context, String token) {
		boolean ret = false;
		if (context != null && !SocialUtils.isBlank(token)) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				Editor editor = pref.edit();
				editor.putString(accessTokenKey, token);
				ret = editor.commit();
			}
		}
		
		return ret;
	}
	
	/**
	 * Each of these four private savers opens its own editor and commits on its own. A group of
	 * them can therefore end up only partly written.
	 */
	private boolean saveSnsType(Context context, int snstype) {
		boolean ret = false;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				Editor editor = pref.edit();
				editor.putInt(snsTypeKey, snstype);
				ret = editor.commit();
			}
		}
		
		return ret;
	}
	
	private boolean saveAppId(Context context, String appId) {
		boolean ret = false;
		if (context != null && !SocialUtils.isBlank(appId)) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				Editor editor = pref.edit();
				editor.putString(appIdKey, appId);
				ret = editor.commit();
			}
		}
		
		return ret;
	}
	
	private boolean saveAppSecret(Context context, String appSecret) {
		boolean ret = false;
		if (context != null && !SocialUtils.isBlank(appSecret)) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				Editor editor = pref.edit();
				editor.putString(appSecretKey, appSecret);
				ret = editor.commit();
			}
		}
		
		return ret;
	}
	
	private boolean saveActivityCode(Context context, int activityCode) {
		boolean ret = false;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				Editor editor = pref.edit();
				editor.putInt(activityCodeKey, activityCode);
				ret = editor.commit();
			}
		}
		
		return ret;
	}
	
	/**
	 * Removes the per-network key from the shared "PREF_SNS" file and returns the commit result.
	 */
	public static boolean removeSnsUserOid(Context context, int snstype) {
		boolean ret = false;
		if (context != null) {
			String key = "PREF_SNSUSER_OID" + snstype;
			SharedPreferences pref = context.getSharedPreferences("PREF_SNS", Context.MODE_PRIVATE);
			if (pref != null) {
				Editor editor = pref.edit();
				ret = editor.remove(key).commit();
				AyLog.debug(logTag, "remove oid " + key + ", " + ret);
			}
		}
		return ret;
	}
	
	/**
	 * Returns null if no token was ever saved, or if the context is null.
	 */
	public final String getAccessToken(Context context) {
		String ret = null;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.getString(accessTokenKey, null);
			}
		}
		
		return ret;
	}
	
	/**
	 * Both branches cast to their own subclass to read key, secret and requestCode, then make four
	 * separate commits. If any save fails, ret becomes false, but the saves that already succeeded
	 * stay written. A blank key or secret is skipped, which leaves the older value and returns
	 * false. Types other than Facebook and Twitter write nothing and return false.
	 */
	public boolean saveLoginData(Context context, AYPLUSSocial.LoginData loginData) {
		boolean ret = false;
		if (context != null && loginData != null) {
			AyLog.debug(logTag, "save pref login data " + loginData.describe());
			if (loginData.type == AYPLUSSocialType.FACEBOOK) {
				AYPLUSSocial.FBLoginData fLoginData = (AYPLUSSocial.FBLoginData)loginData;
				ret = true;
				if (!saveSnsType(context, fLoginData.type.getIntValue())) {
					ret = false;
				}
				
				if (!saveAppId(context, fLoginData.key)) {
					ret = false;
				}
				
				if (!saveAppSecret(context, fLoginData.secret)) {
					ret = false;
				}
				
				if (!saveActivityCode(context, fLoginData.requestCode)) {
					ret = false;
				}
			}
			else if (loginData.type == AYPLUSSocialType.TWITTER) {
				AYPLUSSocial.TRLoginData tLoginData = (AYPLUSSocial.TRLoginData)loginData;
				ret = true;
				if (!saveSnsType(context, tLoginData.type.getIntValue())) {
					ret = false;
				}
				
				if (!saveAppId(context, tLoginData.key)) {
					ret = false;
				}
				
				if (!saveAppSecret(context, tLoginData.secret)) {
					ret = false;
				}
				
				if (!saveActivityCode(context, tLoginData.requestCode)) {
					ret = false;
				}
			}
			else {
				AyLog.warn(logTag, "unknown login data instance " + loginData.describe());
			}
		}
		else {
			AyLog.warn(logTag, "save pref login data failed. " + context + ", " + loginData);
		}
		
		return ret;
	}
	
	/**
	 * Returns LoginData only when the stored network type equals snsType and both app id and
	 * secret are non-blank; otherwise it returns null. For example, data stored for Twitter and
	 * requested for Facebook gives null. With nothing saved, the app id is null, so the result is
	 * null.
	 */
	public AYPLUSSocial.LoginData restoreLoginData(Context context, int snsType) {
		AYPLUSSocial.LoginData restoreData = null;
		if (context == null) {
			AyLog.warn(logTag, "restore login data failed. no context");
		}
		else {
			int type = getLoginSnsType(context);
			
			String appId = null;
			{
				SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
				if (pref != null) {
					appId = pref.getString(appIdKey, null);
				}
			}
			
			String appSecret = null;
			{
				SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
				if (pref != null) {
					appSecret = pref.getString(appSecretKey, null);
				}
			}
			
			// When no code was stored, this falls back to SocialAuthorizer.requestCode.
			int activityCode = SocialAuthorizer.requestCode;
			{
				SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
				if (pref != null) {
					activityCode = pref.getInt(activityCodeKey, activityCode);
				}
			}
			
			if (type == snsType && !SocialUtils.isBlank(appId) && !SocialUtils.isBlank(appSecret)) {
				AyLog.debug(logTag, "restore login data " + snsType + ", " + appId + ", " + activityCode);
				// The restored code goes through AYPLUSSocialBase.isNoRequest for the factory, and
				// is also set on the result directly.
				restoreData = AYPLUSSocial.LoginDataFactory.create(AYPLUSSocialType.valueOf(type)
						, appId, appSecret, AYPLUSSocialBase.isNoRequest(activityCode));
				restoreData.requestCode = activityCode;
			}
			else {
				AyLog.warn(logTag, "restore login data failed. " + type + ", " + snsType
						+ ", " + appId + ", " + activityCode);
			}
		}
		
		return restoreData;
	}
	
	/**
	 * Returns "" when the key is missing but null when the context is null, so callers must handle
	 * both values.
	 */
	public static String getSnsUserOid(Context context, int type) {
		String ret = null;
		if (context != null) {
			String key = "PREF_SNSUSER_OID" + type;
			SharedPreferences pref = context.getSharedPreferences("PREF_SNS", Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.getString(key, "");
				AyLog.debug(logTag, "get oid " + ret + ", " + key);
			}
		}
		
		return ret;
	}
	
	/**
	 * Reads the per-network key written by saveUserPerson, for example "PUSER_SNSID1" for type 1.
	 * Returns null if that key is absent.
	 */
	public final String getSnsId(Context context, int type) {
		String ret = null;
		if (context != null) {
			String key = userSnsIdKey + type;
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.getString(key, null);
				AyLog.debug(logTag, "get sns id " + ret + ", " + key);
			}
		}
		
		return ret;
	}
	
	/**
	 * Reads the app-info type written by saveLoginData. Returns the GUEST value if it was never
	 * saved or after clearAppInfo has run.
	 */
	public final int getLoginSnsType(Context context) {
		int ret = AYPLUSSocialType.GUEST.getIntValue();
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.getInt(snsTypeKey, ret);
			}
		}
		
		return ret;
	}
	
	public abstract boolean fetchUserInfo(Context context, AccessData accessData);
	
	public abstract AccessData refreshUserInfo(Context context, AccessData accessData);
	
	public final String getUid(Context context) {
		String ret = null;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.getString(userUidKey, null);
			}
		}
		
		return ret;
	}
	
	/**
	 * Removes exactly the four keys that saveLoginData writes, in one commit. The token and the
	 * profile are left in place.
	 */
	public final boolean clearAppInfo(Context context) {
		boolean ret = false;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.edit().remove(snsTypeKey)
					.remove(appIdKey)
					.remove(appSecretKey)
					.remove(activityCodeKey)
					.commit();
			}
		}
		
		return ret;
	}
	
	/**
	 * For a GUEST type, the shared "PREF_SNS" oid is left alone. The per-network sns id is removed
	 * in its own commit, and only its result is logged. The returned value reflects just the final
	 * commit of the profile fields.
	 */
	public final boolean removeLoginData(Context context, int snsType) {
		boolean ret = false;
		if (context != null) {
			if (snsType != AYPLUSSocialType.GUEST.getIntValue()) {
				removeSnsUserOid(context, snsType);
			}
			
			if (context != null) {
				String key = userSnsIdKey + snsType;
				SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
				if (pref != null) {
					boolean removed = pref.edit().remove(key).commit();
					AyLog.debug(logTag, "remove sns id " + key + ", " + removed);
				}
			}

			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.edit().remove(userUidKey)
					.remove(userNameKey)
					.remove(userHeadUrlKey)
					.remove(userSnsTypeKey)
					.remove(firstNameKey)
					.remove(lastNameKey)
					.remove(userUserNameKey)
					.remove(nickNameKey)
					.remove(genderKey)
					.remove(birthdayKey)
					.remove(emailKey)
					.remove(localeKey)
					.commit();
			}
		}
		
		return ret;
	}
	
	/**
	 * Like the profile getters below, this returns null when the context is null or the field was
	 * never saved.
	 */
	public final String getName(Context context) {
		String ret = null;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.getString(userNameKey, null);
			}
		}
		
		return ret;
	}
	
	public final String getHeadUrl(Context context) {
		String ret = null;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.getString(userHeadUrlKey, null);
			}
		}
		
		return ret;
	}
	
	/**
	 * Reads the type from the stored profile, which can differ from getLoginSnsType's app-info
	 * type. Defaults to the GUEST value.
	 */
	public final int getUserSnsType(Context context) {
		int ret = AYPLUSSocialType.GUEST.getIntValue();
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.getInt(userSnsTypeKey, ret);
			}
		}
		
		return ret;
	}
	
	public final String getFirstName(Context context) {
		String ret = null;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.getString(firstNameKey, null);
			}
		}
		
		return ret;
	}
	
	public final String getLastName(Context context) {
		String ret = null;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.getString(lastNameKey, null);
			}
		}
		
		return ret;
	}
	
	public final String getUserName(Context context) {
		String ret = null;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.getString(userUserNameKey, null);
			}
		}
		
		return ret;
	}
	
	public final String getNickName(Context context) {
		String ret = null;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.getString(nickNameKey, null);
			}
		}
		
		return ret;
	}
	
	/**
	 * Defaults to the UNKNOWN gender value when no profile is stored.
	 */
	public final int getGender(Context context) {
		int ret = AYPLUSSocialGender.UNKNOWN.getIntValue();
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.getInt(genderKey, ret);
			}
		}
		
		return ret;
	}
	
	public final String getBirthday(Context context) {
		String ret = null;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.getString(birthdayKey, null);
			}
		}
		
		return ret;
	}
	
	public final String getEmail(Context context) {
		String ret = null;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.getString(emailKey, null);
			}
		}
		
		return ret;
	}
	
	public final String getLocale(Context context) {
		String ret = null;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(prefix, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.getString(localeKey, null);
			}
		}
		
		return ret;
	}
}
