/*
 * Button handler for the no-update dialog: it turns the OK press into a cancel, so the dialog's
 * cancel listener does the same cleanup a back press triggers.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

/**************************************************************
 * Check dialog button listener
 *************************************************************/
final class CheckDialogListener implements DialogInterface.OnClickListener {
	
	final UpdateManager manager;

	CheckDialogListener(final UpdateManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int what) {
		if (DialogInterface.BUTTON_POSITIVE == what) {
			dialog.cancel();
		}
	}
}
