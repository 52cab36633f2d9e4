/*
 * Stores a TWITTER token with its token secret and an app key and secret; describe() masks every
 * value except the key.
 */
package com.valvalio.ayplus.social;

/** 
 * TWITTER授權資訊
 */
final class TwitterAccessData extends AccessData {
	String tokenSecret = null;
	String key = null;
	String secret = null;
	
	TwitterAccessData(String token, String tokenSecret, String key, String secret) {
		super(AYPLUSSocialType.TWITTER, token);
		this.tokenSecret = tokenSecret;
		this.key = key;
		this.secret = secret;
	}
	
	final String getToken() {
		return this.token;
	}
	
	final String describe() {
		return "tr access data" +
				"\n this=" + this +
				"\n token=" + (this.token != null ? "***" : null) +
				"\n token_secret=" + (this.tokenSecret != null ? "***" : null) +
				"\n key=" + this.key + 
				"\n secret=" + (this.secret != null ? "***" : null); 
	}

	/**
	 * Valid only when all four values are non-null; unlike the FACEBOOK holder, there is no expiry
	 * check.
	 */
	final boolean isValid() {
		return this.token != null && this.tokenSecret != null && this.key != null && this.secret != null;
	}
	
	/**
	 * Nulls all four values, so isValid() is false afterwards.
	 */
	final void clear() {
		this.token = null;
		this.tokenSecret = null;
		this.key = null;
		this.secret = null;
	}
}
