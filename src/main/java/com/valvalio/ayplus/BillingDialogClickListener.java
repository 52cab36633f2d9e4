/*
 * Handles a tap on the billing dialog: it dismisses the dialog, reports function 102 with return
 * code 0 and the tapped row index as the payload, then closes the activity.
 */
package com.valvalio.ayplus;

import android.content.DialogInterface;

final class BillingDialogClickListener implements DialogInterface.OnClickListener {
    final AYPLUSActivity activity;

    BillingDialogClickListener(AYPLUSActivity owner) {
        this.activity = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AYPLUSActivity.billingListener.onBillingStatus(102, 0, Integer.valueOf(which));
        this.activity.finish();
    }
}
