/*
 * Progress callback for the final transaction check. Success removes the stored transaction id
 * outside test mode and reports onPurchaseSuccess. Progress reports onPurchasePending with a newly
 * built response each time. Error stops open operations and warns that the phone bill may have
 * been charged. Cancel shows a canceled message with the same warning through
 * instructionsCallback.
 */
package c.mpayments.android.flow;

import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.operation.ProgressCallback;
import c.mpayments.android.operation.impl.ShowMessageOperation;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

class TransactionCompletionState implements ProgressCallback {

	final PurchaseService flow;

	TransactionCompletionState(PurchaseService flow) {
		this.flow = flow;
	}

	@Override
	public void onSuccess() {
		// Example: a null request, or one with test mode off, leads to removal of the id; a
		// request with test mode on skips removal entirely.
		if (flow.flow.getRequest() == null || !flow.flow.getRequest().isTestModeEnabled()) {
			Integer transactionId = flow.flow.getSessionResult().getTransactionId();
			// A null session transaction id is only logged; success is still reported below.
			if (transactionId != null) {
				flow.removeTransactionId(transactionId.toString());
			} else {
				Logger.log("Transaction id is null and cannot be removed.");
			}
		}
		PurchaseResponse response = flow.buildResponse();
		if (flow.listenerRef.get() != null) {
			flow.listenerRef.get().onPurchaseSuccess(response);
		}
	}

	@Override
	public void onError() {
		// destroy all intermediate transaction dialogs if there were some
		if (flow.currentOperation != null || flow.additionalOperation != null) {
			flow.flow.dismissDialog();
			if (flow.currentOperation != null) {
				Logger.log("Destroying current operation: "
						+ flow.currentOperation.getClass().getSimpleName());
				flow.currentOperation.stop();
			}
			if (flow.additionalOperation != null) {
				Logger.log("Destroying additional operation: "
						+ flow.additionalOperation.getClass().getSimpleName());
				flow.additionalOperation.stop();
			}
		}
		// Issue with transaction.
		ShowMessageOperation messageOperation = new ShowMessageOperation(
				flow.intervalsCallback, flow.flow);
		messageOperation.setTitle(ResourceUtils.getString(flow.activityRef.get(),
                "purchase_unsuccessfull"));
		messageOperation.setMessage(ResourceUtils.getString(
		                flow.activityRef.get(), "please_try_again")
                        + "\n"
                        + ResourceUtils.getString(flow.activityRef.get(),
                        "phone_bill_maybe_charged"));
		// The failure message becomes currentOperation after the old operations are stopped.
		flow.currentOperation = messageOperation;
		messageOperation.run();
	}

	@Override
	public void onCanceled() {
		// Dismiss purchase execution progress dialog.
		flow.flow.getDialog().dismiss();
		ShowMessageOperation messageOperation = new ShowMessageOperation(
				flow.instructionsCallback, flow.flow);
		messageOperation.setTitle(ResourceUtils.getString(flow.activityRef.get(),
                "purchase_canceled"));
		messageOperation.setMessage(ResourceUtils.getString(
		                flow.activityRef.get(), "purchase_has_been_canceled")
                        + "\n"
                        + ResourceUtils.getString(flow.activityRef.get(),
                        "phone_bill_maybe_charged"));
		flow.currentOperation = messageOperation;
		messageOperation.run();
	}

	@Override
	public void onProgress() {
		PurchaseResponse response = flow.buildResponse();
		if (flow.listenerRef.get() != null) {
			flow.listenerRef.get().onPurchasePending(response);
		}

	}

}
