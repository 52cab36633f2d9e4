/*
 * Writes a person to the database when run and passes the returned string to the callback.
 */
package com.valvalio.ayplus.social;

import android.content.Context;

/**
 * 處理指定 person, 並將結果字串交給 callback (失敗時為 null)
 */
final class PersonFetchTask implements Runnable {
	final Context context;
	final AYPLUSPerson person;
	final ResponseCallback callback;
	
	PersonFetchTask(Context context,
			AYPLUSPerson person, ResponseCallback callback) {
		this.context = context;
		this.person = person;
		this.callback = callback;
	}
	
	public final void run() {
		String result = null;
		try {
			result = AYPLUSSocialBase.writePersonToDb(context, person);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Placed in finally so the callback fires even when the write throws; it then receives
			// null.
			if (callback != null) {
				callback.onResponse(result);
			}
		}
	}
}
