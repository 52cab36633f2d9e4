/*
 * Routes login dialog outcomes to a listener. Request id 0 is a direct login, and its results go
 * to the primary listener under type 0. Any other id is a redirected request, and its results go
 * to the fallback listener under that id. Every callback first clears the shared params bundle. A
 * successful direct login is finished on a new thread by AuthCompleteTask.
 */
package com.valvalio.ayplus.social;

import android.app.Activity;
import android.os.Bundle;

import com.valvalio.ayplus.AyLog;

/**
 * 使用者登入授權結果處理
 * 轉給呼叫執行緒，或回收資源
 */
final class AuthResultHandler implements AuthListener {
	final AYPLUSSocialBase manager;
	final int requestId;
	final Bundle params;
	final Activity activity;
	final AYPLUSSocialResultListener listener;
	final AYPLUSSocialResultListener fallbackListener;
	
	AuthResultHandler(AYPLUSSocialBase manager, int requestId, Bundle params,
			Activity activity, AYPLUSSocialResultListener listener, 
			AYPLUSSocialResultListener fallbackListener) {
		
		this.manager = manager;
		this.requestId = requestId;
		this.params = params;
		this.activity = activity;
		this.listener = listener;
		this.fallbackListener = fallbackListener;
	}
	
	public final void onCancel() {
		AyLog.verbose(AYPLUSSocialBase.TAG, "authorize cancel " + requestId + ", " + this.params);
		if (params != null) {
			params.clear();
		}
		if (requestId == 0) {
			// Result code 2 signals cancellation.
			manager.notifyListener(listener, 0, 2, null);
		} else {
			manager.notifyListener(fallbackListener, requestId, 2, null);
		}
	}

	public final void onComplete(Bundle values) {
		AyLog.debug(AYPLUSSocialBase.TAG, "authorize complete " + requestId + ", " + this.params + ", " + values);

		if (requestId == 0) {
			if (params != null) {
				params.clear();
			}
			// Completion handling and saving of access data run on a separate thread, so this
			// callback returns at once.
			Thread thread = new Thread(new AuthCompleteTask(this, values));
            thread.start();
		} else {
			// error
			AyLog.warn(AYPLUSSocialBase.TAG, "authorize complete unknow " + requestId + ", " + this.params + ", " + values);
			// A completed non-zero request only logs and clears; no listener is notified here.
			if (params != null) {
				params.clear();
			}
		}
	}

	public final void onAdpError(SocialException e) {
		AyLog.verbose(AYPLUSSocialBase.TAG, "authorize adp Error " + requestId + ", " + params + ", " + e);
		if (params != null) {
			params.clear();
		}
		if (requestId == 0) {
			// Failures report code 1: a direct login gets SERVER_ERROR, a redirected request gets
			// AUTHENTICATION_FAIL.
			manager.notifyListener(listener, 0, 1, AYPLUSSocialError.SERVER_ERROR);
		} else {
			manager.notifyListener(fallbackListener, requestId, 1, AYPLUSSocialError.AUTHENTICATION_FAIL);
		}
	}

	public final void onError(DialogError e) {
		AyLog.verbose(AYPLUSSocialBase.TAG, "authorize error " + requestId + ", " + params + ", " + e);
		if (params != null) {
			params.clear();
		}
		if (requestId == 0) {
			manager.notifyListener(listener, 0, 1, AYPLUSSocialError.SERVER_ERROR);
		} else {
			manager.notifyListener(fallbackListener, requestId, 1, AYPLUSSocialError.AUTHENTICATION_FAIL);
		}
	}
}
