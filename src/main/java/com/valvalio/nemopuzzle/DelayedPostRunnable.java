/*
 * Runs after the 1000 ms delay set by DismissDialog6PostListener and reposts a PostCheckRunnable
 * onto rootView, doing nothing while rootView is null.
 */
package com.valvalio.nemopuzzle;

final class DelayedPostRunnable implements Runnable {

	final DismissDialog6PostListener parent;
	
	DelayedPostRunnable(final DismissDialog6PostListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		if(parent.activity.rootView != null) {
			parent.activity.rootView.post(new PostCheckRunnable(this));
		}
	}
}
