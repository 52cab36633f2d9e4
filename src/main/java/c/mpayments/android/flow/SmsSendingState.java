/*
 * Callback for the SMS send step. Success makes the progress dialog cancelable again, starts a
 * transaction status check that reports to productCallback, and then logs the shortcode and the
 * text that were sent. Error and cancel first detach and stop whatever currentOperation holds.
 * After that, error shows an unable-to-send message and cancel reports onPurchaseCanceled to the
 * listener.
 */
package c.mpayments.android.flow;

import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.impl.CheckTransactionStatusOperation;
import c.mpayments.android.operation.impl.ShowMessageOperation;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

class SmsSendingState implements OperationCallback {

	final PurchaseService flow;

	SmsSendingState(PurchaseService flow) {
		this.flow = flow;
	}
	
	@Override
	public void onSuccess() {
		// GetInstructionsState turns cancel off while the SMS is sent; it is turned back on here
		// so the user can back out of the status wait.
		flow.flow.getDialog().setCancelable(true);
		// do code check with status check
		String checkmsg = ResourceUtils.getString(flow.activityRef.get(),
                "purchase_wait");
		// checkmsg is the wait text handed to the status check, which reports to productCallback.
		CheckTransactionStatusOperation checkTransactionStatusOperation = new CheckTransactionStatusOperation(
				flow.productCallback, flow.flow, true, checkmsg);
		// Stored before run() so the error and cancel paths below can find and stop it.
		flow.currentOperation = checkTransactionStatusOperation;
		checkTransactionStatusOperation.run();
		Logger.log("Message sent to the number '"
				+ flow.flow.getCheckoutResult().getShortcode()
				+ "' with following contents: '"
				+ flow.flow.getCheckoutResult().getMessage() + "'.");
	}

	@Override
	public void onError() {
		Logger.log("SMS sending failed.");
		// if persistent wait is started, break it
		if (flow.getCurrentOperation() != null) {
			Logger.log("Stopping current operation: '"
					+ flow.getCurrentOperation().getClass().getSimpleName()
					+ "'");
			// The listener is cleared before stop(), so stopping the operation cannot call back
			// into a state.
			flow.getCurrentOperation().setListener(null);
			flow.getCurrentOperation().stop();
		}
		// unable to send SMS
		ShowMessageOperation messageOperation = new ShowMessageOperation(
				flow.intervalsCallback, flow.flow);
		messageOperation
				.setTitle(ResourceUtils.getString(flow.activityRef.get(),
                        "purchase_unsuccessfull"));
		messageOperation.setMessage(ResourceUtils.getString(
				                flow.activityRef.get(), "unable_to_send_sms")
                        + "\n"
                        + ResourceUtils.getString(
		                                flow.activityRef.get(), "nothing_charged_note"));
		// The failure message replaces the stopped operation as currentOperation.
		flow.currentOperation = messageOperation;
		messageOperation.run();
	}

	@Override
	public void onCanceled() {
		Logger.log("SMS sending canceled.");
		if (flow.getCurrentOperation() != null) {
			Logger.log("Stopping current operation: '"
					+ flow.getCurrentOperation().getClass().getSimpleName()
					+ "'");
			// The same detach-then-stop order as in onError.
			flow.getCurrentOperation().setListener(null);
			flow.getCurrentOperation().stop();
		}
		
		// send "onPurchaseCanceled" for the listener.
		PurchaseResponse response = flow.buildResponse();
		if (flow.listenerRef.get() != null) {
			flow.listenerRef.get().onPurchaseCanceled(response);
		}
	}

}
