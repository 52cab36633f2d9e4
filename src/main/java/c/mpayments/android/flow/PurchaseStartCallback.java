/*
 * Acts on the user's answer to the pending-transaction dialog. Success resumes the check of the
 * stored transaction, and cancel starts a fresh purchase flow. Error shows a canceled message that
 * ends in the service's error handler.
 */
package c.mpayments.android.flow;

import android.content.Context;

import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.impl.ShowMessageOperation;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

class PurchaseStartCallback
    implements OperationCallback
{

    final SubscriptionService service;

    PurchaseStartCallback(SubscriptionService service)
    {
        this.service = service;
    }

    @Override
    public void onSuccess()
    {
        service.resumePendingTransaction();
    }

    @Override
    public void onCanceled()
    {
        // Cancel here means the user declined to resume; it does not abandon the purchase, since a
        // new flow starts.
        Logger.debug("Continuing with normal purchase flow.");
        service.startPurchaseFlow();
    }

    @Override
    public void onError()
    {
        ShowMessageOperation operation = new ShowMessageOperation(service.errorCallback, service.paymentHelper);
        operation.setTitle(ResourceUtils.getString((Context) service.activityRef.get(), "purchase_canceled"));
        operation.setMessage(ResourceUtils.getString((Context) service.activityRef.get(), "nothing_charged_note"));
        service.setCurrentOperation(operation);
        operation.run();
    }
}
