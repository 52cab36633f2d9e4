/*
 * Drives an in-app purchase. startPurchase checks device conditions, then does one of three
 * things: shows the first unmet condition, offers a dialog about pending transactions, or fetches
 * purchase products. Progress passes through a chain of callback fields, each built with this
 * service, so they can read flow and replace currentOperation or additionalOperation. Transaction
 * ids are kept as a semicolon-joined string in private SharedPreferences; hasPendingTransactions
 * reads them and checkPendingTransaction checks the first one. The Activity and the listener are
 * held weakly, and attach, detach and the notifyOn methods pass the host Activity's lifecycle on
 * to whichever operations are set.
 */
package c.mpayments.android.flow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import c.mpayments.android.PurchaseListener;
import c.mpayments.android.PurchaseManager;
import c.mpayments.android.PurchaseRequest;
import c.mpayments.android.PurchaseResponse;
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
import c.mpayments.android.operation2.GetPurchaseProductsOperation;
import c.mpayments.android.operation2.ShowPendingTransactionDialogOperation;
import c.mpayments.android.model.InstructionInfoDTO;
import c.mpayments.android.model.PackageInfoDTO;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;
import c.mpayments.android.util.StatusCodes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Payment service manages the whole purchase flow.
 * 
 */
public class PurchaseService implements PurchaseController {
	
	/**
	 * The id methods and hasPendingTransactions must all use this file name and the key below to
	 * see the same list.
	 */
	private static final String PREFS_NAME = "c.mpayments.android";

	private static final String TRANSACTION_IDS_KEY = "centili.transaction.ids";
	
	/**
	 * Null until setListener is called; getListener dereferences it directly, so setListener must
	 * run first.
	 */
	WeakReference<PurchaseListener> listenerRef = null;

	WeakReference<Activity> activityRef;
	
	/**
	 * findUnmetCondition checks these in insertion order, so the constructor's order decides which
	 * failure is reported when several apply.
	 */
	private List conditions = new ArrayList();
	
	BaseOperation currentOperation = null;
	
	/**
	 * A second operation that can be active alongside currentOperation; detach, pause, resume and
	 * configuration changes handle both.
	 */
	BaseOperation additionalOperation = null;
	
	/**
	 * Per-purchase state: request, results, dialog and context. It is replaced by each
	 * startPurchase and checkPendingTransaction and is null before either runs. cancel checks for
	 * null, while notifyOnConfigurationChange assumes one of them has run.
	 */
	c.mpayments.android.response.PurchaseController flow = null;

	/**
	 * The four condition checks are built with this Activity; a later attach does not replace
	 * them.
	 */
	public PurchaseService(Activity ctx) {
		this.activityRef = new WeakReference<Activity>(ctx);
		conditions.add(new NoSimFailure(ctx));
		conditions.add(new AirplaneModeFailure(ctx));
		conditions.add(new NoNetworkFailure(ctx));
		conditions.add(new NoMccMncFailure(ctx));
	}
	
	/**
	 * Instance field initializers run before the constructor body, so every callback exists once
	 * construction finishes, each holding this service.
	 */
	private OperationCallback paymentCallback = new PurchaseFailedState(this);
	
	private OperationCallback pendingCallback = new PurchaseFallbackState(this);
	
	private OperationCallback productsCallback = new GetProductsOperationListener(this);
	
	OperationCallback purchaseFailedCallback = new ProductChosenState(this);
	
	OperationCallback purchaseCanceledCallback = new GetInstructionsState(this);
	
	OperationCallback transactionSuccessCallback = new SmsSendingState(this);
	
	OperationCallback transactionFailedCallback = new PurchaseStartState(this);
	
	OperationCallback checkStatusCallback = new ProcessingCallback(this);
	
	OperationCallback statusCanceledCallback = new MobileDataCallback(this);
	
	private OperationCallback statusFailedCallback = new SmsWaitState(this);
	
	OperationCallback resultCallback = new ProcessingState(this);
	
