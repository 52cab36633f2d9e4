package com.valvalio.ayplus;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class PaymentAgentClickListener implements DialogInterface.OnClickListener {
    final PaymentOptionClickListener parent;

    PaymentAgentClickListener(PaymentOptionClickListener parent) {
        this.parent = parent;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // Rows follow the letter order of the agent list ("CI" lists CENTILI first), so the
        // tapped row's own text names the agent.
        String pac = String.valueOf(((AlertDialog) dialog).getListView().getItemAtPosition(which));
        String msg = String.valueOf(this.parent.parent.activity.selectedAgentIndex) + "|" + pac;
        dialog.dismiss();
        AYPLUSActivity.billingListener.onBillingStatus(103, 0, msg);
        this.parent.parent.activity.finish();
    }
}
