/*
 * Millisecond game clock that counts up or counts down to a limit. start records startTime and
 * posts the chosen tick runnable, which updates currentTime and reposts itself every 50 ms while
 * running is true. stop only clears running, and resume shifts startTime by the paused span before
 * posting again. The tick runnables read and write the package-visible fields directly.
 */
package com.valvalio.nemopuzzle;

import android.os.Handler;
import android.os.SystemClock;

/**************************************************************
 * Game timer
 *************************************************************/
public class GameTimer {
	private static final String TAG = GameTimer.class.getName();
	
    private int mode = 0;
    long limit = 0;
    private Runnable tickTask = null;   
    TimerCallback callback = null;
	long currentTime = 0;
	long startTime = 0;
	boolean running = false;
	/**
	 * new Handler() binds to the Looper of the constructing thread, so the timer must be built on
	 * such a thread, and its ticks run there.
	 */
	Handler handler = new Handler();
	
	private Runnable countUpTick = new ElapsedTickRunnable(this);	
	private Runnable countDownTick = new CountdownTickRunnable(this);	
	
	/**
	 * Default constructor
	 */
	public GameTimer() {
		super();
		this.mode = 1;
		this.limit = -1;
		this.tickTask = this.countUpTick;
	}
	
	/**
	 * Constructor with parameter
	 * @param type 0 counts up, 1 counts down from limit
	 * @param limit countdown limit
	 * @throws PuzzleException on an unknown type or a negative limit
	 */
	public GameTimer(final int type, final long limit) throws PuzzleException {
		super();
		this.mode = type;
		// Type 0 ignores limit; type 1 rejects a negative limit, and a limit of 0 finishes on the
		// first tick.
		if (type == 0) {
			this.limit = -1;
			this.tickTask = this.countUpTick;
		} else if (type == 1) {
			if (limit >= 0) {
				this.limit = limit;
				this.tickTask = this.countDownTick;
			} else {
				throw new PuzzleException("Illegal argument " + limit);
			}
		} else {
			throw new PuzzleException("Illegal argument " + type);
		}
	}

	/**
	 * Start timer
	 */
	protected final synchronized void start() {
		this.handler.postDelayed(this.tickTask, 50);
		this.startTime = SystemClock.elapsedRealtime();
		this.running = true;
	}
	
	/**
	 * Set callback
	 * @param cb
	 */
	protected final synchronized void setCallback(final TimerCallback cb) {
		this.callback = cb;
	}
	
	/**
	 * Pause timer
	 */
	protected final synchronized void stop() {
		this.running = false;
	}
	
	/**
	 * Continue to count
	 */
	protected final synchronized void resume() {
		Logger.verbose(TAG, "resume 1[" + this.startTime + "," + this.currentTime + "] diff=" + (this.currentTime - this.startTime));
		// Example: started at 1000, last tick at 5000 (4000 elapsed), resumed at 9000 gives
		// startTime 5000, so the clock continues from 4000. If no tick ever ran, currentTime is
		// still 0 and startTime stays as it is.
		if ((this.currentTime - this.startTime) >= 0) {
			this.startTime = (this.startTime + SystemClock.elapsedRealtime() - this.currentTime);
			Logger.verbose(TAG, "resume 2[" + this.startTime + "," + this.currentTime + "] diff=" + (this.currentTime - this.startTime));
		} else {
			Logger.verbose(TAG, "resume 3[" + this.startTime + "," + this.currentTime + "] diff=" + (this.currentTime - this.startTime));
		}
		
		
		this.handler.postDelayed(this.tickTask, 50);
		this.running = true;
	}
	
	/**
	 * Get time
	 * @return time
	 */
	protected final synchronized long getElapsed() {
		// Uses the last tick's clock, so the value can trail real time by about one 50 ms tick.
		return this.currentTime - this.startTime;
	}
	
	/**
	 * Stop the timer and release its resources
	 */
	protected final synchronized void release() {
		// Clearing running first lets a pending tick return without touching the handler; after
		// this call start and resume cannot be used, because handler is null.
		stop();
		if (this.running) {
			this.running = false;
		}
		if (this.callback != null) {
			this.callback = null;
		}
		if (this.tickTask != null) {
			this.tickTask = null;
		}
		if (this.handler != null) {
			this.handler = null;
		}
	}
}
