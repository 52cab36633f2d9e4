/*
 * Receives PurchaseProductsTask's codes on the handler's thread. It first dismisses the progress
 * dialog if still showing, then maps 1, 2 and 4 to the callback's success, error and cancel.
 */
package c.mpayments.android.operation2;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import c.mpayments.android.util.Logger;

class PurchaseProductsHandler extends Handler {
	
	final GetPurchaseProductsOperation operation;
	
	PurchaseProductsHandler(GetPurchaseProductsOperation operation) {
		this.operation = operation;
	}
	
	@Override
	public void handleMessage(Message inputMessage) {
		// check if progress dialog is shown on screen, and dismiss it
		if (operation.progressDialog != null && operation.progressDialog.get() != null && ((Dialog) operation.progressDialog.get()).isShowing()) {
			((Dialog) operation.progressDialog.get()).dismiss();
		}

		// Any other code only closes the dialog and makes no callback.
		switch (inputMessage.what) {
			case 1:
				Logger.log("Received message 'OPERATION_COMPLETED'.", "GetPurchaseProductsOperation");
				operation.getListener().onSuccess();
				break;
			case 2:
				Logger.log("Received message 'OPERATION_FAILED'.", "GetPurchaseProductsOperation");
				operation.getListener().onError();
				break;
			case 4:
				Logger.log("Received messge 'OPERATION_CANCELED'.", "GetPurchaseProductsOperation");
				// This is the only cancel callback on this path, since stop itself only interrupts
				// the worker.
				operation.getListener().onCanceled();
				break;
		}
	}
}
