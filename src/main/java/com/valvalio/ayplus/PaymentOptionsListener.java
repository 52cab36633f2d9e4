/*
 * Receives the billing module's answer for function 103 and drives the payment-option UI on the
 * activity. On success it turns the ':'-separated message into one dialog row per option; on any
 * other code it forwards the result to the activity's billing listener and closes the activity.
 * The progress dialog is dismissed on every path, and other function ids are ignored.
 */
package com.valvalio.ayplus;

import android.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.valvalio.ayplus.billing.BillingResultListener;

final class PaymentOptionsListener implements BillingResultListener {
    final AYPLUSActivity activity;

    PaymentOptionsListener(AYPLUSActivity owner) {
        this.activity = owner;
    }

    @Override // com.valvalio.ayplus.billing.BillingResultListener
    public final void onBillingStatus(int funcId, int retCode, Object msgObj) {
        if (funcId == 103) {
            if (retCode == 0) {
                this.activity.progressDialog.dismiss();
                String msg = (String) msgObj;
                ArrayAdapter<String> opAdapter = new ArrayAdapter<>(this.activity, 17367058);
                String[] splitStrs = msg.split(":", -1);
                // each payment option takes five ':'-separated fields
                for (int i = 1; i < splitStrs.length; i += 5) {
                    // Row text joins the first three fields of a block, so "x:A:B:C:D:E" gives i =
                    // 1 and the row "A-BC"; index 0 is never shown.
                    String content = splitStrs[i] + "-" + splitStrs[i + 1] + splitStrs[i + 2];
                    opAdapter.add(content);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(this.activity.getString(R.string.pay_optoins_title));
                builder.setAdapter(opAdapter, null);
                builder.setSingleChoiceItems(opAdapter, 0, new PaymentOptionClickListener(this, splitStrs));
                AlertDialog dlg = builder.create();
                dlg.setOnCancelListener(new PaymentOptionsCancelListener(this));
                dlg.show();
            } else if (retCode == 206) {
                // For code 206 the payload is an Integer and is passed on; every other failure
                // code forwards null.
                int reqCode = ((Integer) msgObj).intValue();
                AYPLUSActivity.billingListener.onBillingStatus(103, retCode, Integer.valueOf(reqCode));
                this.activity.progressDialog.dismiss();
                this.activity.finish();
            } else {
                AYPLUSActivity.billingListener.onBillingStatus(103, retCode, null);
                this.activity.progressDialog.dismiss();
                this.activity.finish();
            }
        }
    }
}
