/*
 * Checks a transaction's status on a background thread and manages a "continue waiting" dialog.
 * run starts a worker thread running CheckTransactionStatusTask. The dialog is held only weakly.
 * waitDialogShown records that it should be visible, so recreate can rebuild it after its host is
 * rebuilt. stop dismisses the dialog and interrupts a live worker. The listener is kept both in
 * the base field and in a ProgressCallback-typed field, and getListener returns the typed one.
 */
package c.mpayments.android.operation.impl;

import android.os.Handler;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.ProgressCallback;
import c.mpayments.android.response.PurchaseController;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

import java.lang.ref.WeakReference;

/**
 * Operation that checks transaction status
 */
public class CheckTransactionStatusOperation extends BaseOperation {
	
	static final String SECURE_API_URL = "https://api.billing.example/1/api/android/transaction/";
	private static final String API_URL = "http://api.billing.example/1/api/android/transaction/";
	
	/**
	 * These constants are package-private, so the helper classes in this package can read them;
	 * 25000 ms is 25 seconds.
	 */
	static final int MAX_ATTEMPTS = 2;
	private static final int RETRY_STEP = 1;
	
	static final long POLL_TIMEOUT_MS = 25000;
	
	/**
	 * volatile so a time written by setRetry on one thread is seen by other threads that read it.
	 */
	volatile long lastCheckTime;
	
	private ProgressCallback callback = null;
	
	Thread worker = null;
	
	/**
	 * A weak reference, so this operation does not keep a dismissed dialog or its context alive;
	 * it may be null or cleared at any time.
	 */
	volatile WeakReference waitDialogRef=null;
	/**
	 * Set where the dialog is shown and cleared by stop; recreate uses it to decide whether to
	 * rebuild the dialog.
	 */
	boolean waitDialogShown = false;
	
	boolean retryAllowed = true;
	
	private String transactionId = null;	
	
	private boolean stopped = false;
	
	Handler handler = new CheckTransactionStatusHandler(this); 
	
	public CheckTransactionStatusOperation(ProgressCallback listener, PurchaseController payment, boolean isRetry, String transactionTextId) {
		super(listener, payment);
		
		// A typed copy, so progress calls need no cast; it must be kept in step with the base
		// listener.
		this.callback = listener;
		this.retryAllowed = isRetry;
		this.transactionId = transactionTextId;
	}
	
	/**
	 * The dialog's message is the transaction id text passed to the constructor.
	 */
	final MessageDialog createWaitDialog() {
		Logger.debug("Construction wait dialog.","CheckTransactionStatusOperation");
		MessageDialog dialog = new MessageDialog(getPayment().getContext());

		dialog.setYesButton(ResourceUtils.getString(getPayment().getContext(), "wait"), new CheckTransactionWaitListener(this, dialog));

		dialog.setNoButton(ResourceUtils.getString(getPayment().getContext(), "cancel"), new CheckTransactionCancelListener(this, dialog));
		
		dialog.setOnCancelListener(new CheckTransactionBackListener(this));

		dialog.setTitle(ResourceUtils.getString(getPayment().getContext(), "continue_waiting"));

		dialog.setMessage(transactionId);
		
		return dialog;		
	}
	
	final void dismissWaitDialog() {
		Logger.debug("Cleanup.","CheckTransactionStatusOperation");
		// Both checks are needed, since the weak reference can exist after its dialog has been
		// collected.
		if (waitDialogRef != null && waitDialogRef.get() != null) {
			Logger.debug("Wait dialog is shown. Dismissing it...");
			
			if (((MessageDialog)waitDialogRef.get()).isShowing())
				((MessageDialog)waitDialogRef.get()).dismiss();
			
			// Clearing and nulling the reference makes repeated calls to stop or destroy do
			// nothing.
			waitDialogRef.clear();
			waitDialogRef = null;				

		}
		
	}

	@Override
	public void stop() {
		Logger.debug("Stopping.","CheckTransactionStatusOperation");
		dismissWaitDialog();
		waitDialogShown = false;
		
		// onCanceled fires only if the worker is still alive, so stopping a finished or
		// never-started operation sends no callback.
		if (worker != null && worker.isAlive()) {
			worker.interrupt();
			
			stopped = true;
			if (getCallback() != null)
				getCallback().onCanceled();			
			
		}
		
		
		
	}
	
	@Override
	public void setListener(OperationCallback listener) {
		// A listener that is not a ProgressCallback updates only the base field, and callback,
		// which getListener returns, keeps its old value.
		if (listener == null)
			callback=null;
		else
			if (listener instanceof ProgressCallback)
				callback = (ProgressCallback)listener;
				
		super.setListener(listener);
	}
	
	public void setRetry(boolean isRetry) {
		this.retryAllowed = isRetry;
		// Resetting the check time to now restarts any wait measured from lastCheckTime.
		lastCheckTime = System.currentTimeMillis(); 
	}
	
	@Override
	public void destroy() {
		Logger.debug("Destroying.","CheckTransactionStatusOperation");
		dismissWaitDialog();
	}
	
	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void recreate() {
		Logger.debug("Recreating.","CheckTransactionStatusOperation");
		// The dialog is rebuilt from scratch, because the old one belonged to the previous window.
		if (waitDialogShown) {
			
			Logger.debug("Wait dialog was shown. Recreating...","CheckTransactionStatusOperation");
			
			MessageDialog dialog = createWaitDialog();
			waitDialogRef = new WeakReference(dialog);
			dialog.show();
		}
	}

	@Override
	public OperationCallback getListener() {
		return getCallback();
	}
	
	public ProgressCallback getCallback() {
		return callback;
	}	
	
	public boolean isRetry() {
		return retryAllowed;
	}
	
	public boolean isStopped() {
		return stopped;
	}
	
	/**
	 * Each call starts a new thread and overwrites worker, so stop can interrupt only the latest
	 * one.
	 */
	@Override
	public void run() {
		worker = new Thread(new CheckTransactionStatusTask(this));
		worker.start();
	}	
	
}
