/*
 * Logs the completed SNS post and shows the nemopuzzle_msg_post_completed string as a status
 * message through NemoPuzzleActivity.postStatusMessage.
 */
package com.valvalio.nemopuzzle;

final class SnsPostDoneRunnable implements Runnable {

	final NemoPuzzleActivity activity;
	
	SnsPostDoneRunnable(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		Logger.info(NemoPuzzleActivity.TAG, "SNS callback post done");
		NemoPuzzleActivity.postStatusMessage(activity, activity.getResources().getString(
			R.string.nemopuzzle_msg_post_completed));
	}
}
