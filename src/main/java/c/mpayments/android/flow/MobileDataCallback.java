/*
 * Reacts to an attempt to switch on mobile data during a PurchaseService purchase. On success it
 * runs two operations: an HTML widget held as the session's current operation, and a
 * transaction-status check held as the additional one. On error it shows the network configuration
 * screen so the user can turn on data by hand. Cancel does nothing.
 */
package c.mpayments.android.flow;

import android.content.Context;

import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.impl.CheckTransactionStatusOperation;
import c.mpayments.android.operation.impl.ShowNetworkConfigOperation;
import c.mpayments.android.operation2.ShowHtmlWidgetOperation;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

class MobileDataCallback implements OperationCallback
{
    final PurchaseService session;

    MobileDataCallback(PurchaseService session)
    {
        this.session = session;
    }

    @Override
    public void onSuccess()
    {
        //mobile data enabled -> continue with purchase
        BaseOperation showUrlOperation = new ShowHtmlWidgetOperation(session.resultCallback, session.flow);
        session.currentOperation = showUrlOperation;
        showUrlOperation.run();

        String message = ResourceUtils.getString((Context) session.activityRef.get(), "purchase_wait_url_redirect_with_additional_msg");
        CheckTransactionStatusOperation checkStatusOperation = new CheckTransactionStatusOperation(session.productCallback, session.flow, false, message);
        // The status check goes into the additional slot so it runs alongside the widget, which
        // occupies the current slot.
        session.setOperation(checkStatusOperation, true);
        checkStatusOperation.run();
    }

    @Override
    public void onCanceled()
    {
    }

    @Override
    public void onError()
    {
        Logger.debug("Failed to set Mobile data network. Notifying user to do it manually.");
        ShowNetworkConfigOperation operation = new ShowNetworkConfigOperation(session.smsCallback, session.flow);
        session.currentOperation = operation;
        operation.run();
    }
}
