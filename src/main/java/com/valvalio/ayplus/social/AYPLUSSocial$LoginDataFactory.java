package com.valvalio.ayplus.social;

import com.valvalio.ayplus.AyLog;

public class AYPLUSSocial$LoginDataFactory {
	/**
	 * Returns null for GUEST, null or any other type. login() rejects that null with
	 * IllegalArgumentException.
	 */
	public static AYPLUSSocial$LoginData create(AYPLUSSocialType type, String key,
			String secret, boolean useDialog) {
		AYPLUSSocial$LoginData data = null;
		if (type == AYPLUSSocialType.FACEBOOK) {
			data = new AYPLUSSocial$FBLoginData(key, secret, useDialog);
		} else if (type == AYPLUSSocialType.TWITTER) {
			data = new AYPLUSSocial$TRLoginData(key, secret, useDialog);
		} else {
			// no other types are supported
			AyLog.warn(AYPLUSSocial.TAG, "unsupport login data " + type + ", " + key + ", " + (secret == null ? "null" : "***") + ", " + useDialog);
		}
		return data;
	}
}
