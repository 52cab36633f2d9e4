/*
 * Cancel listener for the purchase progress dialog. A back press stops the shared
 * PurchaseService's current operation and the operation returned by selectOperation(true),
 * skipping either one that is null.
 */
package c.mpayments.android.flow;

import android.content.DialogInterface;

import c.mpayments.android.util.Logger;

class PaymentCancelListener implements DialogInterface.OnCancelListener {

	final PurchaseService flow;

	PaymentCancelListener(PurchaseService flow) {
		this.flow = flow;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.log("User canceled payment by pressing 'back' on the progress dialog.");
		if (flow.getCurrentOperation() != null) {
			flow.getCurrentOperation().stop();
		}
		if(flow.selectOperation(true) != null) {
			flow.selectOperation(true).stop();
		}
	}

}
