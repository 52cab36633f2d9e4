/*
 * Acts on the user's choice of interval. It re-shows the progress dialog and maps the chosen
 * package's period to a day count, stored in service.interval for later responses. It then runs
 * either a test payment that reports to resultCallback, or the real instruction fetch that reports
 * to instructionsCallback. Cancel builds a response and reports it to the listener as canceled.
 */
package c.mpayments.android.flow;

import android.content.Context;

import c.mpayments.android.PurchaseListener;
import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.impl.TestPaymentOperation;
import c.mpayments.android.operation.subscription.GetInstructionsOperation;
import c.mpayments.android.model.IntervalItem;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;
import c.mpayments.android.util.StatusCodes;

class ProductChosenCallback
    implements OperationCallback
{

    final SubscriptionService service;

    ProductChosenCallback(SubscriptionService service)
    {
        this.service = service;
    }

    @Override
    public void onSuccess()
    {
        Logger.debug("Product chosen and payment confirmed.");
        String progress = (new StringBuilder(String.valueOf(ResourceUtils.getString((Context) service.activityRef.get(), "processing_please_wait")))).append("\n").append(ResourceUtils.getString((Context) service.activityRef.get(), "processing_subscribing")).toString();
        service.paymentHelper.getDialog().setOnCancelListener(service.cancelListener);
        service.paymentHelper.setProgressMessage(progress);
        // setFinished(true) is the flag that notifyOnConfigurationChange checks before re-showing
        // the dialog after a configuration change.
        service.paymentHelper.setFinished(true);
        service.paymentHelper.getDialog().show();
        // Requires an intervals result and a selectedIndex that is a valid position in its package
        // list.
        String periodicalStr = ((IntervalItem)service.paymentHelper.getIntervalsResult().getPackages().get(service.paymentHelper.getSelectedIndex())).getPeriod();
        // Periods map to days as follows: year is 365, month is 30 and week is 7. Any other period
        // value falls back to 1. The resulting number becomes the interval in every response built
        // afterwards.
        if (periodicalStr.equals(StatusCodes.PERIOD_YEAR))
        {
            service.interval = 365;
        } else
        if (periodicalStr.equals(StatusCodes.PERIOD_MONTH))
        {
            service.interval = 30;
        } else
        if (periodicalStr.equals(StatusCodes.PERIOD_WEEK))
        {
            service.interval = 7;
        } else
        {
            service.interval = 1;
        }
        // Test mode skips the instruction fetch and the SMS entirely, and its result goes straight
        // to resultCallback.
        if (service.paymentHelper.getRequest().isTestModeEnabled())
        {
            TestPaymentOperation operation = new TestPaymentOperation(service.resultCallback, service.paymentHelper);
            service.setCurrentOperation(operation);
            operation.run();
            return;
        } else
        {
            GetInstructionsOperation operation = new GetInstructionsOperation(service.instructionsCallback, service.paymentHelper);
            service.setCurrentOperation(operation);
            operation.run();
            return;
        }
    }

    @Override
    public void onError()
    {
        Logger.debug("Impossible state.");
    }

    @Override
    public void onCanceled()
    {
        Logger.debug("Product choosing operation CANCELED.");
        PurchaseResponse result = service.buildPurchaseResponse();
        // Only the referent is null-checked here, so setListener must have been called before this
        // point.
        if (service.listener.get() != null)
        {
            ((PurchaseListener)service.listener.get()).onPurchaseCanceled(result);
        }
    }
}
