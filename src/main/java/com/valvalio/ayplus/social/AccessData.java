/*
 * Holds a social login token tagged with its network type; subclasses decide how to describe it,
 * judge its validity and wipe it.
 */
package com.valvalio.ayplus.social;

/**
 * FACEBOOK/Twitter 授權資訊
 */
abstract class AccessData {

	AYPLUSSocialType type = null;	
	String token = null;

	AccessData(AYPLUSSocialType type, String token) {
		this.type = type;
		this.token = token;
	}
	
	String getToken() {
		return this.token;
	}
	
	abstract String describe();
	abstract boolean isValid();
	abstract void clear();
}
