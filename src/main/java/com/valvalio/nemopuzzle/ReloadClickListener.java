/*
 * Defers click handling by posting a ReloadRunnable that carries the clicked view onto rootView;
 * clicks are dropped while rootView is null.
 */
package com.valvalio.nemopuzzle;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {

	final NemoPuzzleActivity activity;
	
	ReloadClickListener(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		if(activity.rootView != null) {
			activity.rootView.post(new ReloadRunnable(this, view));
		}
	}
}
