/*
 * Callback for every social operation: action says which call finished, result says how, and param
 * carries data whose meaning depends on the action, such as the current user after a successful
 * login.
 */
package com.valvalio.ayplus.social;

public interface AYPLUSSocialResultListener {
	static final String KEY_REQUEST_RESULT_ID = "REQUEST_RESULT_ID";
	
	static final String KEY_REQUEST_RECEIVER_IDS = "REQUEST_RECEIVER_IDS";
	
	static final int ACTION_LOGIN = 0;

	static final int ACTION_LOGOUT = 1;

	static final int ACTION_REQUEST_USER_PROFILE = 2;

	static final int ACTION_POST_TEXT = 3;

	static final int ACTION_POST_IMAGE = 4;
	
	static final int ACTION_REQUEST_FRIEND_LIST = 5;
	
	static final int ACTION_SEND_REQUEST = 6;
	
	static final int RESULT_OK = 0;

	static final int RESULT_FAIL = 1;

	static final int RESULT_CANCEL = 2;
	
	static final int RESULT_UNSUPPORT = 3;

	void socialResult(int action, int result, Object param);
}
