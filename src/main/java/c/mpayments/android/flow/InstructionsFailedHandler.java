/*
 * Reacts to the outcome of fetching unsubscribe instructions and picks the next step of the
 * unsubscribe flow held by the shared UnsubscribeService. On success it starts the SMS send and
 * then, without waiting for the SMS callback, starts a transaction status check. Both operations
 * are stored in the service's currentOperation, so later lifecycle calls reach the most recent
 * one. On error or cancel it replaces currentOperation with a message dialog, and that dialog
 * reports to the service's failed or canceled callback.
 */
package c.mpayments.android.flow;

import android.content.Context;

import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.impl.CheckTransactionStatusOperation;
import c.mpayments.android.operation.impl.ShowMessageOperation;
import c.mpayments.android.operation.impl.SmsSendOperation;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;
import c.mpayments.android.util.StatusCodes;

/**
 * Handles failed transaction initialization or failed transaction instructions
 * fetching.
 * 
 */
class InstructionsFailedHandler implements OperationCallback {

	final UnsubscribeService service;
	
	InstructionsFailedHandler(UnsubscribeService service) {
		this.service = service;
	}
	
	@Override
	public void onSuccess() {
		Logger.log("Flow is: " + this.service.flow.getCheckoutResult().getFlow());
		
		String msg = ResourceUtils.getString((Context) this.service.activityRef.get(), "processing_please_wait") + "\n" +
			ResourceUtils.getString((Context) this.service.activityRef.get(), "processing2");
		this.service.flow.setProgressMessage(msg);
		// The SMS operation reports to smsCallback. Its reference in currentOperation is
		// overwritten a few lines below, so afterwards only the status check is reachable through
		// the service.
		this.service.currentOperation = new SmsSendOperation(this.service.smsCallback, this.service.flow, true);
		this.service.currentOperation.run();
		
		// With setCancelable(false) the back key no longer cancels the progress dialog while the
		// status check that follows is running.
		this.service.flow.getDialog().setCancelable(false);
		
		// continue immediately with the next operation
		msg = ResourceUtils.getString((Context) this.service.activityRef.get(), "processing_please_wait") + "\n" +
			ResourceUtils.getString((Context) this.service.activityRef.get(), "processing_unsubscribing");
		this.service.flow.setProgressMessage(msg);

		msg = ResourceUtils.getString((Context) this.service.activityRef.get(), "purchase_wait");
		this.service.currentOperation = new CheckTransactionStatusOperation(this.service.resultCallback, this.service.flow, true, msg);

		this.service.currentOperation.run();
	}
	
	@Override
	public void onError() {
		Logger.log("Get instructions operation FAILED.");
		String title = ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_unsubscribe_failed");
		String message = ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_unsubscribe_init_failed");
		
		// The INIT_ERROR text replaces the generic init-failed text rather than extending it. A
		// null checkout result keeps the generic text, and either way the nothing-charged note is
		// appended on a new line.
		if (this.service.flow.getCheckoutResult() != null) {
			if (this.service.flow.getCheckoutResult().getStatus().equals(StatusCodes.INIT_ERROR))
				message = ResourceUtils.getString((Context) this.service.activityRef.get(), "purchase_init_error_status");
		}
		
		message += "\n" + ResourceUtils.getString((Context) this.service.activityRef.get(), "nothing_charged_note");

		ShowMessageOperation mdOP = new ShowMessageOperation(this.service.failedCallback, this.service.flow);
		mdOP.setTitle(title);
		mdOP.setMessage(message);
		this.service.currentOperation = mdOP;
		this.service.currentOperation.run();
	}

	@Override
	public void onCanceled() {
		Logger.log("Get instructions operation CANCELED.");
		
		ShowMessageOperation mdOP = new ShowMessageOperation(this.service.canceledCallback, this.service.flow);
		mdOP.setTitle(ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_unsubscribe_canceled"));
		mdOP.setMessage(ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_state_unchanged"));
		this.service.currentOperation = mdOP;
		this.service.currentOperation.run();
	}

}
