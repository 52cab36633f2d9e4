package com.valvalio.nemopuzzle;

final class ApplyConfigRunnable implements Runnable {

	final NemoPuzzleActivity activity;
	
	ApplyConfigRunnable(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// Skipped while the clock view is null; passes the current fcoin seconds offset.
		if(activity.fcoinClockView != null)
			activity.fcoinClockView.setProgress(activity.fcoinSecondsOffset);
	}
}
