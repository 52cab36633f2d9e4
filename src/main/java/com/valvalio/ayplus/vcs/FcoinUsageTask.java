/*
 * Records one coin usage in the background through FcoinManager.updateFcoin. params are vcsMode
 * then coins used, passed by fcoin_usage_updateDB, and the share flag is read when the task runs.
 */
package com.valvalio.ayplus.vcs;

import android.os.AsyncTask;

final class FcoinUsageTask extends AsyncTask<Integer, Void, Boolean> {

	final AYPLUSVcs owner;
	
	FcoinUsageTask(AYPLUSVcs owner) {
		this.owner = owner;
	}
	
	protected final void onPreExecute() {
		
	}

	@Override
	protected final Boolean doInBackground(Integer... params) {
		// record the coin usage
		       FcoinManager.updateFcoin(params[0], params[1], AYPLUSVcs.shareMode);
				return true;
		
		
	}

	protected final void onPostExecute(Boolean completed) {
		
	}
	
}
