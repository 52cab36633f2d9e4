package com.valvalio.ayplus.social;

/**
 * Twitter login data, with the type fixed to TWITTER.
 */
public class AYPLUSSocial$TRLoginData extends AYPLUSSocial$LoginData {
	public AYPLUSSocial$TRLoginData(String key, String secret, boolean useSSO) {
		super(AYPLUSSocialType.TWITTER, key, secret, true);
	}
}
