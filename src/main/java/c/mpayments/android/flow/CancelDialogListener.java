/*
 * Handles a back press on the subscription progress dialog. When the dialog is canceled, it stops
 * both operations the SubscriptionService holds, the current one and the additional one.
 */
package c.mpayments.android.flow;

import android.content.DialogInterface;

import c.mpayments.android.util.Logger;

// user pressed back on progress dialog -> cancel payment and stop
class CancelDialogListener
    implements DialogInterface.OnCancelListener
{

    final SubscriptionService service;

    CancelDialogListener(SubscriptionService service)
    {
        this.service = service;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        Logger.debug("User canceled payment by pressing 'back' on the progress dialog.");
        // Each slot is null-checked on its own because either may be empty, for example before any
        // SMS send has been stored as the additional operation.
        if (service.getCurrentOperation() != null)
        {
            service.getCurrentOperation().stop();
        }
        if (service.getOperation(true) != null)
        {
            service.getOperation(true).stop();
        }
    }
}
