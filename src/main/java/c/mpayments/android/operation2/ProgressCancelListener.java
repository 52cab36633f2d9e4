/*
 * Canceling the products progress dialog calls stop, which interrupts the worker. The task then
 * posts message 4, and the handler reports the cancel.
 */
package c.mpayments.android.operation2;

import android.content.DialogInterface;

import c.mpayments.android.util.Logger;

class ProgressCancelListener implements DialogInterface.OnCancelListener {

	final GetPurchaseProductsOperation operation;
	
	ProgressCancelListener(GetPurchaseProductsOperation operation) {
		this.operation = operation;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.log("User canceled progress dialog by pressing 'back' button", "GetPurchaseProductsOperation");

		operation.stop();
	}
	
}
