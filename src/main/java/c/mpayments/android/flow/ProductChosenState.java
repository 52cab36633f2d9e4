/*
 * Callback for the product-choice dialog. When a product is chosen, it sets up and shows the
 * progress dialog, then starts either a test payment or the real instruction request, storing it
 * as currentOperation before running it. A cancel builds a response and reports onPurchaseCanceled
 * to the listener if one is still held. An error is only logged.
 */
package c.mpayments.android.flow;

import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.impl.TestPaymentOperation;
import c.mpayments.android.operation2.GetPurchaseInstructionOperation;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

class ProductChosenState implements OperationCallback {

	final PurchaseService flow;

	ProductChosenState(PurchaseService flow) {
		this.flow = flow;
	}

	@Override
	public void onSuccess() {
		Logger.log("Product chosen and payment confirmed.");
		// call Get Payment Instructions
		BaseOperation operation;
		String showProgress = ResourceUtils.getString(flow.activityRef.get(),
                "processing_please_wait")
                + "\n" + ResourceUtils.getString(flow.activityRef.get(), "processing1");
		// The cancel listener, message and finished flag are set before show(), in the same order
		// GetProductsOperationListener uses.
		flow.flow.getDialog().setOnCancelListener(flow.cancelListener);
		flow.flow.setProgressMessage(showProgress);
		flow.flow.setFinished(true);
		// show pending dialog for purchase
		flow.flow.getDialog().show();
		if (flow.flow.getRequest().isTestModeEnabled()) {
			operation = new TestPaymentOperation(flow.productCallback, flow.flow);
			flow.currentOperation = operation;
			operation.run();
		} else {
			operation = new GetPurchaseInstructionOperation(flow.purchaseCanceledCallback,
					flow.flow);
			flow.currentOperation = operation;
			operation.run();
		}
	}

	@Override
	public void onError() {
		Logger.log("Impossible state.");
	}

	@Override
	public void onCanceled() {
		// call flow listener
		Logger.log("Product choosing operation CANCELED.");
		PurchaseResponse response = flow.buildResponse();
		// If the reference no longer holds a listener, the callback is skipped, but the response
		// has already been built.
		if (flow.listenerRef.get() != null) {
			flow.listenerRef.get().onPurchaseCanceled(response);
		}
	}
}
