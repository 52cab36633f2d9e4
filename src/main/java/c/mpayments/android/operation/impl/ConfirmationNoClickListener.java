/*
 * Handles No on the purchase confirmation dialog: it closes the dialog and reports onCanceled() to
 * the operation's listener.
 */
package c.mpayments.android.operation.impl;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class ConfirmationNoClickListener implements View.OnClickListener {
    final ShowConfirmationDialogOperation operation;
    final MessageDialog dialog;

    ConfirmationNoClickListener(ShowConfirmationDialogOperation operation, MessageDialog dialog) {
        this.operation = operation;
        this.dialog = dialog;
    }

    /**
     * User tapped 'No' button.
     *
     * @param v Button that was tapped.
     */
    @Override public void onClick(View v) {
        Logger.log(
                "User clicked 'No'",
                "ShowConfirmationDialogOperation"
        );

        // Clearing the flag first keeps ShowConfirmationDialogOperation.recreate() from showing
        // the dialog again after the user has answered.
        operation.dialogShown = false;
        dialog.dismiss();

        Logger.log(
                "Notifying handler with 'onCanceled()' signal.",
                "ShowConfirmationDialogOperation"
        );

        // No and Back (DialogCancelListener) both end in onCanceled(), so the listener cannot tell
        // them apart.
        operation.getListener().onCanceled();
    }
}
