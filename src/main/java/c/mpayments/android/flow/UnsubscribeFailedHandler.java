/*
 * Callback for the device-condition failure dialog of the unsubscribe flow. On success it passes
 * the service's resultCode to onUnsubscribeFailed, but only if a listener was set and is still
 * reachable; error and cancel only log. On this path resultCode is 1 to 4, as set in
 * startPurchase.
 */
package c.mpayments.android.flow;

import c.mpayments.android.UnsubscribeListener;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.util.Logger;

/**
 * Handles failed constraint check.
 * 
 */
class UnsubscribeFailedHandler implements OperationCallback {

	final UnsubscribeService service;
	
	UnsubscribeFailedHandler(UnsubscribeService service) {
		this.service = service;
	}
	
	@Override
	public void onSuccess() {
		// notify error callback
		
		if (this.service.listenerRef != null && this.service.listenerRef.get() != null)
			this.service.listenerRef.get().onUnsubscribeFailed(this.service.resultCode);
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
