/*
 * Runs one request on its own thread and reports the outcome to a RequestCallback. run hands url,
 * method, params and path to requester.runner.sendRequest. It then passes either the response or
 * the failure to the callback, together with the caller's context object unchanged. The callbacks
 * run on this thread, not on the caller's thread.
 */
package com.valvalio.ayplus.social;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

final class RequestThread extends Thread {
	
	final Object context;
	final RequestCallback listener;
	final AsyncRequester requester;
	final String url, path;
	final Bundle params;
	final String method;

	RequestThread(AsyncRequester asyncRequester, String url, String method, 
			Bundle params, String path, RequestCallback callback, Object context) {
		super();
		this.requester = asyncRequester;
		this.url = url;
		this.method = method;
		this.params = params;
		this.path = path;
		this.listener = callback;
		this.context = context;
	}

	@Override
	public final void run() {
		try {
			String response = requester.runner.sendRequest(url, method, params, path);
			listener.onSuccess(response, context);
		} catch (FileNotFoundException e) {
			listener.onFileNotFound(e, context);
		} catch (MalformedURLException e) {
			listener.onMalformedUrl(e, context);
		} catch (IOException e) {
			listener.onIoError(e, context);
		} catch (IllegalArgumentException e) {
			listener.onError(new SocialException("illegal argument"), context);
		} catch (IllegalStateException e) {
			listener.onError(new SocialException("illegal state"), context);
		} catch (Exception e) {
			listener.onError(new SocialException("exception"), context);
		}
	}
}
