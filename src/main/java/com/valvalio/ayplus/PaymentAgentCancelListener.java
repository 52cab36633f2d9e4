/*
 * Handles cancelling the payment-agent dialog: it reports function 103 with return code 1 and no
 * payload, then finishes the activity reached through the option listener's parent.
 */
package com.valvalio.ayplus;

import android.content.DialogInterface;

final class PaymentAgentCancelListener implements DialogInterface.OnCancelListener {
    final PaymentOptionClickListener parent;

    PaymentAgentCancelListener(PaymentOptionClickListener parent) {
        this.parent = parent;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface arg0) {
        AYPLUSActivity.billingListener.onBillingStatus(103, 1, null);
        this.parent.parent.activity.finish();
    }
}
