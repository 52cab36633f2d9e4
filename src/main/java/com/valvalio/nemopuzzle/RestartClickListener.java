/*
 * Restarts the game directly on a dialog click; unlike the DismissDialog listeners, it neither
 * dismisses nor removes the dialog.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class RestartClickListener implements DialogInterface.OnClickListener {

	final NemoPuzzleActivity activity;
	
	RestartClickListener(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.restartGame();
	}
}
