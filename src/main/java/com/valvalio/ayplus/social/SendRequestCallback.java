/*
 * Turns the outcome of a send-request dialog into a type 6 result. A cancel gives code 2 and
 * errors give code 1. Completion gathers the receiver ids and the request id into a new bundle.
 * The caller's params bundle is cleared on every path.
 */
package com.valvalio.ayplus.social;

import android.os.Bundle;

import java.util.ArrayList;

import com.valvalio.ayplus.AyLog;

final class SendRequestCallback implements AuthListener {

	final AYPLUSSocialBase manager;
	final AYPLUSSocialResultListener listener;
	final Bundle params;

	SendRequestCallback(AYPLUSSocialBase manager, AYPLUSSocialResultListener listener, Bundle params) {
		this.manager = manager;
		this.listener = listener;
		this.params = params;
	}
	
	public final void onCancel() {
		AyLog.warn(AYPLUSSocialBase.TAG, "adp send request cancel");
		if (params != null) {
			params.clear();
		}
		manager.notifyListener(listener, 6, 2, null);
	}

	public final void onComplete(Bundle values) {
		AyLog.verbose(AYPLUSSocialBase.TAG, "adp send request complete " + values);
		
		try {
			values.keySet();
			// All keys but one are taken as receivers: keys request, to[0], to[1] give size 2; a
			// bundle with only one key gives 0 and is reported as a cancel.
			int size = values.keySet().size() - 1;
			if (size <= 0) {
				manager.notifyListener(listener, 6, 2, null);
			} else {
				ArrayList<String> arr = new ArrayList<String>();
				String id = null;
				for (int i = 0; i < size; i++) {
					// Keys follow to[0], to[1] and so on; a missing index is skipped rather than
					// stored as null.
					id = values.getString("to[" + String.format("%1$d", i) + "]");
					if (id != null) {
						arr.add(id);
					}
					AyLog.debug(AYPLUSSocialBase.TAG, "receiver id=" + id);					
				}
				
				String[] sArr = arr.toArray(new String[arr.size()]);
				id = values.getString("request"); // request id
				AyLog.verbose(AYPLUSSocialBase.TAG, "adp send request complete " + id + ", " + sArr.length);
				
				Bundle rtnValue = new Bundle();
				rtnValue.putString("REQUEST_RESULT_ID", id);
				rtnValue.putStringArray("REQUEST_RECEIVER_IDS", sArr);
				if (params != null) params.clear();
				manager.notifyListener(listener, 6, 0, rtnValue);
			}
		} catch (Throwable e) {
			AyLog.warn(AYPLUSSocialBase.TAG, "adp send request complete error " + e);
			e.printStackTrace();
			if (params != null) params.clear();
			manager.notifyListener(listener, 6, 1, null);
		}
	}

	public final void onError(DialogError e) {
		AyLog.warn(AYPLUSSocialBase.TAG, "adp send request error " + e);
		if (params != null) params.clear();
		manager.notifyListener(listener, 6, 1, null);
	}

	public final void onAdpError(SocialException ex) {
		AyLog.warn(AYPLUSSocialBase.TAG, "adp send request sns error " + ex + ", " + params);
		if (params != null) params.clear();
		manager.notifyListener(listener, 6, 1, AYPLUSSocialError.SERVER_ERROR);
	}
}
