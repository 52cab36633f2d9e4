/*
 * Drives a subscription purchase as a chain of operations. Each operation reports to one of the
 * callback objects created in the fields, and those callbacks start the next step through this
 * service. startPurchase first checks device conditions, then offers to resume a stored
 * transaction, and otherwise fetches intervals. From there the chosen interval leads to
 * instructions, an SMS send and a status check. Two slots, current and additional, hold the
 * running operations so Activity lifecycle calls can be passed on to them. Ids of started
 * subscriptions are kept in SharedPreferences as one semicolon-separated string, so an unfinished
 * one can be checked on a later start.
 */
package c.mpayments.android.flow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import c.mpayments.android.PurchaseListener;
import c.mpayments.android.PurchaseRequest;
import c.mpayments.android.PurchaseResponse;
import c.mpayments.android.SubscriptionManager;
import c.mpayments.android.failure.AirplaneModeFailure;
import c.mpayments.android.failure.NoMccMncFailure;
import c.mpayments.android.failure.NoNetworkFailure;
import c.mpayments.android.failure.NoSimFailure;
import c.mpayments.android.failure.Failure;
import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.ProgressCallback;
import c.mpayments.android.operation.impl.CheckTransactionStatusOperation;
import c.mpayments.android.operation.impl.ShowFailedPaymentConditionOperation;
import c.mpayments.android.operation.subscription.GetIntervalsOperation;
import c.mpayments.android.operation2.ShowPendingTransactionDialogOperation;
import c.mpayments.android.model.InstructionInfoDTO;
import c.mpayments.android.model.IntervalItem;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;
import c.mpayments.android.util.StatusCodes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubscriptionService implements PurchaseController
{
    private static final String PREFS_NAME = "c.mpayments.android";
    private static final String SUBSCRIPTION_IDS_KEY = "centili.subscription.ids";
    /**
     * Holds the PurchaseListener weakly and stays null until setListener is called. getListener,
     * and the callbacks that call get() on it without a null check, therefore need setListener to
     * have run first.
     */
    WeakReference listener = null;
    /**
     * Number of days in the chosen package's billing period (365, 30, 7 or 1).
     * ProductChosenCallback sets it, and buildPurchaseResponse copies it into responses.
     */
    int interval;
    /**
     * Weak reference to the host Activity, used as the Context for strings and preferences. attach
     * and notifyOnConfigurationChange replace it.
     */
    WeakReference activityRef;
    /**
     * Device checks that firstUnmetCondition evaluates in insertion order.
     */
    private List conditions = new ArrayList();
    /**
     * Per-purchase state holder, recreated by startPurchase and resumePendingTransaction. It is
     * null until one of those runs, so the methods that dereference it need a purchase to have
     * begun.
     */
    c.mpayments.android.response.PurchaseController paymentHelper = null;
    /**
     * The main running step. detach and notifyOnConfigurationChange act only on this slot.
     */
    private BaseOperation currentOperation = null;
    /**
     * A step that runs alongside the current one, such as the SMS send. Pause, resume and the
     * dialog cancel listener reach it, but detach and configuration changes do not.
     */
    private BaseOperation additionalOperation = null;

    /**
     * Each callback is created once per service and receives this instance, so all of them read
     * and change the same shared state. The package-private ones are read by other callbacks to
     * chain the next step.
     */
    private OperationCallback purchaseFailedCallback = new PendingCheckCallback(this);
    private OperationCallback startCallback = new PurchaseStartCallback(this);
    private OperationCallback productsCallback = new GetProductsCallback(this);
    OperationCallback productChosenCallback = new ProductChosenCallback(this);
    OperationCallback instructionsCallback = new GetInstructionsCallback(this);
    OperationCallback smsCallback = new SmsCallback(this);
    ProgressCallback resultCallback = new PurchaseResultCallback(this);
    OperationCallback errorCallback = new PurchaseFailedHandler(this);
    OperationCallback cancelCallback = new PurchaseCanceledHandler(this);
    DialogInterface.OnCancelListener cancelListener = new CancelDialogListener(this);

    public SubscriptionService(Activity activity)
    {
        activityRef = new WeakReference(activity);
        // The order here decides which problem is shown when several apply. For example, with no
        // SIM and airplane mode on, the no-SIM failure is reported.
        conditions.add(new NoSimFailure(activity));
        conditions.add(new AirplaneModeFailure(activity));
        conditions.add(new NoNetworkFailure(activity));
        conditions.add(new NoMccMncFailure(activity));
    }

    BaseOperation getOperation(boolean getAdditionalOperation)
    {
        if (getAdditionalOperation)
        {
            return additionalOperation;
        } else
        {
            return getCurrentOperation();
        }
    }

    void setCurrentOperation(BaseOperation operation)
    {
        // operation must be non-null, because its class name is read for the log line.
        Logger.debug((new StringBuilder("Set current operation: ")).append(operation.getClass().getSimpleName()).toString());
        currentOperation = operation;
    }

    final void setOperation(BaseOperation operation, boolean isAdditional)
    {
        // false routes through setCurrentOperation, which logs; true fills the additional slot
        // without logging.
        if (!isAdditional)
        {
            setCurrentOperation(operation);
            return;
        } else
        {
            additionalOperation = operation;
            return;
        }
    }

    void storeTransactionId(String transactionId)
    {
        Logger.debug((new StringBuilder("Storing transaction id: ")).append(transactionId).toString());
        SharedPreferences preferences = paymentHelper.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String ids = preferences.getString(SUBSCRIPTION_IDS_KEY, null);
        // Ids accumulate and are not checked for duplicates. With "a" stored, storing "b" saves
        // "a;b".
        if (!android.text.TextUtils.isEmpty(ids))
        {
            ids = (new StringBuilder(String.valueOf(ids))).append(";").append(transactionId).toString();
        } else
        {
            ids = transactionId;
        }
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SUBSCRIPTION_IDS_KEY, ids);
        editor.commit();
    }

    void removeTransactionId(String transactionId)
    {
        Logger.debug((new StringBuilder("Removing transaction id: ")).append(transactionId).toString());
        SharedPreferences preferences = paymentHelper.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String ids = preferences.getString(SUBSCRIPTION_IDS_KEY, null);
        String idToStore = "";
        if (!android.text.TextUtils.isEmpty(ids))
        {
            // Every entry other than transactionId is kept, so all copies of a duplicate id are
            // dropped. For example, "a;b;c" minus "b" builds "a;c;", and the trim below cuts it to
            // "a;c". Removing the only id leaves "" stored.
            String idArray[] = ids.split(";");
            int arrLength = idArray.length;
            for (int idx = 0; idx < arrLength; idx++)
            {
                String currentId = idArray[idx];
                if (!currentId.equals(transactionId))
                {
                    idToStore = (new StringBuilder(String.valueOf(idToStore))).append(currentId).append(";").toString();
                }
            }

            if (idToStore.length() > 0)
            {
                idToStore = idToStore.substring(0, idToStore.length() - 1);
            }
            android.content.SharedPreferences.Editor editor = preferences.edit();
            String transaction;
            // Inside this branch ids is non-empty, so idToStore is the value that gets written.
            if (android.text.TextUtils.isEmpty(ids))
            {
                transaction = null;
            } else
            {
                transaction = idToStore;
            }
            editor.putString(SUBSCRIPTION_IDS_KEY, transaction);
            editor.commit();
        } else
        {
            // Logged only when nothing is stored at all. An id missing from a non-empty list just
            // rewrites that list unchanged.
            Logger.debug("Transaction id not found!");
        }
    }

    /**
     * Returns the first condition in list order whose hasProblem() is true, or null when all of them
     * hold.
     */
    private Failure firstUnmetCondition()
    {
        Iterator iterator = conditions.iterator();
        // Returns the first condition that has a problem, or null once the iterator is exhausted.
        do
        {
            if (!iterator.hasNext())
            {
                return null;
            }
            Failure condition = (Failure) iterator.next();
            if (condition.hasProblem())
            {
                Logger.debug((new StringBuilder("Payment condition not met: ")).append(condition.getDescription()).toString());
                return condition;
            }
        } while (true);
    }

    /**
     * The fresh-purchase path: fetching the intervals hands control to productsCallback.
     */
    final void startPurchaseFlow()
    {
        GetIntervalsOperation operation = new GetIntervalsOperation(true, productsCallback, paymentHelper);
        setCurrentOperation(operation);
        operation.run();
    }

    /**
     * Later sources override earlier ones: the request's item name is replaced by the intervals
     * result's item when that result exists. Price, an amount of 1 and interval are set only once
     * a package is selected (index >= 0). An error message is added only when the session status
     * equals STATUS_FAILED.
     */
    final PurchaseResponse buildPurchaseResponse()
    {
        PurchaseResponse response = new PurchaseResponse();
        if (paymentHelper.getRequest() != null)
        {
            response.setApiKey(paymentHelper.getRequest().getApiKey());
            response.setClientId(paymentHelper.getRequest().getClientId());
            response.setItemName(paymentHelper.getRequest().getItemName());
        }
        if (paymentHelper.getIntervalsResult() != null)
        {
            response.setCurrency(paymentHelper.getIntervalsResult().getCurrency());
            response.setItemName(paymentHelper.getIntervalsResult().getItem());
            if (paymentHelper.getSelectedIndex() >= 0)
            {
                response.setPrice(((IntervalItem) paymentHelper.getIntervalsResult().getPackages().get(paymentHelper.getSelectedIndex())).getPrice());
                response.setItemAmount(1);
                response.setInterval(interval);
            }
        }
        if (paymentHelper.getCheckoutResult() != null)
        {
            response.setTransactionId(paymentHelper.getCheckoutResult().getExtra());
        }
        if (paymentHelper.getSessionResult() != null && paymentHelper.getSessionResult().getStatus().equals(StatusCodes.STATUS_FAILED))
        {
            response.setErrorMessage(paymentHelper.getSessionResult().getMessage());
        }
        return response;
    }

    final BaseOperation getCurrentOperation()
    {
        return currentOperation;
    }

    /**
     * Returns the oldest stored id, the first in the list; for "a;b" it returns "a". Returns null
     * when nothing is stored.
     */
    private String readTransactionId()
    {
        Logger.debug("Reading transaction id...");
        SharedPreferences preferences = paymentHelper.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String transactionId = preferences.getString(SUBSCRIPTION_IDS_KEY, null);
        String result = null;
        if (!android.text.TextUtils.isEmpty(transactionId))
        {
            String idArray[] = transactionId.split(";");
            Logger.debug((new StringBuilder("Found id: ")).append(idArray[0]).toString());
            result = idArray[0];
        } else
        {
            Logger.debug("Found no ids!");
        }
        return result;
    }

    /**
     * Returns 1 when an unmet device condition blocks the purchase, and 0 once the pending dialog
     * or the interval fetch has been started.
     */
    @Override
    public long startPurchase(PurchaseRequest request)
    {
        Failure unmetCondition = firstUnmetCondition();
        // The helper is created before any branch is taken, so each operation started below
        // receives it.
        paymentHelper = new c.mpayments.android.response.PurchaseController(request, (Context) activityRef.get());
        if (unmetCondition != null)
        {
            //continue with failed condition purchaseFailedCallback
            ShowFailedPaymentConditionOperation failedConditionOperation = new ShowFailedPaymentConditionOperation(unmetCondition, purchaseFailedCallback, paymentHelper);
            setCurrentOperation(failedConditionOperation);
            failedConditionOperation.run();
            return 1L;
        } else if (SubscriptionManager.isPendingTransactionHandlingEnabled() && hasStoredTransactions((Context) activityRef.get()))
        {
            Logger.debug("There are PENDING transactions!");
            ShowPendingTransactionDialogOperation pendingOperation = new ShowPendingTransactionDialogOperation(startCallback, paymentHelper);
            setCurrentOperation(pendingOperation);
            pendingOperation.run();
        } else
        {
            startPurchaseFlow();
        }
        return 0L;
    }

    public void resumePendingTransaction()
    {
        Logger.debug("Continuing with 'CheckPurchaseStatusOperation' to check state of previous transaction.");
        // The new helper has a null request. Its checkout result is built from the oldest stored
        // id, which is the transaction the status check then follows.
        paymentHelper = new c.mpayments.android.response.PurchaseController(null, (Context) activityRef.get());
        InstructionInfoDTO instructions = new InstructionInfoDTO();
        instructions.setExtra(readTransactionId());
        paymentHelper.setCheckoutResult(instructions);
        paymentHelper.getDialog().setOnCancelListener(cancelListener);
        paymentHelper.getDialog().show();
        // Marking the helper finished makes a configuration change re-show the progress dialog.
        paymentHelper.setFinished(true);
        String progress = (new StringBuilder(String.valueOf(ResourceUtils.getString((Context) activityRef.get(), "processing_please_wait")))).append("\n").append(ResourceUtils.getString((Context) activityRef.get(), "processing_subscription")).toString();
        paymentHelper.setProgressMessage(progress);
        String statusmessage = ResourceUtils.getString((Context) activityRef.get(), "purchase_wait");
        CheckTransactionStatusOperation operation = new CheckTransactionStatusOperation(resultCallback, paymentHelper, true, statusmessage);
        setCurrentOperation(operation);
        operation.run();
    }

    @Override
    public void attach(Activity activity)
    {
        // Only the reference is swapped here; the helper's context is updated only in
        // notifyOnConfigurationChange.
        activityRef = new WeakReference(activity);
    }

    public void setListener(PurchaseListener purchaseListener)
    {
        listener = new WeakReference(purchaseListener);
    }

    public boolean hasStoredTransactions(Context context)
    {
        // Uses the Context passed in rather than paymentHelper, so it works before any purchase
        // has started. Returns true when any id is stored.
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String ids = preferences.getString(SUBSCRIPTION_IDS_KEY, null);
        if (!android.text.TextUtils.isEmpty(ids))
        {
            Logger.debug((new StringBuilder("Transactions: ")).append(ids).toString());
            return true;
        } else
        {
            return false;
        }
    }

    public PurchaseListener getListener()
    {
        return (PurchaseListener) listener.get();
    }

    @Override
    public void detach(Activity activity)
    {
        // Only the current operation is destroyed, after its dialog is dismissed. The additional
        // operation is left as it is.
        if (currentOperation != null)
        {
            Logger.debug((new StringBuilder("Pausing current operation: ")).append(currentOperation.getClass().getSimpleName()).toString());
            paymentHelper.dismissDialog();
            currentOperation.destroy();
        }
    }

    @Override
    public void cancel()
    {
        Logger.debugWithTag("Cleanup", "CentiliSubscriptionService");
        if (paymentHelper != null)
        {
            paymentHelper.dismissDialog();
        }
    }

    @Override
    public void notifyOnPause(Activity activity)
    {
        // Nothing is held in either slot, so there is nothing to pause.
        if (currentOperation == null && additionalOperation == null)
        {
            return;
        }
        if (currentOperation != null)
        {
            Logger.debug((new StringBuilder("Pausing current operation: ")).append(currentOperation.getClass().getSimpleName()).toString());
            currentOperation.pause();
        }
        if (additionalOperation != null)
        {
            Logger.debug((new StringBuilder("Pausing additional operation: ")).append(additionalOperation.getClass().getSimpleName()).toString());
            additionalOperation.pause();
        }
    }

    @Override
    public void notifyOnResume(Activity activity)
    {
        Logger.debug(PurchaseService.class.getSimpleName() + ".notifyOnResume() called.");
        if (currentOperation != null || additionalOperation != null)
        {
            if (currentOperation != null)
            {
                Logger.debug((new StringBuilder("Resuming current operation: ")).append(currentOperation.getClass().getSimpleName()).toString());
                currentOperation.resume();
            }
            if (additionalOperation != null)
            {
                Logger.debug((new StringBuilder("Resuming additional operation: ")).append(additionalOperation.getClass().getSimpleName()).toString());
                additionalOperation.resume();
            }
        }
    }

    @Override
    public void notifyOnConfigurationChange(Activity activity)
    {
        Logger.debug("Centili payment service notified of configuration CHANGE.");
        activityRef = new WeakReference(activity);
        // Requires paymentHelper to exist. The dialog is re-shown only when the flow has been
        // marked finished, and only the current operation is recreated.
        paymentHelper.setContext(activity);
        if (paymentHelper.isFinished())
        {
            paymentHelper.getDialog().setOnCancelListener(cancelListener);
            paymentHelper.getDialog().show();
        }
        if (currentOperation != null)
        {
            Logger.debug((new StringBuilder("Resuming current operation: ")).append(currentOperation.getClass().getSimpleName()).toString());
            currentOperation.recreate();
        }
    }
}
