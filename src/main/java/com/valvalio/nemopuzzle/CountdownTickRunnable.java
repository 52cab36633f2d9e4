/*
 * Countdown tick for GameTimer: each run reports the time left to the callback and reposts itself
 * every 50 ms until the limit is reached or running is cleared.
 */
package com.valvalio.nemopuzzle;

import android.os.SystemClock;

/**************************************************************
 * Timer Tick Runnable for countdown timer
 *************************************************************/
final class CountdownTickRunnable implements Runnable {
	
	final GameTimer timer;
	
	CountdownTickRunnable(final GameTimer timer) {
		this.timer = timer;
	}
	
	@Override
	public final synchronized void run() {
		if (this.timer.running) {			
			this.timer.currentTime = SystemClock.elapsedRealtime();
			long remaining = this.timer.limit - (this.timer.currentTime - this.timer.startTime);
			
			if (this.timer.callback != null) {
				// Example: limit 60000 with 59990 ms gone reports 10; a later tick with 60020 gone
				// gives -20, so onTick(0) and onFinish are sent once and the chain ends without a
				// repost.
				if (remaining <= 0) {
					this.timer.callback.onTick(0);
					this.timer.callback.onFinish();
					this.timer.running = false;
					return;
				} else {
					this.timer.callback.onTick(remaining);
				}
			}
			this.timer.handler.postDelayed(this, 50);	
		}
	}
}
