/*
 * When the progress dialog is cancelled, stops the pending update check in UpdateManager.checkTask
 * with cancelCheck and cancel(true), then clears the static reference.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {

	final NemoPuzzleActivity activity;
	
	ProgressCancelListener(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialog) {
		if(UpdateManager.checkTask != null) {
			UpdateManager.checkTask.cancelCheck();
			UpdateManager.checkTask.cancel(true);
		}
		// Cleared on every cancel, even when it was already null, so no reference to the old task
		// remains.
		UpdateManager.checkTask = null;
	}
}
