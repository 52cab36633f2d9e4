/*
 * Handles Cancel on the wait dialog: dismisses it, drops the operation's weak reference and
 * interrupts a still-running worker. The cancel report then comes from the task via the handler.
 * Unlike Wait and Back, it leaves lastCheckTime unchanged.
 */
package c.mpayments.android.operation.impl;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

/**
 * Cancel interrupts the polling thread, which then reports the cancel through the handler.
 */
class CheckTransactionCancelListener implements View.OnClickListener {
	final CheckTransactionStatusOperation operation;
	final MessageDialog dialog;

	CheckTransactionCancelListener(CheckTransactionStatusOperation operation, MessageDialog dialog) {
		this.operation = operation;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("User clicked 'Cancel' button.", "CheckTransactionStatusOperation");
		dialog.dismiss();
		if (operation.waitDialogRef != null) {
			operation.waitDialogRef.clear();
			operation.waitDialogRef = null;
		}
		// The task notices the interrupt at its Thread.interrupted check or its next sleep, and
		// either way sends message 4.
		if (operation.worker != null && operation.worker.isAlive()) {
			operation.worker.interrupt();
		}
		operation.waitDialogShown = false;
	}
}
