package com.valvalio.ayplus;

import android.content.DialogInterface;

final class PaymentAgentClickListener implements DialogInterface.OnClickListener {
    final PaymentOptionClickListener parent;

    PaymentAgentClickListener(PaymentOptionClickListener parent) {
        this.parent = parent;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        String pac = "I";
        if (which == 0) {
            pac = "IAB";
        } else if (which == 1) {
            pac = "CENTILI";
        }
        String msg = String.valueOf(this.parent.parent.activity.actionCode) + "|" + pac;
        dialog.dismiss();
        AYPLUSActivity.billingListener.onBillingStatus(103, 0, msg);
        this.parent.parent.activity.finish();
    }
}
