/*
 * Calls restartGame on the activity reached through the DismissDialog5PostListener that posted
 * this runnable.
 */
package com.valvalio.nemopuzzle;

final class DelayedUpdateRunnable implements Runnable {

	final DismissDialog5PostListener parent;
	
	DelayedUpdateRunnable(final DismissDialog5PostListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		parent.activity.restartGame();
	}
}
