/*
 * Reposts a PostLayoutCheckRunnable onto rootView's queue so the check runs in a later UI pass;
 * skipped while rootView is null.
 */
package com.valvalio.nemopuzzle;

final class PostLayoutRunnable implements Runnable {

	final NemoPuzzleActivity activity;
	
	PostLayoutRunnable(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if(activity.rootView != null) {
			activity.rootView.post(new PostLayoutCheckRunnable(this));
		}
	}
}
