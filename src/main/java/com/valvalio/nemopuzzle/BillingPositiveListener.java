/*
 * Handles the billing dialog's positive button by clearing allowMessages, starting billing on the
 * activity, then dismissing the dialog.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class BillingPositiveListener implements DialogInterface.OnClickListener {

	final NemoPuzzleActivity activity;
	
	BillingPositiveListener(final NemoPuzzleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		Logger.verbose(NemoPuzzleActivity.TAG, "billing dialog positive onClick " + dialog +", " + which);
		activity.allowMessages = false;
		activity.startBilling();
		dialog.dismiss();
		// removeDialog(21) drops the activity's managed instance, so a later showDialog(21) builds
		// the dialog afresh.
		activity.removeDialog(21);
	}
}
