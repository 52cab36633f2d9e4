package c.mpayments.android.operation.impl;

import android.view.View;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.util.Logger;

class FixProblemClickListener implements View.OnClickListener {
    final ShowFailedPaymentConditionOperation operation;
    final MessageDialog dialog;

    FixProblemClickListener(ShowFailedPaymentConditionOperation operation, MessageDialog dialog) {
        this.operation = operation;
        this.dialog = dialog;
    }

    /**
     * User tapped button to fix the problem.
     *
     * @param v Button that was tapped.
     */
    @Override public void onClick(View v) {
        // getFixIntent() is non-null here because this button exists only when it is. The activity
        // is started before dismissing, and the listener then gets onSuccess().
        Logger.log(
                "User clicked button to fix the problem.",
                "ShowFailedPaymentConditionOperation"
        );

        // start activity that will fix given problem
        operation.getPayment().getContext().startActivity(operation.condition.getFixIntent());
        // dismiss the dialog
        dialog.dismiss();

        // notify listener handler
        operation.getListener().onSuccess();
    }
}
