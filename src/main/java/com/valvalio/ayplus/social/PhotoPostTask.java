/*
 * Uploads a photo for the current person as a POST to the photos endpoint. It sends params plus
 * the separate photo bundle and routes the answer to a PostImageCallback.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;
import android.os.Bundle;

import com.valvalio.ayplus.AyLog;

final class PhotoPostTask implements Runnable {
	final AYPLUSSocialBase manager;
	final Activity activity;
	final AYPLUSSocialResultListener listener;
	final Bundle params;
	final Bundle photoData;
	
	PhotoPostTask(AYPLUSSocialBase manager, Activity activity,
			AYPLUSSocialResultListener listener, Bundle params, Bundle photoData) {
		this.manager = manager;
		this.activity = activity;
		this.listener = listener;
		this.params = params;
		this.photoData = photoData;
	}
	
	public final void run() {
		if (manager.adpClient != null) {
			PostImageCallback callback = new PostImageCallback(manager, activity, listener);
			manager.adpClient.sendRequest(manager.currentPerson.getIdGroup(), "photos", params, "POST", callback, photoData);
		} else {
			AyLog.warn(AYPLUSSocialBase.TAG, "adp post img not run, no runner!");
			// With no client, type 4 with code 1 reports failure; 4 is also the id the redirect
			// login uses to retry a photo post.
			manager.notifyListener(listener, 4, 1, null);
		}		
	}
}
