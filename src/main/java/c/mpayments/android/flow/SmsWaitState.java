/*
 * Callback for waiting on an incoming SMS. Success logs the received code when currentOperation is
 * a WaitSmsOperation, dismisses the progress dialog and reports onPurchaseSuccess. Cancel
 * dismisses the dialog and reports onPurchaseCanceled. Errors are ignored.
 */
package c.mpayments.android.flow;

import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.operation.impl.WaitSmsOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.util.Logger;

class SmsWaitState implements OperationCallback {

	final PurchaseService flow;

	SmsWaitState(PurchaseService flow) {
		this.flow = flow;
	}

	@Override
	public void onSuccess() {
		// The instanceof check guards the cast below; any other current operation skips the log,
		// but success is still reported.
		if (flow.getCurrentOperation() instanceof WaitSmsOperation) {
			Logger.log("Received SMS from expected number with text: "
					+ ((WaitSmsOperation) flow.getCurrentOperation())
							.getSmsCode());
		}
		flow.flow.getDialog().dismiss();
		PurchaseResponse response = flow.buildResponse();
		if (flow.listenerRef.get() != null) {
			flow.listenerRef.get().onPurchaseSuccess(response);
		}
	}

	@Override
	public void onError() {
	}

	@Override
	public void onCanceled() {
		Logger.log("Waiting SMS canceled.");
		flow.flow.getDialog().dismiss();
		PurchaseResponse response = flow.buildResponse();
		if (flow.listenerRef.get() != null) {
			flow.listenerRef.get().onPurchaseCanceled(response);
		}
	}
}
