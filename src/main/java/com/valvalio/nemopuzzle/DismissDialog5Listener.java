/*
 * Dismisses the dialog, then calls removeDialog(5) so the activity drops its managed instance and
 * a later showDialog(5) rebuilds it.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class DismissDialog5Listener implements DialogInterface.OnClickListener {

	final NemoPuzzleActivity activity;
	
	DismissDialog5Listener(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		activity.removeDialog(5);
	}
}
