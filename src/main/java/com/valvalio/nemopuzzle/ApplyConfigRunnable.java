package com.valvalio.nemopuzzle;

final class ApplyConfigRunnable implements Runnable {

	final NemoPuzzleActivity activity;
	
	ApplyConfigRunnable(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// Skipped while childView is null; passes the current fcoin seconds offset.
		if(activity.childView != null)
			activity.childView.applyConfig(activity.fcoinSecondsOffset);
	}
}
