/*
 * Logs the photo-cancel SNS callback and closes this activity's loading dialog through the static
 * NemoPuzzleActivity.dismissLoadingDialog.
 */
package com.valvalio.nemopuzzle;

final class SnsPhotoCancelDismissProgressRunnable implements Runnable {

	final NemoPuzzleActivity activity;
	
	SnsPhotoCancelDismissProgressRunnable(final NemoPuzzleActivity activity) {
		this.activity = activity;		
	}
	
	@Override
	public final void run() {
		Logger.info(NemoPuzzleActivity.TAG, "SNS callback dismiss progress");
		NemoPuzzleActivity.dismissLoadingDialog(activity);
	}
}
