/*
 * Runs a session-expiry request on its own thread through the owner's runner and turns the
 * response or failure into exactly one RequestCallback call on that thread. An empty response or
 * the text "false" counts as failure. The more specific IOException subclasses are caught first so
 * they reach their own callback methods. Any other exception, including one from a null response,
 * becomes a SocialException passed to onError.
 */
package com.valvalio.ayplus.social;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

final class ExpireSessionThread extends Thread {

	final AsyncRequester owner;

	final Context context;
	final String sessionKey;
	final RequestCallback callback;
	/**
	 * Always null here, so every callback receives null as its state.
	 */
	final Object userData;

	ExpireSessionThread(AsyncRequester owner, Context context, String sessionKey,
			RequestCallback callback) {

		this.owner = owner;

		this.context = context;
		this.sessionKey = sessionKey;
		this.callback = callback;
		this.userData = null;
	}

	@Override
	final public void run() {
		try {
			String response;
			response = owner.runner.resolveUrl(context, sessionKey);

			if (response.length() == 0 || response.equals("false")) {
				SocialException error = new SocialException(
						"auth.expireSession failed");

				callback.onError(error, userData);
			} else {
				callback.onSuccess(response, userData);
			}
		} catch (FileNotFoundException e) {
			callback.onFileNotFound(e, userData);
		} catch (MalformedURLException e) {
			callback.onMalformedUrl(e, userData);
		} catch (IOException e) {
			callback.onIoError(e, userData);
		} catch (IllegalArgumentException e) {
			SocialException v = new SocialException("illegal argument");

			callback.onError(v, userData);
		} catch (IllegalStateException e) {
			SocialException v = new SocialException("illegal state");

			callback.onError(v, userData);
		} catch (Exception e) {
			SocialException v = new SocialException("exception");

			callback.onError(v, userData);
		}
	}
}
