/*
 * Base for classes that run network requests off the calling thread; each call starts a new thread
 * and reports to the given RequestCallback from that thread.
 */
package com.valvalio.ayplus.social;

import android.content.Context;
import android.os.Bundle;

abstract class AsyncRequester {

	private static final String TAG = AsyncRequester.class.getName();
	
	protected final void expireSession(Context context,
			String accessToken,
			RequestCallback listener) {
		new ExpireSessionThread(this, context, accessToken, listener).start();
	}

	/**
	 * A GET request with no state object, so the callback receives null as state.
	 */
	protected final void requestGet(String url, String accessToken, Bundle parameters,
			RequestCallback listener) {
		sendRequest(url, accessToken, parameters, "GET", listener, null);
	}

	SocialAuthorizer runner = null;
	
	/**
	 * The runner is required because ExpireSessionThread reads it to perform the request.
	 */
	protected AsyncRequester(SocialAuthorizer runner) {
		if (runner == null) {
			throw new IllegalArgumentException("async runner illegal argument");
		}

		this.runner = runner;
	}

	protected final void sendRequest(String url, String accessToken, Bundle parameters, String httpMethod,
			RequestCallback listener, Object state) {
		new RequestThread(this, url, accessToken, parameters, httpMethod, listener, state).start();
	}
}
