/*
 * Handles Close on the failed-payment dialog: it dismisses the dialog and reports onSuccess() to
 * the operation's listener.
 */
package c.mpayments.android.operation.impl;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class CloseClickListener implements View.OnClickListener {
    final ShowFailedPaymentConditionOperation operation;
    final MessageDialog dialog;

    CloseClickListener(ShowFailedPaymentConditionOperation operation, MessageDialog dialog) {
        this.operation = operation;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        Logger.log(
                "User tapped 'Cancel' button.",
                "ShowFailedPaymentConditionOperation"
        );

        // Back on the same dialog (FailedDialogCancelListener) also ends in onSuccess(), so the
        // listener gets no separate signal for either way of leaving.
        dialog.dismiss();

        // notify listener handler
        operation.getListener().onSuccess();
    }
}
