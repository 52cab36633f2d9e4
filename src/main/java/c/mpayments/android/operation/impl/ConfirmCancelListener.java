/*
 * Handles the Back key on the SMS confirmation dialog the same way as No. It clears dialogShown so
 * recreate will not show the dialog again, dismisses it, and reports onCanceled to the owner's
 * listener.
 */
package c.mpayments.android.operation.impl;

import android.content.DialogInterface;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class ConfirmCancelListener implements DialogInterface.OnCancelListener {
	final SmsSendOperation owner;
	final MessageDialog dialog;
	
	ConfirmCancelListener(SmsSendOperation o, MessageDialog d) {
		owner = o;
		dialog = d;
	 	}

	@Override
	public void onCancel(DialogInterface arg0) {
		Logger.debug("User dismissed dialog by clicking 'Back' button","ShowConfirmationDialogOperation");
		
		//Let's do same thing as for NO button click:
		owner.dialogShown = false;
		dialog.dismiss();			
		
		Logger.debug("Notifying handler with 'onFailed()' signal.","ShowConfirmationDialogOperation");
		// No SMS is sent on this path; cancellation is the only outcome.
		owner.getListener().onCanceled();			
		
	}
	 
}
