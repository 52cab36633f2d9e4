/*
 * Handles the Cancel button on the purchase wait dialog. It dismisses the dialog, forgets the
 * operation's weak reference and interrupts the polling worker thread.
 */
package c.mpayments.android.operation2;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class CancelClickListener implements View.OnClickListener {
	
	final GetPurchaseInstructionOperation operation;

	final MessageDialog dialog;
	
	CancelClickListener(GetPurchaseInstructionOperation operation, MessageDialog dialog) {
		this.operation = operation;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		Logger.log("User clicked 'Cancel' button.", "GetPurchaseInstructionOperation");
		dialog.dismiss();
		if(operation.waitDialog != null && operation.waitDialog.get() != null) {
			operation.waitDialog.clear();		
			operation.waitDialog = null;
		}
		if(operation.worker != null && operation.worker.isAlive()) {
			// PurchaseInstructionTask sees this interrupt either in Thread.sleep or through
			// Thread.interrupted() after a parsed response, and each path posts message 4 (cancel)
			// to the handler.
			operation.worker.interrupt();
		}
		operation.waitDialogShown = false;
	}	
}
