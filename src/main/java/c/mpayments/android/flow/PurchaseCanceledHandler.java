/*
 * Final callback of a canceled purchase. On success it builds a PurchaseResponse from the
 * SubscriptionService and passes it to the listener's onPurchaseCanceled, as long as that weakly
 * held listener still exists. Error and cancel are only logged.
 */
package c.mpayments.android.flow;

import c.mpayments.android.PurchaseListener;
import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.util.Logger;

class PurchaseCanceledHandler implements OperationCallback {

	final SubscriptionService service;
	
	PurchaseCanceledHandler(SubscriptionService service) {
		this.service = service;
	}
	
	@Override
	public void onSuccess() {
		// build response
		PurchaseResponse response = service.buildPurchaseResponse();
		
		// If the listener has already been collected, the built response is simply dropped.
		if (this.service.listener.get() != null)
			((PurchaseListener)this.service.listener.get()).onPurchaseCanceled(response);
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
