/*
 * Handles Yes on the purchase confirmation dialog: it closes the dialog and reports onSuccess() to
 * the operation's listener.
 */
package c.mpayments.android.operation.impl;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class ConfirmationYesClickListener implements View.OnClickListener {
    final ShowConfirmationDialogOperation operation;
    final MessageDialog dialog;

    ConfirmationYesClickListener(ShowConfirmationDialogOperation operation, MessageDialog dialog) {
        this.operation = operation;
        this.dialog = dialog;
    }

    /**
     * User tapped 'Yes' button.
     *
     * @param v Button that was tapped.
     */
    @Override public void onClick(View v) {
        Logger.log(
                "User clicked 'Yes'",
                "ShowConfirmationDialogOperation"
        );

        // The flag is cleared before dismissing so that a later recreate() does not show the
        // answered dialog again.
        operation.dialogShown = false;
        dialog.dismiss();

        Logger.log(
                "Notifying handler with 'onComplete()' signal.",
                "ShowConfirmationDialogOperation"
        );

        // The answer reaches the caller only through which callback fires; nothing here records
        // the choice on the operation.
        operation.getListener().onSuccess();
    }
}
