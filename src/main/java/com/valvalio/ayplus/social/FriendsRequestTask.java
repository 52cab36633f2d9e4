/*
 * Runs a friends-list GET for the manager's current person through the manager's client, handing
 * the reply to a FriendsCallback. Without a client it reports failure at once.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;
import android.os.Bundle;

import com.valvalio.ayplus.AyLog;

final class FriendsRequestTask implements Runnable {
	final AYPLUSSocialBase manager;
	final Activity activity;
	final AYPLUSSocialResultListener listener;
	final Bundle params;
	
	FriendsRequestTask(AYPLUSSocialBase manager, Activity activity,
			AYPLUSSocialResultListener listener, Bundle params) {
		this.manager = manager; 
		this.activity = activity;
		this.listener = listener;
		this.params = params;
	}
	
	public final void run() {
		if (manager.adpClient != null) {
			FriendsCallback callback = new FriendsCallback(manager, activity, listener);
			// Requires currentPerson to be set.
			manager.adpClient.requestGet(manager.currentPerson.getIdGroup(), "friends", params, callback);
		} else {
			AyLog.warn(AYPLUSSocialBase.TAG, "adp request friends not run, no runner!");
			// Type 5 with code 1 marks a failed friends request; 5 is also the id the redirect
			// login uses to retry this call.
			manager.notifyListener(listener, 5, 1, null);
		}
	}
}
