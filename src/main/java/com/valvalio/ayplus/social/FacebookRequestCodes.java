package com.valvalio.ayplus.social;

/**
 * Request code of the Facebook single sign-on. AYPLUSActivity.onActivityResult only hands on the
 * authorizers' request code (SocialAuthorizer.requestCode), so it is the same value. A constant,
 * so login data can be made before the authorizer class (and its native server address) loads.
 */
final class FacebookRequestCodes {
	static final int AUTH_REQUEST_CODE = 9527;
}
