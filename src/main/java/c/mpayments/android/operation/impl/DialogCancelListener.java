/*
 * Handles Back on the purchase confirmation dialog the same way as No: it clears the shown flag,
 * closes the dialog and reports onCanceled().
 */
package c.mpayments.android.operation.impl;

import android.content.DialogInterface;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final ShowConfirmationDialogOperation operation;
    /**
     * Kept separately because onCancel's parameter shadows it; the body dismisses this stored
     * MessageDialog through this.dialog.
     */
    final MessageDialog dialog;

    DialogCancelListener(ShowConfirmationDialogOperation operation, MessageDialog dialog) {
        this.operation = operation;
        this.dialog = dialog;
    }

    /**
     * User pressed hardware 'Back' button.
     *
     * @param dialog Dialog inside which 'back' button was tapped.
     */
    @Override public void onCancel(DialogInterface dialog) {
        Logger.log(
                "User dismissed dialog by clicking 'Back' button",
                "ShowConfirmationDialogOperation"
        );

        // Without clearing the flag, recreate() would show the confirmation again after the user
        // backed out.
        operation.dialogShown = false;
        this.dialog.dismiss();

        Logger.log(
                "Notifying handler with 'onFailed()' signal.",
                "ShowConfirmationDialogOperation"
        );

        operation.getListener().onCanceled();
    }
}
