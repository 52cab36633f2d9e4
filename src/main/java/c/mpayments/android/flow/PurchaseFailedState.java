/*
 * Reports a failure to the listener with a null response instead of a built one. It checks both
 * listenerRef and its referent for null. Error and cancel only log.
 */
package c.mpayments.android.flow;

import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.util.Logger;

class PurchaseFailedState implements OperationCallback {

	final PurchaseService flow;

	PurchaseFailedState(PurchaseService flow) {
		this.flow = flow;
	}
	
	@Override
	public void onSuccess() {
		if (flow.listenerRef != null && flow.listenerRef.get() != null) {
			flow.listenerRef.get().onPurchaseFailed(null);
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
