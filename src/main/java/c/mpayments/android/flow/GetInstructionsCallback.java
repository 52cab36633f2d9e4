/*
 * Reacts to the result of fetching subscription instructions. On success it saves the transaction
 * id and then runs two operations one after the other: an SMS send held in the service's
 * additional slot, and a transaction-status check held as the current operation. Holding both lets
 * pause, resume and the dialog's cancel listener reach each of them. On cancel or error it shows a
 * message through a ShowMessageOperation that reports back to the service's cancel or error
 * handler, and the message text always ends with the note that nothing was charged.
 */
package c.mpayments.android.flow;

import android.content.Context;

import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.impl.CheckTransactionStatusOperation;
import c.mpayments.android.operation.impl.ShowMessageOperation;
import c.mpayments.android.operation.impl.SmsSendOperation;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;
import c.mpayments.android.util.StatusCodes;

class GetInstructionsCallback
    implements OperationCallback
{
    final SubscriptionService service;

    GetInstructionsCallback(SubscriptionService service)
    {
        this.service = service;
    }

    @Override
    public void onSuccess()
    {
        // The id is saved before the SMS goes out. If this run is interrupted, a later
        // startPurchase can still find it through hasStoredTransactions and offer to resume the
        // status check.
        service.storeTransactionId(service.paymentHelper.getCheckoutResult().getExtra().toString());
        // A non-premium flow only produces a log line; the SMS is still sent below.
        if (!service.paymentHelper.getCheckoutResult().getFlow().equals(StatusCodes.FLOW_PREMIUM))
        {
            Logger.debug("Flow is NOT PREMIUM!. Trying to sent SMS anyway");
        }

        String progress = (new StringBuilder(String.valueOf(ResourceUtils.getString((Context) service.activityRef.get(), "processing_please_wait")))).append("\n").append(ResourceUtils.getString((Context) service.activityRef.get(), "processing2")).toString();
        // The listener is attached before either operation starts, so a back press can stop both
        // the SMS send and the status check.
        service.paymentHelper.getDialog().setOnCancelListener(service.cancelListener);
        service.paymentHelper.setProgressMessage(progress);
        SmsSendOperation operation = new SmsSendOperation(service.smsCallback, service.paymentHelper, true);
        // The SMS send goes into the additional slot, which leaves the current slot free for the
        // status check that follows.
        service.setOperation(operation, true);
        operation.run();
        //set additional progress message
        progress = (new StringBuilder(String.valueOf(ResourceUtils.getString((Context) service.activityRef.get(), "processing_please_wait")))).append("\n").append(ResourceUtils.getString((Context) service.activityRef.get(), "processing_subscription")).toString();
        service.paymentHelper.setProgressMessage(progress);
        String message = ResourceUtils.getString((Context) service.activityRef.get(), "purchase_wait");
        CheckTransactionStatusOperation operation2 = new CheckTransactionStatusOperation(service.resultCallback, service.paymentHelper, true, message);
        service.setCurrentOperation(operation2);
        operation2.run();
    }

    @Override
    public void onCanceled()
    {
        Logger.debug("Get instructions operation CANCELED.");
        BaseOperation operation = new ShowMessageOperation(service.cancelCallback, service.paymentHelper);
        ((ShowMessageOperation)operation).setTitle(ResourceUtils.getString((Context) service.activityRef.get(), "subscription_canceled"));
        ((ShowMessageOperation)operation).setMessage((new StringBuilder(String.valueOf(ResourceUtils.getString((Context) service.activityRef.get(), "subscription_canceled_details")))).append("\n").append(ResourceUtils.getString((Context) service.activityRef.get(), "nothing_charged_note")).toString());
        service.setCurrentOperation(operation);
        operation.run();
    }

    @Override
    public void onError()
    {
        Logger.debug("Get instructions operation FAILED.");
        String title = ResourceUtils.getString((Context) service.activityRef.get(), "subscription_subscribe_failed");
        String message = ResourceUtils.getString((Context) service.activityRef.get(), "subscription_init_failed");
        // The generic init-failure text is replaced only when a checkout result exists and its
        // status equals STATUS_ERROR. In both cases the nothing-charged note is appended on its
        // own line.
        if (service.paymentHelper.getCheckoutResult() != null && service.paymentHelper.getCheckoutResult().getStatus().equals(StatusCodes.STATUS_ERROR))
        {
            message = ResourceUtils.getString((Context) service.activityRef.get(), "purchase_init_error_status");
        }
        message = (new StringBuilder(String.valueOf(message))).append("\n").append(ResourceUtils.getString((Context) service.activityRef.get(), "nothing_charged_note")).toString();
        ShowMessageOperation operation = new ShowMessageOperation(service.errorCallback, service.paymentHelper);
        operation.setTitle(title);
        operation.setMessage(message);
        service.setCurrentOperation(operation);
        operation.run();
    }
}
