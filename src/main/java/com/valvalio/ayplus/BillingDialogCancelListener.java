/*
 * Handles cancelling the billing dialog: it reports function 102 with return code 1 and no payload
 * to the shared billing listener, then closes the activity.
 */
package com.valvalio.ayplus;

import android.content.DialogInterface;

final class BillingDialogCancelListener implements DialogInterface.OnCancelListener {
    final AYPLUSActivity activity;

    BillingDialogCancelListener(AYPLUSActivity owner) {
        this.activity = owner;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        AYPLUSActivity.billingListener.onBillingStatus(102, 1, null);
        this.activity.finish();
    }
}
