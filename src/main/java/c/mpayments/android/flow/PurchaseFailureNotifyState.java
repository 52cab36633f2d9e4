/*
 * Reports a failed purchase. On success it builds a response from the shared PurchaseService and
 * hands it to the listener's onPurchaseFailed, if the listener is still held. Error and cancel
 * only log.
 */
package c.mpayments.android.flow;

import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.util.Logger;

class PurchaseFailureNotifyState implements OperationCallback {

	final PurchaseService flow;

	PurchaseFailureNotifyState(PurchaseService flow) {
		this.flow = flow;
	}
	
	@Override
	public void onSuccess() {
		PurchaseResponse response = flow.buildResponse();
		if (flow.listenerRef.get() != null) {
			flow.listenerRef.get().onPurchaseFailed(response);
		}
	}

	@Override
	public void onError() {
		Logger.log("Reached impossible state.");
	}

	@Override
	public void onCanceled() {
		Logger.log("Reached impossible state.");
	}

}
