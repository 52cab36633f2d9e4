/*
 * Handles the outcome of the SMS send that GetInstructionsCallback runs as the additional
 * operation. Success only logs the shortcode and text. Failure stops the status check running as
 * the current operation and shows an error message in its place.
 */
package c.mpayments.android.flow;

import android.content.Context;

import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.impl.ShowMessageOperation;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

// Result of sending the subscription SMS.
class SmsCallback
    implements OperationCallback
{
    final SubscriptionService service;

    SmsCallback(SubscriptionService service)
    {
        this.service = service;
    }

    @Override
    public void onSuccess()
    {
        Logger.debug((new StringBuilder("Message sent to the number '")).append(service.paymentHelper.getCheckoutResult().getShortcode()).append("' with following contents: '").append(service.paymentHelper.getCheckoutResult().getMessage()).append("'.").toString());
    }

    @Override
    public void onError()
    {
        Logger.debug("SMS sending failed.");
        if (service.getCurrentOperation() != null)
        {
            Logger.debug((new StringBuilder("Stopping current operation: '")).append(service.getCurrentOperation().getClass().getSimpleName()).append("'").toString());
            // The listener of the stopped operation is cleared before stop() is called, which cuts
            // the check off from its callback as it stops.
            service.getCurrentOperation().setListener(null);
            service.getCurrentOperation().stop();
        }
        ShowMessageOperation operation = new ShowMessageOperation(service.errorCallback, service.paymentHelper);
        operation.setTitle(ResourceUtils.getString((Context) service.activityRef.get(), "subscription_subscribe_failed"));
        operation.setMessage((new StringBuilder(String.valueOf(ResourceUtils.getString((Context) service.activityRef.get(), "unable_to_send_sms")))).append("\n").append(ResourceUtils.getString((Context) service.activityRef.get(), "nothing_charged_note")).toString());
        // The error message becomes the current operation, taking the place of the stopped check.
        service.setCurrentOperation(operation);
        operation.run();
    }

    @Override
    public void onCanceled()
    {
        Logger.debug("Impossible state. SMS sending cannot be canceled.");
    }
}
