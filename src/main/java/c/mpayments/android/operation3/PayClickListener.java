/*
 * Pay button of the main interval dialog. It dismisses the dialog, clears the showing flag and
 * reports success. The package paid for is whatever index buildDialog or the dropdown last stored
 * in the payment.
 */
package c.mpayments.android.operation3;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class PayClickListener implements View.OnClickListener {

    final ShowIntervalsOperation operation;
    final MessageDialog dialog;

    PayClickListener(ShowIntervalsOperation operation, MessageDialog dialog) {
        this.operation = operation;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {

        Logger.debug("User pressed 'Pay' button."); //$NON-NLS-1$
        dialog.dismiss();
        operation.dialogShowing = false;
        operation.getListener().onSuccess();
    }

}
