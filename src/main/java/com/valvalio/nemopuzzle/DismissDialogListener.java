/*
 * Dismisses the dialog, then calls removeDialog(0) so the activity drops its managed instance and
 * a later showDialog(0) rebuilds it.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	final NemoPuzzleActivity activity;
	
	DismissDialogListener(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		activity.removeDialog(0);
	}
}
