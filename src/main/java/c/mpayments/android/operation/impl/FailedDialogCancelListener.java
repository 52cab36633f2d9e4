/*
 * Handles Back on the failed-payment dialog by reporting onSuccess(), the same result as Close.
 */
package c.mpayments.android.operation.impl;

import android.content.DialogInterface;

import c.mpayments.android.util.Logger;

class FailedDialogCancelListener implements DialogInterface.OnCancelListener {
    final ShowFailedPaymentConditionOperation operation;

    FailedDialogCancelListener(ShowFailedPaymentConditionOperation operation) {
        this.operation = operation;
    }

    @Override public void onCancel(DialogInterface dialog) {
        // Android's Dialog.cancel() dismisses the dialog itself, so no dismiss call is needed
        // here.
        Logger.log(
                "User canceled dialog by clicking 'back' button",
                "ShowFailedPaymentConditionOperation"
        );

        // notify listener handler
        operation.getListener().onSuccess();
    }
}
