/*
 * Last step of the DismissDialog6PostListener chain, reaching the activity through two parent
 * links; image source 0 triggers initDownloadDefaultPhoto(0), any other source calls
 * puzzleView.initialize(false).
 */
package com.valvalio.nemopuzzle;

final class PostCheckRunnable implements Runnable {

	final DelayedPostRunnable parent;
	
	PostCheckRunnable(final DelayedPostRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		if(parent.parent.activity.puzzleView != null) {
			if(parent.parent.activity.puzzleSettings.getImageSource() == 0) {
				parent.parent.activity.initDownloadDefaultPhoto(0);
			} else {
				parent.parent.activity.puzzleView.initialize(false);
			}
		}
	}
}
