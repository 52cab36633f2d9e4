/*
 * Handles cancelling the payment-options dialog: it reports function 103 with return code 1 and no
 * payload to the shared billing listener, then finishes the activity.
 */
package com.valvalio.ayplus;

import android.content.DialogInterface;

final class PaymentOptionsCancelListener implements DialogInterface.OnCancelListener {
    final PaymentOptionsListener parent;

    PaymentOptionsCancelListener(PaymentOptionsListener parent) {
        this.parent = parent;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface arg0) {
        AYPLUSActivity.billingListener.onBillingStatus(103, 1, null);
        this.parent.activity.finish();
    }
}
