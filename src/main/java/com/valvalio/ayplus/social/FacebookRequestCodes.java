package com.valvalio.ayplus.social;

/**
 * Request code of the Facebook single sign-on. AYPLUSActivity.onActivityResult only hands on the
 * authorizers' request code, so it is the same value.
 */
final class FacebookRequestCodes {
	static final int AUTH_REQUEST_CODE = SocialAuthorizer.requestCode;
}
