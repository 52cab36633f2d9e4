/*
 * Handles the three answers about a stored pending transaction, each leading to its own path.
 * Success checks that transaction. Error shows a canceled message with the nothing-charged note.
 * Cancel goes on with the normal purchase through startOperation.
 */
package c.mpayments.android.flow;

import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.impl.ShowMessageOperation;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

class PurchaseFallbackState implements OperationCallback {

	final PurchaseService flow;

	PurchaseFallbackState(PurchaseService flow) {
		this.flow = flow;
	}

	@Override
	public void onSuccess() {
		// Yes checks the stored pending transaction instead of starting a new purchase.
		flow.checkPendingTransaction();
	}

	@Override
	public void onError() {
		// show "purchase canceled, nothing charged"
		ShowMessageOperation messageOperation = new ShowMessageOperation(
				flow.intervalsCallback, flow.flow);
		messageOperation.setTitle(ResourceUtils.getString(flow.activityRef.get(),
                "purchase_canceled"));
        messageOperation.setMessage(ResourceUtils.getString(
                flow.activityRef.get(), "nothing_charged_note"));
		// Stored as currentOperation before run(), so the flow's cancel handling can reach the
		// message operation.
		flow.currentOperation = messageOperation;
		messageOperation.run();
	}

	@Override
	public void onCanceled() {
		// continue normal purchase flow
		Logger.log("Continuing with normal purchase flow.");
		flow.startOperation();
	}

}
