/*
 * Loads the Fcoin balance in the background, then marks the VCS initialized, refreshes the coin
 * view and reports to an optional listener. params[0] is the mode and params[1] the share flag,
 * passed by AyplusVcs_getFcoinInfo.
 */
package com.valvalio.ayplus.vcs;

import android.os.AsyncTask;

final class FcoinInitTask extends AsyncTask<Integer, Void, Boolean> {

	 VcsListener listener;
	 final AYPLUSVcs owner;
	 
	FcoinInitTask(AYPLUSVcs owner, VcsListener listener) {
		super();
		this.owner = owner;
		this.listener = listener;
	}
	protected final void onPreExecute() {

	}

	@Override
	protected final Boolean doInBackground(Integer... params) {
		FcoinManager.getFcoin(params[0],params[1]);
				
		return true;
	}

	protected final void onPostExecute(Boolean completed) {
		// Must come before getFcoin, which otherwise returns AYPLUS_VCS_INIT_INCOMPLETE (-255).
		AYPLUSVcs.initialized = true;
		owner.update_fcoinView(AYPLUSVcs.activity, null, 0);
		// call back if a listener is specified
		if (listener != null)
			
			listener.onVcsStatus(VcsListener.ACTION_INIT_VCS,
					VcsListener.VCS_RESULT_OK, owner.getFcoin(0, false));
	}
	
}
