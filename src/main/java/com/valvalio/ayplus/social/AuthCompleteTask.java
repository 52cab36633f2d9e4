/*
 * Finishes a successful login dialog on a worker thread. It picks the single-sign-on or the dialog
 * result handler from the login data's request code. On success it reloads, saves and reports the
 * session. On failure it clears the stored credentials and reports a server error. Everything it
 * reads and writes lives on the parent handler's manager.
 */
package com.valvalio.ayplus.social;

import android.os.Bundle;

import com.valvalio.ayplus.AyLog;

final class AuthCompleteTask implements Runnable {
	
	final AuthResultHandler parent;	
	final Bundle data;
	
	AuthCompleteTask(AuthResultHandler parent, Bundle data) {
		this.parent = parent;
		this.data = data;
	}

	public final void run() {
		// non ui thread
		data.getString("oid");
		data.getString("sns_id");
		
		boolean retval = false;
		// A request code other than noRequestCode marks a single-sign-on login; otherwise the
		// result came from the web dialog.
		if (parent.manager.loginData.requestCode != AYPLUSSocialBase.noRequestCode) {
			retval = AYPLUSSocialBase.handleSsoAuthResultStatic(parent.manager, parent.activity, data);
		} else {
			retval = AYPLUSSocialBase.handleDialogAuthResultStatic(parent.manager, parent.activity, data);
		}
		AyLog.debug(AYPLUSSocialBase.TAG, "authorize complete run " + retval + ", " + parent.listener);
		
		// 判斷是否成功
		if (retval) {
			// Access data is read back from the session only after handling succeeds, and that
			// reloaded value is the one that gets saved.
			parent.manager.accessData = parent.manager.session.loadAccessData();
			// 登入成功
			parent.manager.saveAccessData(parent.activity, parent.manager.accessData);
			AyLog.verbose(AYPLUSSocialBase.TAG, "authorize complete run. access data " + parent.manager.accessData.describe());
			// Result type 0 marks login: code 0 carries the current person, and code 1 on the
			// failure path carries SERVER_ERROR.
			if (parent.listener != null) {
				parent.manager.notifyListener(parent.listener, 0, 0, parent.manager.currentPerson);
			} else {
				AyLog.warn(AYPLUSSocialBase.TAG, "authorize complete run. no listener");
			}
		} else {
			if (parent.manager.accessData != null) {
				parent.manager.accessData.clear();
			}
			parent.manager.cleanAuthorizedData(parent.activity, parent.manager.currentPerson);
			AyLog.warn(AYPLUSSocialBase.TAG, "authorize complete run. handle failed");
			if (parent.listener != null) {
				parent.manager.notifyListener(parent.listener, 0, 1, AYPLUSSocialError.SERVER_ERROR);
			} else {
				AyLog.warn(AYPLUSSocialBase.TAG, "authorize complete run. no listener");
			}
		}
	}
}
