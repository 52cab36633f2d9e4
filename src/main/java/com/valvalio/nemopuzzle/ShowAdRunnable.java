/*
 * Shows an ad in the R.id.Advertisement view through the static accountSdk; while accountSdk is
 * null the run is skipped without logging.
 */
package com.valvalio.nemopuzzle;

final class ShowAdRunnable implements Runnable {

	final NemoPuzzleActivity activity;
	
	ShowAdRunnable(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if(NemoPuzzleActivity.accountSdk != null) {
			Logger.debug(NemoPuzzleActivity.TAG, "show ad run");
			NemoPuzzleActivity.accountSdk.showAd(activity, R.id.Advertisement);	
		}
	}
}
