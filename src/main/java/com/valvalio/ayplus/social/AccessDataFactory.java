/*
 * Builds access-data holders per social type; each builder returns null when the type passed in is
 * not the one it serves.
 */
package com.valvalio.ayplus.social;

/**
 * 授權資訊工廠, 類型
 */
final class AccessDataFactory {

	static AccessData createAccessData(AYPLUSSocialType type) {
		AccessData rtn = null;
		if (type == AYPLUSSocialType.FACEBOOK) {
			// A FACEBOOK holder starts with no token and expiry -1, so its isValid() is false
			// until real values are set.
			rtn = AccessDataFactory.createFacebookData(AYPLUSSocialType.FACEBOOK, null, -1);
		} else if (type == AYPLUSSocialType.TWITTER) {
			rtn = AccessDataFactory.createTwitterData(AYPLUSSocialType.TWITTER, null, null, null, null);
		}
		
		// Any other type, including null, yields null.
		return rtn;
	}
	
	static AccessData createFacebookData(AYPLUSSocialType type, String token, long expires) {
		return type == AYPLUSSocialType.FACEBOOK ? new FacebookAccessData(token, expires) : null;
	}
	
	static AccessData createTwitterData(AYPLUSSocialType type, String token, String tokenSecret,
			String key, String secret) {
		return type == AYPLUSSocialType.TWITTER ? new TwitterAccessData(token, tokenSecret, key, secret) : null;
	}
}
