/*
 * Reports a failed unsubscribe. Success passes the controller's resultCode to the listener's
 * onUnsubscribeFailed when both listenerRef and its referent are non-null. Error and cancel only
 * log.
 */
package c.mpayments.android.flow;

import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.util.Logger;

class UnsubscribeFailedState implements OperationCallback {

	final UnsubscribeService controller;

	UnsubscribeFailedState(UnsubscribeService controller) {
		this.controller = controller;
	}
	
	@Override
	public void onSuccess() {
		if (controller.listenerRef != null && controller.listenerRef.get() != null) {
			controller.listenerRef.get().onUnsubscribeFailed(controller.resultCode);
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
