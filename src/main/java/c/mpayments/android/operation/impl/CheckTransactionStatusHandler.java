/*
 * Runs on the Looper of the thread that constructed it and turns message codes from
 * CheckTransactionStatusTask into callback calls. Codes 1 and 2 dismiss the wait dialog before
 * reporting. Code 4 does so only when the operation is not stopped. Code 3 reports progress and
 * leaves the dialog alone. Each callback call is skipped when getCallback returns null.
 */
package c.mpayments.android.operation.impl;

import android.os.Handler;
import android.os.Message;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Brings the results of CheckTransactionStatusTask to the thread that built the operation:
 * 1 completed, 2 failed, 3 still pending (polling goes on), 4 canceled, 5 show the wait dialog.
 */
class CheckTransactionStatusHandler extends Handler {
	final CheckTransactionStatusOperation operation;

	CheckTransactionStatusHandler(CheckTransactionStatusOperation operation) {
		this.operation = operation;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				Logger.debug("Received message 'OPERATION_COMPLETE'.", "CheckTransactionStatusOperation");
				operation.dismissWaitDialog();
				if (operation.getCallback() != null)
					operation.getCallback().onSuccess();
				break;
			case 2:
				Logger.debug("Received message 'OPERATION_FAILED'.", "CheckTransactionStatusOperation");
				operation.dismissWaitDialog();
				if (operation.getCallback() != null)
					operation.getCallback().onError();
				break;
			case 3:
				Logger.debug("Received message 'OPERATION_PENDING'.", "CheckTransactionStatusOperation");
				if (operation.getCallback() != null)
					operation.getCallback().onProgress();
				break;
			case 4:
				// stop() has already reported the cancel
				if (!operation.isStopped()) {
					Logger.debug("Received message 'OPERATION_CANCELED'.", "CheckTransactionStatusOperation");
					operation.dismissWaitDialog();
					if (operation.getCallback() != null)
						operation.getCallback().onCanceled();
				}
				break;
			case 5:
				Logger.debug("Received message 'OPERATION_SHOW_WAIT_DIALOG'.", "CheckTransactionStatusOperation");
				// The dialog is held weakly, so the operation does not keep it alive. A non-null
				// waitDialogRef also keeps the task from asking for another dialog until Wait,
				// Back or Cancel clears it.
				MessageDialog dialog = operation.createWaitDialog();
				operation.waitDialogRef = new WeakReference(dialog);
				dialog.show();
				operation.waitDialogShown = true;
				break;
		}
	}
}
