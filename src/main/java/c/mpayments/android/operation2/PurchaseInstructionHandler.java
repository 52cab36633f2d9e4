/*
 * Runs on the handler's thread and turns the integer codes from PurchaseInstructionTask into
 * callbacks or UI: 1 success, 2 error, 4 cancel, 5 show the wait dialog. Any other code is
 * ignored.
 */
package c.mpayments.android.operation2;

import android.os.Handler;
import android.os.Message;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

import java.lang.ref.WeakReference;

class PurchaseInstructionHandler extends Handler {
	
	final GetPurchaseInstructionOperation operation;
	
	PurchaseInstructionHandler(GetPurchaseInstructionOperation operation) {
		this.operation = operation;
	}

	@Override
	public void handleMessage(Message inputMessage) {
		switch (inputMessage.what) {
			case 1:
				Logger.log("Received message 'OPERATION_COMPLETE'.", "GetPurchaseInstructionOperation");
				operation.getListener().onSuccess();
				break;
			case 2:
				Logger.log("Received message 'OPERATION_FAILED'.", "GetPurchaseInstructionOperation");
				operation.getListener().onError();
				break;
			case 4:
				// stop() already sets stopped and calls onCanceled, so a cancel message arriving
				// afterwards is only logged and no second onCanceled is made.
				if(!operation.isStopped()) {
					Logger.log("Received message 'OPERATION_CANCELED'.", "GetPurchaseInstructionOperation");
					if(operation.getListener() != null)
						operation.getListener().onCanceled();
				} else
					Logger.log("Operation is already stopped.", "GetPurchaseInstructionOperation");
				break;
			case 5:
				Logger.log("Received message 'OPERATION_SHOW_WAIT_DIALOG'.", "GetPurchaseInstructionOperation");
				MessageDialog dialog = operation.createWaitDialog();
				// Storing the reference makes waitDialog non-null, which stops the task from
				// posting message 5 again while this dialog is referenced.
				operation.waitDialog = new WeakReference(dialog);
				
				dialog.show();

				break;
		}	
	}
}
