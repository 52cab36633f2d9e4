/*
 * Handles the Wait button on the purchase wait dialog. It dismisses the dialog, drops the weak
 * reference and restarts the wait timer, and the worker keeps polling.
 */
package c.mpayments.android.operation2;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class WaitClickListener implements View.OnClickListener {
	final GetPurchaseInstructionOperation operation;

	final MessageDialog dialog;
	
	WaitClickListener(GetPurchaseInstructionOperation operation, MessageDialog dialog) {
		this.operation = operation;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		Logger.log("User clicked 'Wait' button.", "GetPurchaseInstructionOperation");
		dialog.dismiss();		
		if(operation.waitDialog != null && operation.waitDialog.get() != null) {
			operation.waitDialog.clear();		
			operation.waitDialog = null;
		}
		// With waitDialog null and startTime reset, the task posts message 5 again only after
		// another 10000 ms.
		operation.startTime = System.currentTimeMillis();
		operation.waitDialogShown = false;
	}	
}
