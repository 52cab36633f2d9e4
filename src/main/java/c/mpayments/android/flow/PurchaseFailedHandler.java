/*
 * Final callback of a failed purchase. On success it builds a response from the
 * SubscriptionService and passes it to onPurchaseFailed; error and cancel only log.
 */
package c.mpayments.android.flow;

import c.mpayments.android.PurchaseListener;
import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.util.Logger;

/**
 * Notifies the listener that the purchase failed.
 * 
 */
class PurchaseFailedHandler implements OperationCallback {

	final SubscriptionService service;
	
	PurchaseFailedHandler(SubscriptionService service) {
		this.service = service;
	}
	
	@Override
	public void onSuccess() {
		// build response
		PurchaseResponse response = service.buildPurchaseResponse();
		
		// The listener is weakly referenced, so a collected listener gets no notification and the
		// response is discarded.
		if (this.service.listener.get() != null)
			((PurchaseListener) this.service.listener.get()).onPurchaseFailed(response);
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
