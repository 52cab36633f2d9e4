/*
 * Callback for the first step of a purchase. Success starts the next step. Cancel builds a
 * response and sends onPurchaseCanceled to the listener if one is still held. Error has an empty
 * body, so nothing is started and no listener is told.
 */
package c.mpayments.android.flow;

import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.impl.SendConfirmationOperation;

class PurchaseStartState implements OperationCallback {

    final PurchaseService flow;

    PurchaseStartState(PurchaseService flow) {
        this.flow = flow;
    }

    @Override
    public void onSuccess() {
        // Success starts SendConfirmationOperation, whose result goes to checkStatusCallback.
        BaseOperation ensureMobileNetworkOperation = new SendConfirmationOperation(
                flow.checkStatusCallback, flow.flow, true);
        // Stored as currentOperation before run(), so the flow's cancel handling can reach and
        // stop it.
        flow.currentOperation = ensureMobileNetworkOperation;
        ensureMobileNetworkOperation.run();
    }

    @Override
    public void onError() {
    }

    @Override
    public void onCanceled() {
        PurchaseResponse response = flow.buildResponse();
        if (flow.listenerRef.get() != null) {
            flow.listenerRef.get().onPurchaseCanceled(response);
        }
    }

}
