/*
 * Receives the status-check result that ends an unsubscribe. Success calls onUnsubscribeSuccess on
 * a listener that was set and is still reachable. Error sets resultCode to 1000 and shows an
 * already-unsubscribed message that reports to failedCallback. Cancel dismisses the progress
 * dialog first, then shows a message that the user may still be subscribed, which reports to
 * canceledCallback. Progress updates are ignored.
 */
package c.mpayments.android.flow;

import android.content.Context;

import c.mpayments.android.UnsubscribeListener;
import c.mpayments.android.operation.ProgressCallback;
import c.mpayments.android.operation.impl.ShowMessageOperation;
import c.mpayments.android.util.ResourceUtils;

class UnsubscribeResultHandler implements ProgressCallback {

	final UnsubscribeService service;
	
	UnsubscribeResultHandler(UnsubscribeService service) {
		this.service = service;
	}
	
	@Override
	public void onSuccess() {
		// callback success
		if (this.service.listenerRef != null && this.service.listenerRef.get() != null) 
			this.service.listenerRef.get().onUnsubscribeSuccess();
	}

	@Override
	public void onError() {
		this.service.resultCode = 1000;
		
		ShowMessageOperation mdOP = new ShowMessageOperation(this.service.failedCallback, this.service.flow);
		mdOP.setTitle(ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_unsubscribe_failed"));
		mdOP.setMessage(ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_already_unsubscribed"));
		this.service.currentOperation = mdOP;
		this.service.currentOperation.run();
	}

	@Override
	public void onCanceled() {
		// Only the cancel path closes the progress dialog here, before its message operation runs;
		// onError does not.
		this.service.flow.getDialog().dismiss();

		ShowMessageOperation mdOP = new ShowMessageOperation(this.service.canceledCallback, this.service.flow);
		mdOP.setTitle(ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_unsubscribe_canceled"));
		mdOP.setMessage(ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_unsubscribe_maybe_subscribed"));
		this.service.currentOperation = mdOP;
		this.service.currentOperation.run();
	}

	@Override
	public void onProgress() {
		// not used
	}

}
