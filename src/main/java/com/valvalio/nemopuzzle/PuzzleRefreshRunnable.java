/*
 * Runnable holding a StartTouchListener; it releases the start button on that listener's
 * activity's puzzle view when the view exists.
 */
package com.valvalio.nemopuzzle;

final class PuzzleRefreshRunnable implements Runnable {
    final StartTouchListener host;

	PuzzleRefreshRunnable(StartTouchListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		if(host.activity.puzzleView != null) {
			host.activity.puzzleView.releaseStartButton();
		}
	}
}
