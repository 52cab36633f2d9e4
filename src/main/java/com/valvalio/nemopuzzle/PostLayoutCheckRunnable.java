/*
 * Reinitialises the puzzle when a view exists: image source 0 triggers initDownloadDefaultPhoto(0)
 * and any other source calls puzzleView.initialize(false); a null puzzleView does nothing.
 */
package com.valvalio.nemopuzzle;

final class PostLayoutCheckRunnable implements Runnable {

	final PostLayoutRunnable parent;
	
	PostLayoutCheckRunnable(final PostLayoutRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		if(parent.activity.puzzleView != null) {
			if(parent.activity.puzzleSettings.getImageSource() == 0) {
				parent.activity.initDownloadDefaultPhoto(0);
			} else {
				parent.activity.puzzleView.initialize(false);
			}
		}
	}
}
