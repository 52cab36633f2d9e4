/*
 * Handles Wait on the confirmation wait dialog: it closes the dialog and resumes polling with a
 * fresh wait window.
 */
package c.mpayments.android.operation.impl;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class WaitClickListener implements View.OnClickListener {
    final SendConfirmationOperation operation;
    final MessageDialog dialog;

    WaitClickListener(SendConfirmationOperation operation, MessageDialog dialog) {
        this.operation = operation;
        this.dialog = dialog;
    }

    /**
     * User tapped 'Wait' button.
     *
     * @param v Button that was tapped.
     */
    @Override public void onClick(View v) {
        Logger.log(
                "User clicked 'Wait' button.",
                "SendConfirmationOperation"
        );

        dialog.dismiss();
        // Nulling the reference re-enables ConfirmationSender's check, which asks for the dialog
        // only while waitDialog is null.
        if (operation.waitDialog != null && operation.waitDialog.get() != null) {
            operation.waitDialog.clear();
            operation.waitDialog = null;
        }
        // Resetting startTime puts the next prompt another 20000 ms away; for example, if Wait is
        // tapped at 25 s, the user is asked again around 45 s.
        operation.startTime = System.currentTimeMillis();
        operation.waitDialogShown = false;
    }
}
