/*
 * Receives the outcome of one asynchronous request through one of five methods, with the state
 * object the request was started with; ExpireSessionThread always passes null.
 */
package com.valvalio.ayplus.social;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public interface RequestCallback {

	void onSuccess(String response, Object state);

	void onFileNotFound(FileNotFoundException error, Object state);

	void onMalformedUrl(MalformedURLException error, Object state);

	void onIoError(IOException error, Object state);

	void onError(SocialException error, Object state);

}
