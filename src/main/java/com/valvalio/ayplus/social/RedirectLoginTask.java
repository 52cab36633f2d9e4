/*
 * Starts a login for a request that needs one. It refreshes the manager's login data for its
 * social type and builds platform login data from the key and secret. It then hands control to the
 * shared social instance with a RedirectLoginListener, which retries the request afterwards.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;
import android.os.Bundle;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.AyLog;

final class RedirectLoginTask implements Runnable {
	final AYPLUSSocialBase manager;
	final int requestId;
	final Bundle params;
	final Activity activity;
	final AYPLUSSocialResultListener listener;

	RedirectLoginTask(AYPLUSSocialBase manager, int requestId, Bundle params,
			Activity activity, AYPLUSSocialResultListener listener) {
		this.manager = manager;
		this.requestId = requestId;
		this.params = params;
		this.activity = activity;
		this.listener = listener;
	}
	
	public final void run() {
		AyLog.info(AYPLUSSocialBase.TAG, "redirect login run " + requestId + ", " + params); 
		// Stored on the manager because its requestCode is read later; AuthCompleteTask picks the
		// result handler by it.
		manager.loginData = manager.getLoginData(activity, manager.socialType.getIntValue());
		if (manager.loginData == null || AYPLUS.getInstance() == null ||
				AYPLUS.getInstance().getSocialInstance() == null) {
			AyLog.warn(AYPLUSSocialBase.TAG, "redirect login fail. no instance");
			manager.notifyListener(listener, requestId, 1, null);
		} else {
			AYPLUSSocial social = AYPLUS.getInstance().getSocialInstance();
			// The last argument is true exactly when the request code equals noRequestCode.
			AYPLUSSocial.LoginData data = AYPLUSSocial.LoginDataFactory.create(manager.socialType,
					manager.loginData.key, manager.loginData.secret, 
					manager.loginData.requestCode == AYPLUSSocialBase.noRequestCode);
			social.login(activity, data, new RedirectLoginListener(this));
		}

	}
}
