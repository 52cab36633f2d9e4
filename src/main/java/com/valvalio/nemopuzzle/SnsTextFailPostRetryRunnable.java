/*
 * Re-enables the positive button of recordDialogAlt after a failed text SNS callback so it can be
 * pressed again; nothing happens while recordDialogAlt is null.
 */
package com.valvalio.nemopuzzle;

import android.app.AlertDialog;
import android.widget.Button;

final class SnsTextFailPostRetryRunnable implements Runnable {

	final NemoPuzzleActivity activity;
	
	SnsTextFailPostRetryRunnable(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if(activity.recordDialogAlt != null) {
			Logger.info(NemoPuzzleActivity.TAG, "SNS callback post re-try");
			final Button positiveButton = activity.recordDialogAlt.getButton(AlertDialog.BUTTON_POSITIVE);
			positiveButton.setEnabled(true);		
		}
	}
}
