/*
 * Hides the ad for this activity through the static accountSdk, doing nothing and logging nothing
 * while accountSdk is null.
 */
package com.valvalio.nemopuzzle;

final class HideAdRunnable implements Runnable {

	final NemoPuzzleActivity activity;
	
	HideAdRunnable(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if(NemoPuzzleActivity.accountSdk != null) {
			Logger.debug(NemoPuzzleActivity.TAG, "hide ad run");
			NemoPuzzleActivity.accountSdk.hideAd(activity);
		}
	}
}
