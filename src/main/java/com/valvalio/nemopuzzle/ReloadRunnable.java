/*
 * Runs from rootView's queue for ReloadClickListener and calls initDownloadDefaultPhoto(0) only
 * when the clicked view is the default reload button.
 */
package com.valvalio.nemopuzzle;

import android.view.View;

final class ReloadRunnable implements Runnable {
	
	final ReloadClickListener parent;
	private final View view;
	
	ReloadRunnable(final ReloadClickListener parent, final View view) {
		this.parent = parent;
		this.view = view;
	}
	
	@Override
	public final void run() {
		if(view.getId() == R.id.nemopuzzle_main_default_reload_btn) {
			parent.activity.initDownloadDefaultPhoto(0);
		}
	}
}
