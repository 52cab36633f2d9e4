/*
 * Dismisses the dialog, then calls removeDialog(4) so the activity drops its managed instance and
 * a later showDialog(4) rebuilds it.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class DismissDialog4Listener implements DialogInterface.OnClickListener {

	final NemoPuzzleActivity activity;
	
	DismissDialog4Listener(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		activity.removeDialog(4);
	}
}
