/*
 * Stores a FACEBOOK token with an absolute expiry time in milliseconds; describe() masks the
 * token.
 */
package com.valvalio.ayplus.social;

/** 
 * FACEBOOK授權資訊
 */
final class FacebookAccessData extends AccessData {
	long expiresAt = -1;
	
	FacebookAccessData(String token, long expires) {
		super(AYPLUSSocialType.FACEBOOK, token);
		this.expiresAt = expires;
	}
	
	final String getToken() {
		return this.token;
	}
	
	final String describe() {
		return "fb access data" +
				"\n this=" + this +
				"\n token=" + (this.token != null ? "***" : null) +
				"\n exp=" + this.expiresAt; 
	}

	/**
	 * Valid only with a token and either expiresAt 0, treated as never expiring, or a future time;
	 * e.g. -1 is always expired.
	 */
	final boolean isValid() {
		return (this.token != null) && 
				(this.expiresAt == 0 || (System.currentTimeMillis() < this.expiresAt));
	}
	
	final void clear() {
		this.expiresAt = -1;
		this.token = null;
	}
}
