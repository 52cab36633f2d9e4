/*
 * Dialog click listener whose onClick takes no action, so a button given it does no extra work
 * when pressed.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class NoOpClickListenerFour implements DialogInterface.OnClickListener {

	final NemoPuzzleActivity activity;
	
	NoOpClickListenerFour(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