	ProgressCallback productCallback = new TransactionCompletionState(this);
	
	OperationCallback intervalsCallback = new PurchaseFailureNotifyState(this);
	
	OperationCallback instructionsCallback = new PurchaseCanceledState(this);
	
	OperationCallback smsCallback = new PurchaseFailedSilentState(this);
	
	/**
	 * Set on the progress dialog in checkPendingTransaction and after configuration changes, so
	 * cancelling the dialog reaches this service.
	 */
	DialogInterface.OnCancelListener cancelListener = new PaymentCancelListener(this);
	
	/**
	 * precise=true picks additionalOperation and false picks the current one; setOperation uses
	 * its flag the same way.
	 */
	BaseOperation selectOperation(boolean precise) {
		if (!precise)
			return getCurrentOperation();
		else
			return additionalOperation;
	}
	
	private void setCurrentOperation(BaseOperation operation) {
		currentOperation = operation;
	}
	
	final void setOperation(BaseOperation operation, boolean additional) {
		if (!additional)
			currentOperation = operation;
		else
			additionalOperation = operation;
	}
	
	/**
	 * Appends with ';' as the separator, storing the id alone when nothing is stored yet; for
	 * example, stored "a" plus "b" becomes "a;b". commit() writes synchronously, so the value is
	 * saved before this returns.
	 */
	void storeTransactionId(String transactionId) {
		Logger.log("Storing transaction id: " + transactionId);
		SharedPreferences prefs = flow.getContext().getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
		
		String transactions = prefs.getString(TRANSACTION_IDS_KEY, null);
		if (!TextUtils.isEmpty(transactions)) {
			transactions += ";" + transactionId;
		} else {
			transactions = transactionId;
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(TRANSACTION_IDS_KEY, transactions);
		editor.commit();
	}
	
	/**
	 * Rebuilds the list without any entry equal to transactionId; for example, "a;b;a" minus "a"
	 * becomes "b". Removing the only id stores an empty string, which hasPendingTransactions
	 * treats as nothing pending.
	 */
	void removeTransactionId(String transactionId) {
		Logger.log("Removing transaction id: " + transactionId);
		SharedPreferences prefs = flow.getContext().getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
		
		String transactions = prefs.getString(TRANSACTION_IDS_KEY, null);
		
		// With nothing stored or no id given, preferences are left untouched.
		if (TextUtils.isEmpty(transactions) || TextUtils.isEmpty(transactionId)) {
			Logger.log("Transaction id not found!");
			return;
		}
		
		String[] tmp = transactions.split(";");
		
		String result = "";
		for (String id : tmp) {
			if (!id.equals(transactionId))
				result += id + ";";
		}
		
		// Drops the trailing ';' that the loop adds after each kept id.
		if (result.length() > 0)
			result = result.substring(0, result.length()-1);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(TRANSACTION_IDS_KEY, TextUtils.isEmpty(transactions) ? null : result);
		editor.commit();
	}

	/**
	 * Returns the first condition whose hasProblem() is true, or null when all pass.
	 */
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
	
	/**
	 * The normal purchase path begins here; the products result is delivered to productsCallback.
	 */
	final void startOperation() {
		currentOperation = new GetPurchaseProductsOperation(productsCallback, flow);
		currentOperation.run();
	}
	
	/**
	 * Fills in whatever parts of flow exist, so it can be called at any stage. The purchase info's
	 * item name overrides the request's. Price and amount come from the selected package only when
	 * the index is 0 or more; for example, index 1 reads the second package. The transaction id is
	 * the checkout result's extra, and an error message is added only when the session status is
	 * TRANSACTION_ERROR.
	 */
	final PurchaseResponse buildResponse() {
		PurchaseResponse response = new PurchaseResponse();
		
		if (flow.getRequest() != null) {
			response.setApiKey(flow.getRequest().getApiKey());
			response.setClientId(flow.getRequest().getClientId());
			response.setItemName(flow.getRequest().getItemName());
		}
		
		if (flow.getPurchaseInfo() != null) {
			response.setCurrency(flow.getPurchaseInfo().getCurrency());
			response.setItemName(flow.getPurchaseInfo().getItem());
			
			if (flow.getSelectedIndex() >= 0) {
				PackageInfoDTO packageInfo = (PackageInfoDTO)flow.getPurchaseInfo().getPackages().get(flow.getSelectedIndex());
				response.setPrice(packageInfo.getPrice());
				response.setItemAmount(packageInfo.getAmount());
			}
		}
		
		if (flow.getCheckoutResult() != null) {
			response.setTransactionId(flow.getCheckoutResult().getExtra());
		}
		
		if (flow.getSessionResult() != null &&
				flow.getSessionResult().getStatus().equals(StatusCodes.TRANSACTION_ERROR)) {
			
			response.setErrorMessage(flow.getSessionResult().getMessage());
		}
		
		return response;
	}

	final BaseOperation getCurrentOperation() {
		return currentOperation;
	}

	/**
	 * Returns the first stored id, which is the earliest appended (for example "a;b" gives "a"),
	 * or null when nothing is stored.
	 */
	private String readTransactionId() {
		String tid = null;
		
		Logger.log("Reading transaction id...");
		
		SharedPreferences prefs = flow.getContext().getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
		String transactions = prefs.getString(TRANSACTION_IDS_KEY, null);
		
		if (!TextUtils.isEmpty(transactions)) {
			String[] tmp = transactions.split(";");
			Logger.log("Found id: " + tmp[0]);
			// always take the first stored id
			tid = tmp[0];
		} else {
			Logger.log("Found no ids!");
		}
		
		return tid;
	}
	
	@Override
	public long startPurchase(PurchaseRequest request) {
		long result = 0;
		
		// check conditions
		
		Failure failure = this.findUnmetCondition();
		
		// flow is built before branching because the condition-failure dialog operation needs it
		// as well.
		this.flow = new c.mpayments.android.response.PurchaseController(request, (Context) activityRef.get());
		
		if (failure != null) {
			result = 1;
			this.currentOperation = new ShowFailedPaymentConditionOperation(
					failure, 
					paymentCallback, flow);
			this.currentOperation.run();
		} else {
			// Stored ids are consulted only when the PurchaseManager switch is on; otherwise a new
			// purchase starts even if ids are stored.
			if (PurchaseManager.isPendingTransactionHandlingEnabled() && this.hasPendingTransactions((Context) activityRef.get())) {
				Logger.log("There are PENDING transactions!");
				
				this.currentOperation = new ShowPendingTransactionDialogOperation(pendingCallback, flow);
				this.currentOperation.run();
			} else {
				this.startOperation();
			}
		}
		
		return result;
	}
	
	/**
	 * Checks a transaction from an earlier session. A new flow without a request carries the first
	 * stored id as its checkout extra, the progress dialog is shown with cancelListener, and a
	 * status check reports to productCallback.
	 */
	public void checkPendingTransaction() {
		Logger.log("Continuing with 'CheckPurchaseStatusOperation' to check state of previous transaction.");
		
		// With a null request, buildResponse skips the api key, client id and request item name on
		// this path.
		this.flow = new c.mpayments.android.response.PurchaseController(null, (Context) activityRef.get());
		
		InstructionInfoDTO instructionInfo = new InstructionInfoDTO();
		instructionInfo.setExtra(this.readTransactionId());
		
		this.flow.setCheckoutResult(instructionInfo);
		
		String msg = ResourceUtils.getString((Context) activityRef.get(), "processing_please_wait") + "\n" +
			ResourceUtils.getString((Context) activityRef.get(), "processing3");
			
		this.flow.getDialog().setOnCancelListener(cancelListener);
		this.flow.setProgressMessage(msg);
		this.flow.getDialog().show();
		// Marking flow finished makes notifyOnConfigurationChange show the dialog again after
		// rotation.
		this.flow.setFinished(true);
		
		msg = ResourceUtils.getString((Context) activityRef.get(), "purchase_wait");
		BaseOperation prev = new CheckTransactionStatusOperation(productCallback, flow, true, msg);
		this.setCurrentOperation(prev);
		this.currentOperation.run();
	}
	
	@Override
	public void attach(Activity ctx) {
		this.activityRef = new WeakReference<Activity>(ctx);
	}
	
	public void setListener(PurchaseListener listener) {
		this.listenerRef = new WeakReference<PurchaseListener>(listener);
	}
	
	/**
	 * A missing or empty stored value means nothing is pending. It takes a Context instead of
	 * using flow, so it works before any flow exists.
	 */
	public boolean hasPendingTransactions(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
		String transactions = prefs.getString(TRANSACTION_IDS_KEY, null);
		
		if (!TextUtils.isEmpty(transactions)) {
			Logger.log("Transactions: " + transactions);
			return true;
		}
		
		return false;
	}
	
	public PurchaseListener getListener() {
		return this.listenerRef.get();
	}

	@Override
	public void detach(Activity activity) {
		// The dialog is dismissed only when at least one operation is set; both fields keep their
		// references after destroy().
		if (this.currentOperation != null || this.additionalOperation != null) {
			
			this.flow.dismissDialog();
			
			if (this.currentOperation != null) {
				Logger.log("Destroying current operation: " + this.currentOperation.getClass().getSimpleName());
				this.currentOperation.destroy();
			}
			
			if (this.additionalOperation != null) {
				Logger.log("Destroying additional operation: " + this.additionalOperation.getClass().getSimpleName());
				this.additionalOperation.destroy();
			}
		}
	}
	
	@Override
	public void cancel() {
		Logger.log("Cleanup", "AcmePaymentService");
		if (this.flow != null)
			this.flow.dismissDialog();
	}

	@Override
	public void notifyOnPause(Activity activity) {
		if (this.currentOperation != null || this.additionalOperation != null) {
			if (this.currentOperation != null) {
				Logger.log("Pausing current operation: " + this.currentOperation.getClass().getSimpleName());
				this.currentOperation.pause();
			}
			
			if (this.additionalOperation != null) {
				Logger.log("Pausing additional operation: " + this.additionalOperation.getClass().getSimpleName());
				this.additionalOperation.pause();
			}
		}
	}
	
	@Override
	public void notifyOnResume(Activity activity) {
		Logger.log(PurchaseService.class.getSimpleName() + ".notifyOnResume() called.");
		
		if (this.currentOperation != null || this.additionalOperation != null) {
			if (this.currentOperation != null) {
				Logger.log("Resuming current operation: " + this.currentOperation.getClass().getSimpleName());
				this.currentOperation.resume();
			}
			
			if (this.additionalOperation != null) {
				Logger.log("Resuming additional operation: " + this.additionalOperation.getClass().getSimpleName());
				this.additionalOperation.resume();
			}
		}
	}

	/**
	 * The new Activity is bound to both the service and flow before the operations are recreated,
	 * so they use the new context. The dialog is shown again only when flow is marked finished.
	 */
	@Override
	public void notifyOnConfigurationChange(Activity activity) {
		Logger.log("Acme payment service notified of configuration CHANGE.");
		this.attach(activity);
		
		this.flow.setContext(activity);
		
		if (this.flow.isFinished()) {
			this.flow.getDialog().setOnCancelListener(cancelListener);
			flow.getDialog().show();
		}
		
		if (this.currentOperation != null) {
			Logger.log("Resuming current operation: " + this.currentOperation.getClass().getSimpleName());
			this.currentOperation.recreate();
		}
		
		if (this.additionalOperation != null) {
			Logger.log("Resuming additional operation: " + this.additionalOperation.getClass().getSimpleName());
			this.additionalOperation.recreate();
		}
	}

}
