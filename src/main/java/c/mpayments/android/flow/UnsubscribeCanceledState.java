/*
 * Reports a canceled unsubscribe. Success calls the listener's onUnsubscribeCanceled when both
 * listenerRef and its referent are non-null. Error and cancel only log.
 */
package c.mpayments.android.flow;

import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.util.Logger;

class UnsubscribeCanceledState implements OperationCallback {

	final UnsubscribeService controller;

	UnsubscribeCanceledState(UnsubscribeService controller) {
		this.controller = controller;
	}
	
	@Override
	public void onSuccess() {
		if (controller.listenerRef != null && controller.listenerRef.get() != null) {
			controller.listenerRef.get().onUnsubscribeCanceled();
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
