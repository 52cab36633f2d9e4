/*
 * Reacts to the billing message dialog closing by discarding that dialog and then asking the
 * activity to check billing again.
 */
package com.valvalio.nemopuzzle;

import android.content.DialogInterface;

final class BillingDialogDismissListener implements DialogInterface.OnDismissListener {
	final NemoPuzzleActivity activity;
	
    BillingDialogDismissListener(NemoPuzzleActivity activity) {
    	this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
    	Logger.verbose(NemoPuzzleActivity.TAG, "Dismiss billing dialog");
    	// Removing the managed dialog, not just hiding it, makes the activity build it afresh the
    	// next time it is shown.
    	activity.removeDialog(PuzzleConstants.GOOGLE_PAYMENT_MESSAGE_DIALOG);
		activity.checkBilling();
    }
}
