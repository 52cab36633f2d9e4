/*
 * Terminal callback for a canceled purchase. On success it builds a response from the shared
 * PurchaseService and passes it to the listener's onPurchaseCanceled, if a listener is still held.
 * Error and cancel only log.
 */
package c.mpayments.android.flow;

import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.util.Logger;

class PurchaseCanceledState implements OperationCallback {

	final PurchaseService flow;

	PurchaseCanceledState(PurchaseService flow) {
		this.flow = flow;
	}
	
	@Override
	public void onSuccess() {
		PurchaseResponse response = flow.buildResponse();
		if (flow.listenerRef.get() != null) {
			flow.listenerRef.get().onPurchaseCanceled(response);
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
