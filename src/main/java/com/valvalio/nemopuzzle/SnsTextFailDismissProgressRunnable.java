/*
 * Logs the text-fail SNS callback and closes this activity's loading dialog through the static
 * NemoPuzzleActivity.dismissLoadingDialog.
 */
package com.valvalio.nemopuzzle;

final class SnsTextFailDismissProgressRunnable implements Runnable {

	final NemoPuzzleActivity activity;
	
	SnsTextFailDismissProgressRunnable(final NemoPuzzleActivity activity) {
		this.activity = activity;		
	}
	
	@Override
	public final void run() {
		Logger.info(NemoPuzzleActivity.TAG, "SNS callback dismiss progress");
		NemoPuzzleActivity.dismissLoadingDialog(activity);
	}
}
