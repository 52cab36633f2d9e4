package com.valvalio.ayplus.social;

/**
 * The permission string is stored in the secret field. The type is FACEBOOK.
 */
public class AYPLUSSocial$FBLoginData extends AYPLUSSocial$LoginData {
	public AYPLUSSocial$FBLoginData(String appId, String permission,
			boolean useDialog) {
		super(AYPLUSSocialType.FACEBOOK, appId, permission, useDialog);
	}
}
