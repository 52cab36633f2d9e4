/*
 * Posted by DismissDialog6PostListener; ends the puzzle with the current image source, and is
 * skipped when either puzzleView or puzzleSettings is null.
 */
package com.valvalio.nemopuzzle;

final class RefreshHandleRunnable implements Runnable {

	final DismissDialog6PostListener parent;
	
	RefreshHandleRunnable(final DismissDialog6PostListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		if(parent.activity.puzzleView != null && parent.activity.puzzleSettings != null)
			parent.activity.puzzleView.endWithResult(parent.activity.puzzleSettings.getImageSource());
	}
}
