/*
 * Handles the result of loading the subscription intervals. Success moves on to letting the user
 * pick an interval, and that choice is reported to the service's productChosenCallback. Cancel and
 * error each show a message through a ShowMessageOperation set as the current operation, so
 * lifecycle calls reach it. Its dismissal ends in the service's cancel or error handler.
 */
package c.mpayments.android.flow;

import android.content.Context;

import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.impl.ShowMessageOperation;
import c.mpayments.android.operation3.ShowIntervalsOperation;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;
import c.mpayments.android.util.StatusCodes;

class GetProductsCallback
    implements OperationCallback
{

    final SubscriptionService service;

    GetProductsCallback(SubscriptionService service)
    {
        this.service = service;
    }

    @Override
    public void onSuccess()
    {
        //ask user to choose between intervals
        ShowIntervalsOperation operation = new ShowIntervalsOperation(service.productChosenCallback, service.paymentHelper);
        service.setCurrentOperation(operation);
        operation.run();
    }

    @Override
    public void onCanceled()
    {
        Logger.debug("Get products operation CANCELED.");
        ShowMessageOperation operation = new ShowMessageOperation(service.cancelCallback, service.paymentHelper);
        operation.setTitle(ResourceUtils.getString((Context) service.activityRef.get(), "subscription_canceled"));
        operation.setMessage((new StringBuilder(String.valueOf(ResourceUtils.getString((Context) service.activityRef.get(), "subscription_canceled_details")))).append("\n").append(ResourceUtils.getString((Context) service.activityRef.get(), "nothing_charged_note")).toString());
        service.setCurrentOperation(operation);
        operation.run();
    }

    @Override
    public void onError()
    {
        Logger.debug("Get products operation FAILED.");
        String title = ResourceUtils.getString((Context) service.activityRef.get(), "subscription_subscribe_failed");
        // The generic text is the fallback. It is used when no intervals result exists, or when
        // the result's status matches none of the four codes checked below.
        String message = ResourceUtils.getString((Context) service.activityRef.get(), "subscription_fail_generic");
        if (service.paymentHelper.getIntervalsResult() != null)
        {
            // Status codes are compared in order and the first match wins. For example,
            // UNSUPPORTED_MNO selects the operator message and the remaining checks are skipped.
            if (service.paymentHelper.getIntervalsResult().getStatus().equals(StatusCodes.UNSUPPORTED_MNO))
            {
                message = ResourceUtils.getString((Context) service.activityRef.get(), "subscription_unsupported_mno");
            } else
            if (service.paymentHelper.getIntervalsResult().getStatus().equals(StatusCodes.UNSUPPORTED_COUNTRY))
            {
                message = ResourceUtils.getString((Context) service.activityRef.get(), "subscription_unsupported_country");
            } else
            if (service.paymentHelper.getIntervalsResult().getStatus().equals(StatusCodes.UNEXISTING_SERVICE))
            {
                // The format string receives the localized "subscribe" label as its only argument.
                // The disabled-service branch below fills its message the same way.
                message = String.format(ResourceUtils.getString((Context) service.activityRef.get(), "subscription_unexisting_service"), new Object[] {
                    ResourceUtils.getString((Context) service.activityRef.get(), "subscription_subscribe")
                });
            } else
            if (service.paymentHelper.getIntervalsResult().getStatus().equals(StatusCodes.DISABLED_SERVICE))
            {
                message = String.format(ResourceUtils.getString((Context) service.activityRef.get(), "subscription_disabled_service"), new Object[] {
                    ResourceUtils.getString((Context) service.activityRef.get(), "subscription_subscribe")
                });
            }
        }
        ShowMessageOperation operation = new ShowMessageOperation(service.errorCallback, service.paymentHelper);
        operation.setTitle(title);
        operation.setMessage(message);
        service.setCurrentOperation(operation);
        operation.run();
    }
}
