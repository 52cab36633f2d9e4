/*
 * Handles the choice of a payment option. It records the option on the billing parameters and the
 * row index on the activity. Unless the activity asks for all pay agents, it then reports the
 * index and finishes; otherwise it reads that option's agent letters and opens a second dialog
 * whose tap and cancel go to the payment-agent listeners.
 */
package com.valvalio.ayplus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.valvalio.ayplus.billing.AYPLUSBilling;

final class PaymentOptionClickListener implements DialogInterface.OnClickListener {
    /**
     * The full ':'-split message from PaymentOptionsListener, read here in blocks of five entries
     * per row.
     */
    final String[] options;
    final PaymentOptionsListener parent;

    PaymentOptionClickListener(PaymentOptionsListener parent, String[] options) {
        this.parent = parent;
        this.options = options;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AYPLUSBilling.m_iabparams.setPaymentOption(this.options[which * 5]);
        this.parent.activity.selectedAgentIndex = which;
        dialog.dismiss();
        if (!this.parent.activity.allPayAgents) {
            AYPLUSActivity.billingListener.onBillingStatus(103, 0, Integer.valueOf(which));
            this.parent.activity.finish();
            return;
        }
        // For which = 1 this reads options[9], while the option set above came from options[5];
        // splitting with limit -1 keeps empty fields, so field positions stay fixed.
        String strAV = this.options[(which * 5) + 4];
        String[] valueStrs = strAV.split("\\|", -1);
        // field 9 lists the available payment agents, one letter each
        String avs = valueStrs[9];
        ArrayAdapter<String> paAdapter = new ArrayAdapter<>(this.parent.activity, 17367058);
        for (int i = 0; i < avs.length(); i++) {
            AyLog.debug(AYPLUSActivity.logTag, "Payment Agent Abbreviation, chat(" + i + ") = " + avs.charAt(i));
            // Letters match case-insensitively and unknown letters add no row, so "cI" gives
            // CENTILI then IAB.
            if (String.valueOf(avs.charAt(i)).equalsIgnoreCase("I")) {
                paAdapter.add("IAB");
            } else if (String.valueOf(avs.charAt(i)).equalsIgnoreCase("C")) {
                paAdapter.add("CENTILI");
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.parent.activity);
        builder.setTitle(this.parent.activity.getString(R.string.pay_agent_title));
        builder.setAdapter(paAdapter, null);
        builder.setSingleChoiceItems(paAdapter, 0, new PaymentAgentClickListener(this));
        AlertDialog d = builder.create();
        d.setOnCancelListener(new PaymentAgentCancelListener(this));
        d.show();
    }
}
