/*
 * When the update check finishes, logs the milliseconds since downloadCheckStart and starts the
 * default photo download for the current image source.
 */
package com.valvalio.nemopuzzle;

final class UpdateCheckCallback implements UpdateCallback {

	final NemoPuzzleActivity activity;
	
	UpdateCheckCallback(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckFinished() {
		Logger.error(NemoPuzzleActivity.TAG, "init check update (checked) " + (System.currentTimeMillis() - activity.downloadCheckStart));
		activity.initDownloadDefaultPhoto(activity.puzzleSettings.getImageSource());
	}
}
