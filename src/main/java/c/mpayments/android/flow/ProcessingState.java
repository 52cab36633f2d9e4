/*
 * Success callback used while a payment is processing. It switches the progress text to the
 * processing3 message, turns on retry for a pending status check, and clears currentOperation when
 * that holds an HTML widget operation. Error and cancel have empty bodies.
 */
package c.mpayments.android.flow;

import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.impl.CheckTransactionStatusOperation;
import c.mpayments.android.operation2.ShowHtmlWidgetOperation;
import c.mpayments.android.util.ResourceUtils;

class ProcessingState implements OperationCallback {

	final PurchaseService flow;

	ProcessingState(PurchaseService flow) {
		this.flow = flow;
	}

	@Override
	public void onSuccess() {
		String processingMessage = ResourceUtils.getString(flow.activityRef.get(),
                "processing_please_wait")
                + "\n" + ResourceUtils.getString(flow.activityRef.get(), "processing3");

		flow.flow.setProgressMessage(processingMessage);
		BaseOperation operation = flow.selectOperation(true);

		// Retry is turned on only when selectOperation(true) returns a status-check operation; any
		// other result leaves it unchanged.
		if (operation instanceof CheckTransactionStatusOperation) {
			CheckTransactionStatusOperation checkTransactionStatusOperation = (CheckTransactionStatusOperation) flow.additionalOperation;
			checkTransactionStatusOperation.setRetry(true);
		}

		if (flow.getCurrentOperation() instanceof ShowHtmlWidgetOperation) {
			flow.currentOperation = null;
		}
	}

	@Override
	public void onError() {

	}

	@Override
	public void onCanceled() {

	}

}
