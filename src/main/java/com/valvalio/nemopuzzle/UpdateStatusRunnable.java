/*
 * Calls puzzleView.endWithResult with the current image source from puzzleSettings, skipping the
 * call while puzzleView is null.
 */
package com.valvalio.nemopuzzle;

final class UpdateStatusRunnable implements Runnable {

	final NemoPuzzleActivity activity;
	
	UpdateStatusRunnable(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if(activity.puzzleView != null)
			activity.puzzleView.endWithResult(activity.puzzleSettings.getImageSource());
	}
}
