/*
 * Dismisses dialog 4 and drops its managed instance with removeDialog before calling
 * finishAndQuit, so the dialog is gone before the activity finishes.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class DismissDialog4ResetListener implements DialogInterface.OnClickListener {

	final NemoPuzzleActivity activity;
	
	DismissDialog4ResetListener(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		activity.removeDialog(4);
		activity.finishAndQuit();
	}
}
