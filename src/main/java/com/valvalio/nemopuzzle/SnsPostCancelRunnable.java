/*
 * Logs the cancelled SNS post and shows the nemopuzzle_msg_post_canceled string as a status
 * message through NemoPuzzleActivity.postStatusMessage.
 */
package com.valvalio.nemopuzzle;

final class SnsPostCancelRunnable implements Runnable {

	final NemoPuzzleActivity activity;
	
	SnsPostCancelRunnable(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		Logger.info(NemoPuzzleActivity.TAG, "SNS callback post cancel");
		NemoPuzzleActivity.postStatusMessage(activity, 
			activity.getResources().getString(R.string.nemopuzzle_msg_post_canceled));
	}
}
