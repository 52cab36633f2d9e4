/*
 * Continues a PurchaseService purchase once processing succeeds, by sending the SMS and updating
 * the progress text. On error or cancel it builds a response from the session and passes it to the
 * listener's failure or cancel method, provided the listener can still be reached.
 */
package c.mpayments.android.flow;

import android.content.Context;

import c.mpayments.android.PurchaseListener;
import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.impl.SmsSendOperation;
import c.mpayments.android.util.ResourceUtils;

class ProcessingCallback implements OperationCallback
{
    final PurchaseService session;

    ProcessingCallback(PurchaseService session)
    {
        this.session = session;
    }

    @Override
    public void onSuccess()
    {
        // The SMS step's callback (SmsSendingState) starts the status check once the SMS is sent. Its
        // flag is whatever session.flow.isActive() returns at this moment.
        BaseOperation smsSendOperation = new SmsSendOperation(session.transactionSuccessCallback, session.flow, session.flow.isActive());
        session.currentOperation = smsSendOperation;
        smsSendOperation.run();

        //set additional progress message
        String progress = ResourceUtils.getString((Context) session.activityRef.get(), "processing_please_wait") + "\n" + ResourceUtils.getString((Context) session.activityRef.get(), "processing3");
        // The progress text is set after run() returns, so it is the third processing message that
        // remains on the dialog.
        session.flow.setProgressMessage(progress);
    }

    @Override
    public void onError()
    {
        PurchaseResponse purchaseResult = session.buildResponse();

        // listenerRef.get() returns null once the weakly held listener has been collected. The
        // response is built first either way.
        if (session.listenerRef.get() != null)
        {
            session.listenerRef.get().onPurchaseFailed(purchaseResult);
        }
    }

    @Override
    public void onCanceled()
    {
        PurchaseResponse purchaseResult = session.buildResponse();

        if (session.listenerRef.get() != null)
        {
            session.listenerRef.get().onPurchaseCanceled(purchaseResult);
        }
    }
}
