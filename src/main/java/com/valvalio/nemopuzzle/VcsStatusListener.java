/*
 * Listens for VCS status callbacks; for code 100 with status 0 and non-negative integer data, it
 * posts an FcoinViewTask to rootView, and any other code or status is only logged.
 */
package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.vcs.VcsListener;

final class VcsStatusListener implements VcsListener {

	final NemoPuzzleActivity activity;
	
	VcsStatusListener(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onVcsStatus(int code, int status, final Object data) {
		Logger.debug(NemoPuzzleActivity.TAG, "vcs listener callback " + code + ", " + status + ", " + data);
		switch(code) {
		case 100:		// status callback
			switch(status) {
			case 0:
				if(data != null) {
					// The data is read as an Integer; 0 or 42 posts the task, while -1 is ignored,
					// as is any value while rootView is null.
					final int value = (Integer) data;
					if(activity.rootView != null && value >= 0) {
						Logger.debug(NemoPuzzleActivity.TAG, "vcs listener callback post start fcoin timer");
						activity.rootView.post(new FcoinViewTask(this));
					}
				}
				break;
			}
			break;
		}
	}
}
