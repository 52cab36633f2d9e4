/*
 * Runs when the wait dialog is cancelled. It dismisses the dialog, drops the operation's reference
 * to it and resets lastCheckTime, so the task waits another full POLL_TIMEOUT_MS before asking for
 * the dialog again.
 */
package c.mpayments.android.operation.impl;

import android.content.DialogInterface;

import c.mpayments.android.util.Logger;

/**
 * Back behaves like Wait: polling continues and the wait-dialog window restarts.
 */
class CheckTransactionBackListener implements DialogInterface.OnCancelListener {
	final CheckTransactionStatusOperation operation;

	CheckTransactionBackListener(CheckTransactionStatusOperation operation) {
		this.operation = operation;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.debug("User clicked 'Back' button.", "CheckTransactionStatusOperation");
		dialog.dismiss();
		if (operation.waitDialogRef != null) {
			operation.waitDialogRef.clear();
			// Set to null, not just cleared, because the task asks for a new dialog only while
			// waitDialogRef is null.
			operation.waitDialogRef = null;
		}
		operation.lastCheckTime = System.currentTimeMillis();
		operation.waitDialogShown = false;
	}
}
