/*
 * Ends a purchase attempt that was blocked by an unmet payment condition. Once the condition
 * message completes, the service's listener is told the purchase failed. Cancel and error are only
 * logged.
 */
package c.mpayments.android.flow;

import c.mpayments.android.PurchaseListener;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.util.Logger;

// Handles the end of the operation shown for an unmet payment condition.
class PendingCheckCallback
    implements OperationCallback
{

    final SubscriptionService service;

    PendingCheckCallback(SubscriptionService service)
    {
        this.service = service;
    }

    @Override
    public void onSuccess()
    {
        // Both the weak reference and its referent are checked, because setListener may never have
        // been called or the listener may have been collected. The failure is reported with a null
        // response.
        if (service.listener != null && service.listener.get() != null)
        {
            ((PurchaseListener)service.listener.get()).onPurchaseFailed(null);
        }
    }

    @Override
    public void onCanceled()
    {
        Logger.debug("Reached impossible state.");
    }

    @Override
    public void onError()
    {
        Logger.debug("Reached impossible state.");
    }
}
