/*
 * Count-up tick for GameTimer: while running is set, each run stores the clock in currentTime,
 * passes currentTime minus startTime to the callback and reposts itself 50 ms later; clearing
 * running ends the chain at the next run.
 */
package com.valvalio.nemopuzzle;

import android.os.SystemClock;

/**************************************************************
 * Timer Tick Runnable for elapsed timer
 *************************************************************/
final class ElapsedTickRunnable implements Runnable {
	
	final GameTimer timer;
	
	ElapsedTickRunnable(final GameTimer timer) {
		this.timer = timer;
	}
	
	@Override
	public final synchronized void run() {
		if (this.timer.running) {
			this.timer.currentTime = SystemClock.elapsedRealtime();
			long elapsed = this.timer.currentTime - this.timer.startTime;

			if (this.timer.callback != null) {
				this.timer.callback.onTick(elapsed);
			}
			this.timer.handler.postDelayed(this, 50);
		}
	}
}
