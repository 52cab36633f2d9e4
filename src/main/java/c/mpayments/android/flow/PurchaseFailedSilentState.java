/*
 * Reports a failure without showing anything. On success it builds a response and passes it to the
 * listener's onPurchaseFailed when one is held. Error and cancel are ignored.
 */
package c.mpayments.android.flow;

import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.operation.OperationCallback;

class PurchaseFailedSilentState implements OperationCallback {

	final PurchaseService flow;

	PurchaseFailedSilentState(PurchaseService flow) {
		this.flow = flow;
	}

	@Override
	public void onSuccess() {
		PurchaseResponse response = flow.buildResponse();
		if (flow.listenerRef.get() != null) {
			// Send "onPurchaseFailed"
			flow.listenerRef.get().onPurchaseFailed(response);
		}
	}

	@Override
	public void onError() {

	}

	@Override
	public void onCanceled() {

	}

}
