/*
 * Receives the outcome of a subscription status check and maps it to the listener. Success and
 * progress become onPurchaseSuccess and onPurchasePending, each with a freshly built response.
 * Cancel and error show a message whose dismissal is handled by the service's cancel or error
 * handler.
 */
package c.mpayments.android.flow;

import android.content.Context;

import c.mpayments.android.PurchaseListener;
import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.ProgressCallback;
import c.mpayments.android.operation.impl.ShowMessageOperation;
import c.mpayments.android.util.ResourceUtils;

class PurchaseResultCallback
    implements ProgressCallback
{
    final SubscriptionService service;

    PurchaseResultCallback(SubscriptionService service)
    {
        this.service = service;
    }

    @Override
    public void onCanceled()
    {
        // The progress dialog is dismissed before the message is shown. The message tells the user
        // they may already be subscribed.
        service.paymentHelper.getDialog().dismiss();
        BaseOperation operation = new ShowMessageOperation(service.cancelCallback, service.paymentHelper);
        ((ShowMessageOperation)operation).setTitle(ResourceUtils.getString((Context) service.activityRef.get(), "subscription_canceled"));
        ((ShowMessageOperation)operation).setMessage(ResourceUtils.getString((Context) service.activityRef.get(), "subscription_maybe_subscribed"));
        service.setCurrentOperation(operation);
        operation.run();
    }

    @Override
    public void onError()
    {
        BaseOperation operation = new ShowMessageOperation(service.errorCallback, service.paymentHelper);
        ((ShowMessageOperation)operation).setTitle(ResourceUtils.getString((Context) service.activityRef.get(), "subscription_subscribe_failed"));
        ((ShowMessageOperation)operation).setMessage(ResourceUtils.getString((Context) service.activityRef.get(), "subscription_unsubscribe_failed_generic"));
        service.setCurrentOperation(operation);
        operation.run();
    }

    @Override
    public void onSuccess()
    {
        // The stored id is removed only for real purchases. A null request counts as real, which
        // is the case when resumePendingTransaction resumes a stored transaction without a
        // request.
        if (service.paymentHelper.getRequest() == null || !service.paymentHelper.getRequest().isTestModeEnabled())
        {
            // Requires a session result that carries a transaction id at this point.
            service.removeTransactionId(service.paymentHelper.getSessionResult().getTransactionId().toString());
        }
        PurchaseResponse response = service.buildPurchaseResponse();
        if (service.listener.get() != null)
        {
            ((PurchaseListener)service.listener.get()).onPurchaseSuccess(response);
        }
    }

    @Override
    public void onProgress()
    {
        // Each progress report builds a new response, so the listener sees the current fields of
        // paymentHelper every time.
        PurchaseResponse response = service.buildPurchaseResponse();
        if (service.listener.get() != null)
        {
            ((PurchaseListener)service.listener.get()).onPurchasePending(response);
        }
    }
}
