/*
 * Logs the failed SNS text post and shows the nemopuzzle_msg_post_failed string as a status
 * message through NemoPuzzleActivity.postStatusMessage.
 */
package com.valvalio.nemopuzzle;

final class SnsTextPostFailRunnable implements Runnable {

	final NemoPuzzleActivity activity;
	
	SnsTextPostFailRunnable(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		Logger.info(NemoPuzzleActivity.TAG, "SNS callback post fail");
		NemoPuzzleActivity.postStatusMessage(activity, 
			activity.getResources().getString(R.string.nemopuzzle_msg_post_failed));
	}
}
