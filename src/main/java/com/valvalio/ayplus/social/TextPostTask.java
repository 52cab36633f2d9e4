/*
 * Posts text for the current person. A blank feedid in params sends a POST to the feed endpoint,
 * and a set feedid sends it to comments. A PostTextCallback receives the answer.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;
import android.os.Bundle;

import com.valvalio.ayplus.AyLog;

final class TextPostTask implements Runnable {
	final AYPLUSSocialBase manager;
	final Activity activity;
	final AYPLUSSocialResultListener listener;
	final Bundle params;
	final Bundle extras;

	TextPostTask(AYPLUSSocialBase manager, Activity activity,
			AYPLUSSocialResultListener listener, Bundle params, Bundle extras) {
		this.manager = manager;
		this.activity = activity;
		this.listener = listener;
		this.params = params;
		this.extras = extras;
	}
	
	public final void run() {
		if (manager.adpClient != null) {
			PostTextCallback callback = new PostTextCallback(manager, activity, listener);
			// 無 feedid 時發佈新動態, 否則留言
			if (SocialUtils.isBlank(this.params.getString("feedid"))) {
				manager.adpClient.sendRequest(manager.currentPerson.getIdGroup(), "feed", extras, "POST", callback, this.params);
			} else {
				manager.adpClient.sendRequest(manager.currentPerson.getIdGroup(), "comments", extras, "POST", callback, this.params);
			}
		} else {
			AyLog.warn(AYPLUSSocialBase.TAG, "adp post txt not run, no runner!");
			// Type 3 with code 1 marks a failed text post; 3 is also the redirect-login retry id
			// for posting text.
			manager.notifyListener(listener, 3, 1, null);
		}
	}
}
