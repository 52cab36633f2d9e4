/*
 * Handles the dialog 6 button by queueing RefreshHandleRunnable on rootView to end the puzzle and
 * scheduling DelayedPostRunnable on workHandler to reinitialise it, then dismissing and removing
 * dialog 6.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class DismissDialog6PostListener implements DialogInterface.OnClickListener {

	final NemoPuzzleActivity activity;
	
	DismissDialog6PostListener(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		
		// refresh and update status
		if(activity.rootView != null) {
			activity.rootView.post(new RefreshHandleRunnable(this));
		}
		
		if(activity.workHandler != null) {
			// Skipped when workHandler is null; DelayedPostRunnable later reposts onto rootView,
			// so the reinitialisation still runs on the UI thread.
			activity.workHandler.postDelayed(new DelayedPostRunnable(this), 1000);
		}
		dialog.dismiss();
		activity.removeDialog(6);
	}
}
