/*
 * Handles Back on the wait dialog: it closes the dialog and lets polling continue with a fresh
 * wait window.
 */
package c.mpayments.android.operation.impl;

import android.content.DialogInterface;

import c.mpayments.android.util.Logger;

class BackPressListener implements DialogInterface.OnCancelListener {
    final SendConfirmationOperation operation;

    BackPressListener(SendConfirmationOperation operation) {
        this.operation = operation;
    }

    /**
     * User pressed hardware 'Back' button.
     *
     * @param dialog Dialog inside which 'back' button was tapped.
     */
    @Override public void onCancel(DialogInterface dialog) {
        Logger.log(
                "User clicked 'Back' button.",
                "SendConfirmationOperation"
        );

        dialog.dismiss();
        // ConfirmationSender asks for the dialog only while waitDialog is null, so dropping the
        // reference allows another prompt.
        if (operation.waitDialog != null && operation.waitDialog.get() != null) {
            operation.waitDialog.clear();
            operation.waitDialog = null;
        }
        // Restarting the clock delays that next prompt by another 20000 ms of polling.
        operation.startTime = System.currentTimeMillis();
        operation.waitDialogShown = false;
    }
}
