/*
 * Handles Cancel on the wait dialog: it closes the dialog and interrupts the polling thread, which
 * aborts the confirmation.
 */
package c.mpayments.android.operation.impl;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class CancelClickListener implements View.OnClickListener {
    final SendConfirmationOperation operation;
    final MessageDialog dialog;

    CancelClickListener(SendConfirmationOperation operation, MessageDialog dialog) {
        this.operation = operation;
        this.dialog = dialog;
    }

    /**
     * User tapped 'Cancel' button.
     *
     * @param v Button that was tapped.
     */
    @Override public void onClick(View v) {
        Logger.log(
                "User clicked 'Cancel' button.",
                "SendConfirmationOperation"
        );

        dialog.dismiss();
        if (operation.waitDialog != null && operation.waitDialog.get() != null) {
            operation.waitDialog.clear();
            operation.waitDialog = null;
        }
        // ConfirmationSender sees the interrupt in one of two places: during its 2-second sleep,
        // or through Thread.interrupted() after a parsed response. Both paths send message 4,
        // which ConfirmationHandler turns into onCanceled() unless the operation is stopped.
        if (operation.thread != null && operation.thread.isAlive()) {
            operation.thread.interrupt();
        }
        operation.waitDialogShown = false;
    }
}
