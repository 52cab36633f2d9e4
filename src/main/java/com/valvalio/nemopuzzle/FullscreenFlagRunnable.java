/*
 * Sets FLAG_FULLSCREEN on the activity's window; passing the flag as both value and mask turns it
 * on and leaves every other window flag unchanged.
 */
package com.valvalio.nemopuzzle;

import android.view.WindowManager;

final class FullscreenFlagRunnable implements Runnable {

	final NemoPuzzleActivity activity;
	
	FullscreenFlagRunnable(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
