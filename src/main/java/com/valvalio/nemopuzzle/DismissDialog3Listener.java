/*
 * Dismisses the dialog, then calls removeDialog(3) so the activity drops its managed instance and
 * a later showDialog(3) rebuilds it.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class DismissDialog3Listener implements DialogInterface.OnClickListener {

	final NemoPuzzleActivity activity;
	
	DismissDialog3Listener(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		activity.removeDialog(3);
	}
}
