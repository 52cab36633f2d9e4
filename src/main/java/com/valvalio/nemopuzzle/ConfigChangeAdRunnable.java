/*
 * Logs, then asks the static accountSdk to show an ad inside the view with id R.id.Advertisement
 * of this activity.
 */
package com.valvalio.nemopuzzle;

final class ConfigChangeAdRunnable implements Runnable {

	final NemoPuzzleActivity activity;
	
	ConfigChangeAdRunnable(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		Logger.verbose(NemoPuzzleActivity.TAG, "onConfigurationChanged run show");
		NemoPuzzleActivity.accountSdk.showAd(activity, R.id.Advertisement);
	}
}
