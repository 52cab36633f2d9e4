/*
 * Handles Wait on the wait dialog: dismisses it, drops the weak reference and resets
 * lastCheckTime, so another POLL_TIMEOUT_MS must pass before the task asks for the dialog again.
 * The worker is not interrupted; the steps match the Back listener's.
 */
package c.mpayments.android.operation.impl;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

/**
 * Wait keeps polling and restarts the wait-dialog window.
 */
class CheckTransactionWaitListener implements View.OnClickListener {
	final CheckTransactionStatusOperation operation;
	final MessageDialog dialog;

	CheckTransactionWaitListener(CheckTransactionStatusOperation operation, MessageDialog dialog) {
		this.operation = operation;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("User clicked 'Wait' button.", "CheckTransactionStatusOperation");
		dialog.dismiss();
		if (operation.waitDialogRef != null) {
			operation.waitDialogRef.clear();
			operation.waitDialogRef = null;
		}
		operation.lastCheckTime = System.currentTimeMillis();
		operation.waitDialogShown = false;
	}
}
