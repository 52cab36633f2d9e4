/*
 * Reacts to the outcome of the get-instructions step of a purchase and starts the next operation
 * on the shared PurchaseService. On success it saves the checkout extra as the pending transaction
 * id, then branches on the checkout flow code to one of three paths: an SMS send, a confirmation
 * dialog, or a mobile-network check. Each operation is stored in currentOperation before it runs.
 * Error and cancel both end in a message dialog whose text ends with the nothing-charged note;
 * error reports to intervalsCallback and cancel to instructionsCallback.
 */
package c.mpayments.android.flow;

import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.impl.EnsureMobileNetworkOperation;
import c.mpayments.android.operation.impl.ShowConfirmationDialogOperation;
import c.mpayments.android.operation.impl.SmsSendOperation;
import c.mpayments.android.operation.impl.ShowMessageOperation;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;
import c.mpayments.android.util.StatusCodes;

class GetInstructionsState implements OperationCallback {

	final PurchaseService flow;

	GetInstructionsState(PurchaseService flow) {
		this.flow = flow;
	}
	
	@Override
	public void onSuccess() {
		// The id is saved before the branch, so every path below starts with the pending
		// transaction already stored.
		String transactionId = flow.flow.getCheckoutResult().getExtra().toString();
		flow.storeTransactionId(transactionId); //store the serialized pending transactionId
		// The flow selects the path: send an SMS, process the payment, or otherwise ensure a
		// mobile network before checking status.
		if (flow.flow.getCheckoutResult().getFlow().equals(
				StatusCodes.ACTION_SEND_SMS)) {
			// Text shown while the SMS is being sent; it is replaced by the processing3 text right
			// after run() is called.
			String sending1 = ResourceUtils.getString(flow.activityRef.get(),
                    "processing_please_wait")
                    + "\n" + ResourceUtils.getString(flow.activityRef.get(), "processing2");
			flow.flow.setProgressMessage(sending1);
            BaseOperation smsSendOperation = new SmsSendOperation(
                    flow.transactionSuccessCallback, flow.flow, flow.flow.isActive());
			// Stored before run() so the flow's cancel handling can reach and stop this operation
			// through currentOperation.
			flow.currentOperation = smsSendOperation;
			smsSendOperation.run();
			String processingMsg = ResourceUtils.getString(flow.activityRef.get(),
                    "processing_please_wait")
                    + "\n" + ResourceUtils.getString(flow.activityRef.get(), "processing3");
			flow.flow.setProgressMessage(processingMsg);
			// Back press is turned off here; SmsSendingState.onSuccess is where cancelable is set
			// back to true.
			flow.flow.getDialog().setCancelable(false);
		} else if (flow.flow.getCheckoutResult().getFlow().equals(StatusCodes.ACTION_PROCESS)) {
			ShowConfirmationDialogOperation processingOperation = new ShowConfirmationDialogOperation(
					flow.transactionFailedCallback, flow.flow);
			flow.currentOperation = processingOperation;
			processingOperation.run();
		} else {
			// Any flow code other than ACTION_SEND_SMS and ACTION_PROCESS, including an unexpected
			// one, takes the mobile-network path.
			BaseOperation ensureMobileNetworkOperation = new EnsureMobileNetworkOperation(
					flow.statusCanceledCallback, flow.flow);
			flow.currentOperation = ensureMobileNetworkOperation;
			ensureMobileNetworkOperation.run();
		}
	}

	@Override
	public void onError() {
		Logger.log("Get instructions operation FAILED.");
		String purchaseFailMsg = ResourceUtils.getString(flow.activityRef.get(),
                "purchase_unsuccessfull");
		String failMessage = ResourceUtils.getString(flow.activityRef.get(),
                "purchase_init_fail");
		// A null checkout result keeps the generic init-fail text; only the INIT_ERROR status
		// swaps in the more specific one.
		if (flow.flow.getCheckoutResult() != null && flow.flow.getCheckoutResult().getStatus().equals(
				StatusCodes.INIT_ERROR)) {
            failMessage = ResourceUtils.getString(flow.activityRef.get(),
                    "purchase_init_error_status");
		}
        // The note is appended whichever text was chosen, so the user is always told nothing was
        // charged.
        failMessage += "\n"
                + ResourceUtils.getString(flow.activityRef.get(),
                        "nothing_charged_note");
		ShowMessageOperation messageOperation = new ShowMessageOperation(
				flow.intervalsCallback, flow.flow);
		messageOperation.setTitle(purchaseFailMsg);
		messageOperation.setMessage(failMessage);
		flow.currentOperation = messageOperation;
		messageOperation.run();
	}

	@Override
	public void onCanceled() {
		Logger.log("Get instructions operation CANCELED.");
		// Unlike onError, the cancel message reports to instructionsCallback instead of
		// intervalsCallback.
		ShowMessageOperation messageOperation = new ShowMessageOperation(
				flow.instructionsCallback, flow.flow);
		messageOperation.setTitle(ResourceUtils.getString(flow.activityRef.get(),
                "purchase_canceled"));
		messageOperation.setMessage(ResourceUtils.getString(
                flow.activityRef.get(), "purchase_has_been_canceled") + "\n"
                + ResourceUtils.getString(flow.activityRef.get(),
                        "nothing_charged_note"));
		flow.currentOperation = messageOperation;
		messageOperation.run();
	}

}
