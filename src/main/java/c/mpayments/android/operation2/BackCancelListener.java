/*
 * Reacts to Back on the purchase wait dialog. It dismisses the dialog, drops the operation's weak
 * reference to it and restarts the wait timer, while polling goes on.
 */
package c.mpayments.android.operation2;

import android.content.DialogInterface;

import c.mpayments.android.util.Logger;

class BackCancelListener implements DialogInterface.OnCancelListener {
	
	final GetPurchaseInstructionOperation operation;
	
	BackCancelListener(GetPurchaseInstructionOperation operation) {
		this.operation = operation;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.log("User clicked 'Back' button.", "GetPurchaseInstructionOperation");
		dialog.dismiss();
		if(operation.waitDialog != null && operation.waitDialog.get() != null) {
			operation.waitDialog.clear();
			operation.waitDialog = null;
		}
		// Resetting startTime, with waitDialog now null, means the task offers the dialog again
		// only after another 10000 ms of polling.
		operation.startTime = System.currentTimeMillis();
		operation.waitDialogShown = false;
	}	
}
