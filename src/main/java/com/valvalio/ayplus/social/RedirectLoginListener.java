/*
 * Resumes a request that had to wait for login. When login succeeds, it reads the saved arguments
 * from the task's params, clears them, and calls the matching manager method again. When login
 * does not succeed, it reports code 1 under the original request id.
 */
package com.valvalio.ayplus.social;

import com.valvalio.ayplus.AyLog;

final class RedirectLoginListener implements AYPLUSSocialResultListener {
	final RedirectLoginTask task;

	RedirectLoginListener(RedirectLoginTask task) {
		this.task = task;
	}

	public final void socialResult(int resultType, int resultCode,
			Object resultData) {
		AyLog.info(AYPLUSSocialBase.TAG, "redirect login result " + resultType + ", " +
				resultCode + ", " + resultData + ", " + task.params);
		
		if (resultCode == 0) {
			
			// Request ids map to actions: 2 profile, 3 text post, 4 photo post, 5 friends, 6 send
			// request; other ids do nothing.
			if (task.requestId == 2) {
				task.manager.requestProfile(task.activity, task.listener);
			} else if (task.requestId == 3) {
				if (task.params != null) {
					String msg = task.params.getString("message");
					String link = task.params.getString("link");
					String name = task.params.getString("description");
					String feedid = task.params.getString("feedid");
					
					// Values are read out before clear(), because clear() empties the same bundle
					// they came from.
					task.params.clear(); // recycle
					task.manager.postText(task.activity, msg, link, name, feedid, task.listener);
				}
			} else if (task.requestId == 4) {
				if (task.params != null) {
					String msg = task.params.getString("message");
					byte[] data = task.params.getByteArray("photo");
					
					task.params.clear(); // recycle
					task.manager.postImage(task.activity, msg, data, task.listener);
				}
			} else if (task.requestId == 5) {
				task.manager.requestFriends(task.activity, task.listener);
			} else if (task.requestId == 6) {
				if (task.params != null) {
					String[] ids = task.params.getStringArray("ids_array");
					String title = task.params.getString("title");
					String content = task.params.getString("message");
					task.params.clear();
					task.manager.sendRequest(task.activity, ids, title, content, task.listener);
				} else {
					AyLog.warn(AYPLUSSocialBase.TAG, "authorize complete but send request data null");
				}
			}
		} else {
			// Any non-zero login result, including a cancel, is reported as a failure.
			task.manager.notifyListener(task.listener, task.requestId, 1, null);
		}
	}
}
