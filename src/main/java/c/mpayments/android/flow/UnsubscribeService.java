/*
 * Runs the unsubscribe flow behind the same controller interface as the purchase service.
 * startPurchase checks device conditions, then either shows the first failed one or opens a
 * progress dialog and fetches subscription intervals. Handlers built in the field initializers
 * receive this service and chain the steps: intervals, then instructions or a test payment, then
 * SMS and a status check. Each step stores its operation in the single currentOperation field, and
 * failure paths record a numeric resultCode for the listener.
 */
package c.mpayments.android.flow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import c.mpayments.android.PurchaseRequest;
import c.mpayments.android.UnsubscribeListener;
import c.mpayments.android.failure.AirplaneModeFailure;
import c.mpayments.android.failure.NoMccMncFailure;
import c.mpayments.android.failure.NoNetworkFailure;
import c.mpayments.android.failure.NoSimFailure;
import c.mpayments.android.failure.Failure;
import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.ProgressCallback;
import c.mpayments.android.operation.impl.ShowFailedPaymentConditionOperation;
import c.mpayments.android.operation.subscription.GetIntervalsOperation;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Unsubscribe service manages the whole unsubscribe flow.
 * 
 */
public class UnsubscribeService implements PurchaseController {
	
	WeakReference<Activity> activityRef = null;
	
	/**
	 * The order decides which failure wins, and therefore which resultCode is set.
	 */
	private List conditions = new ArrayList();
	
	BaseOperation currentOperation;
	
	WeakReference<UnsubscribeListener> listenerRef = null;
	
	/**
	 * Replaced on every startPurchase and null before the first one.
	 */
	c.mpayments.android.response.PurchaseController flow;
	
	public UnsubscribeService(Activity ctx) {
		this.activityRef = new WeakReference<Activity>(ctx);
		conditions.add(new NoSimFailure(ctx));
		conditions.add(new AirplaneModeFailure(ctx));
		conditions.add(new NoNetworkFailure(ctx));
		conditions.add(new NoMccMncFailure(ctx));
	}
	
	private Failure findUnmetCondition() {
		Iterator i = this.conditions.iterator();
		while (i.hasNext()) {
			Failure failure = (Failure)i.next();
			if (failure.hasProblem()) {
				Logger.log("Payment condition not met: " + failure.getClass().getSimpleName());
				return failure;
			}
		}
		
		return null;
	}
	
	private void setCurrentOperation(BaseOperation operation) {
		currentOperation = operation;
	}
	
	/**
	 * The dialog is shown with cancelListener before the intervals request, so progress is visible
	 * for the whole flow. setFinished(true) makes a configuration change show it again. The
	 * intervals result goes to intervalsCallback.
	 */
	private void runUnsubscribe() {
		String msg = ResourceUtils.getString((Context) activityRef.get(), "processing_please_wait") + "\n" +
			ResourceUtils.getString((Context) activityRef.get(), "processing_unsubscribing");

		this.flow.getDialog().setOnCancelListener(cancelListener);
		this.flow.setProgressMessage(msg);
		
		flow.setFinished(true);
		this.flow.getDialog().show();
		
		GetIntervalsOperation intervalsOperation = new GetIntervalsOperation(
				false, 
				intervalsCallback, 
				flow);

		this.setCurrentOperation(intervalsOperation);
		this.currentOperation.run();
	}


	final BaseOperation getCurrentOperation() {
		return currentOperation;
	}
	
	@Override
	public long startPurchase(PurchaseRequest request) {
		long result = 0;
		
		// check conditions
		
		Failure failure = this.findUnmetCondition();
		
		this.flow = new c.mpayments.android.response.PurchaseController(request, (Context) activityRef.get());
		
		if (failure != null) {
			result = 1;
			
			// Maps the failure to a code; for example, airplane mode gives 2. Any other Failure
			// type leaves resultCode as it was, which is -1 on a fresh service.
			if (failure instanceof NoSimFailure)
				this.resultCode = 1;
			else if (failure instanceof AirplaneModeFailure)
				this.resultCode = 2;
			else if (failure instanceof NoNetworkFailure)
				this.resultCode = 3;
			else if (failure instanceof NoMccMncFailure)
				this.resultCode = 4;
			
			this.currentOperation = new ShowFailedPaymentConditionOperation(
					failure, 
					paymentCallback, flow);
			this.currentOperation.run();
		} else {
			this.runUnsubscribe();
		}
		
		return result;
	}
	
	@Override
	public void attach(Activity ctx) {
		this.activityRef = new WeakReference<Activity>(ctx);
	}
	
	public void setListener(UnsubscribeListener listener) {
		this.listenerRef = new WeakReference<UnsubscribeListener>(listener);
	}
	
	/**
	 * Only one operation is tracked here; the dialog is dismissed only when that operation exists.
	 */
	@Override
	public void detach(Activity activity) {
		if (this.currentOperation != null) {
			Logger.log("Pausing current operation: " + this.currentOperation.getClass().getSimpleName());
			this.flow.dismissDialog();
			this.currentOperation.destroy();
		}
	}

	@Override
	public void cancel() {
		Logger.log("Cleanup", "AcmeSubscriptionService");
		if (this.flow != null)
			this.flow.dismissDialog();
	}
	
	/**
	 * Operations are not paused when the Activity pauses.
	 */
	@Override
	public void notifyOnPause(Activity activity) {
		
	}

	@Override
	public void notifyOnResume(Activity activity) {
		Logger.log(PurchaseService.class.getSimpleName() + ".notifyOnResume() called.");
		
		if (this.currentOperation != null && this.currentOperation != null) {
			Logger.log("Resuming current operation: " + this.currentOperation.getClass().getSimpleName());
			this.currentOperation.resume();
		}
	}

	@Override
	public void notifyOnConfigurationChange(Activity activity) {
		Logger.log("Acme unsubscribe service notified of configuration CHANGE.");
		this.attach(activity);
		
		this.flow.setContext(activity);
		
		if (this.flow.isFinished()) {
			this.flow.getDialog().setOnCancelListener(cancelListener);
			this.flow.getDialog().show();
		}
		
		if (this.currentOperation != null) {
			Logger.log("Resuming current operation: " + this.currentOperation.getClass().getSimpleName());
			this.currentOperation.recreate();
		}
	}
	
	/**
	 * Set only on failure paths: 1 to 4 for device conditions, 1000 when already unsubscribed,
	 * 1001 when SMS sending fails.
	 */
	int resultCode = -1;

	/**
	 * Follows the condition-failure dialog and passes resultCode to the listener.
	 */
	private OperationCallback paymentCallback = new UnsubscribeFailedHandler(this);
	
	private OperationCallback intervalsCallback = new IntervalsFailedHandler(this);
	
	OperationCallback instructionsCallback = new InstructionsFailedHandler(this);
	
	OperationCallback smsCallback = new SmsHandler(this);
	
	ProgressCallback resultCallback = new UnsubscribeResultHandler(this);
	
	/**
	 * These two receive the end of the failure and cancel message dialogs that the handlers show.
	 */
	OperationCallback failedCallback = new UnsubscribeFailedState(this);
	
	OperationCallback canceledCallback = new UnsubscribeCanceledState(this);
	
	private DialogInterface.OnCancelListener cancelListener = new UnsubscribeCancelListener(this);
}
