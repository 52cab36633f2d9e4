package c.mpayments.android.operation2;

import android.os.Handler;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.response.PurchaseController;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

import java.lang.ref.WeakReference;

/**
 * <p>
 * Operation which polls the payment API in a worker thread, repeatedly queries
 * the server until the result is received and then calls the API
 * callback provided by the user.
 */
public class GetPurchaseInstructionOperation extends BaseOperation {

    // queries resend delay
	private static final int RETRY_DELAY_MS = 2000;

	// how many times we will query the server before quitting
	private static final int MAX_RETRY_COUNT = 50;
	
	// default language identificator used when one can't be acquired
	private static final String DEFAULT_LANGUAGE = "EN";

	// SSL URL to the payment server
	private static final String HTTPS_TRANSACTION_URL = "https://api.examplepay.example/1/api/android/transaction";

	// non SSL URL to the payment server
	private static final String HTTP_TRANSACTION_URL = "http://api.examplepay.example/1/api/android/transaction";
	
	// time we will wait for server response before showing wait dialog (ms)
	private static final long WAIT_THRESHOLD_MS = 10000;
	
	// server API parameter names
	private static final String API_KEY_PARAM = "apikey";
	private static final String MCC_PARAM = "mcc";
	private static final String MNC_PARAM = "mnc";
	private static final String PACKAGE_PARAM = "package";
	private static final String LANGUAGE_PARAM = "language";
	private static final String CLIENT_ID_PARAM = "clientid";

	// time from which the wait threshold is measured (ms)
	volatile long startTime;
	
    // worker Thread performing background operations
	Thread worker = null;
	
	// is this operation stopped
	private boolean stopped = false;
	
	// dialog which is shown some time after user has purchased something if
	// the server hasn't responded
	volatile WeakReference waitDialog = null;
	
	// was wait dialog shown
	boolean waitDialogShown = false;
	
	/*
     * The Handler that gets information back from the worker Thread
     */
	Handler handler = new PurchaseInstructionHandler(this);

	public GetPurchaseInstructionOperation(OperationCallback listener,
			PurchaseController payment) {
		super(listener, payment);
	}
	
	final MessageDialog createWaitDialog() {
		Logger.log("Construction wait dialog.", "GetPurchaseInstructionOperation");
		final MessageDialog dialog = new MessageDialog(getPayment().getContext());
		dialog.setYesButton(ResourceUtils.getString(getPayment().getContext(), "wait"),
				new WaitClickListener(this, dialog));
		dialog.setNoButton(ResourceUtils.getString(getPayment().getContext(), "cancel"),
				new CancelClickListener(this, dialog));
		dialog.setOnCancelListener(new BackCancelListener(this));
		dialog.setTitle(ResourceUtils.getString(getPayment().getContext(), "continue_waiting"));
		dialog.setMessage(ResourceUtils.getString(getPayment().getContext(), "purchase_wait"));		
		return dialog;
	}

	@Override
	public void stop() {
		Logger.log("Stopping.", "GetPurchaseInstructionOperation");
		
		if(worker != null && worker.isAlive()) {
			worker.interrupt();
			
			stopped = true;
			
			getListener().onCanceled();
		}
	}

	@Override
	public void destroy() {
		Logger.log("Destroying.", "GetPurchaseInstructionOperation");
		
		if(waitDialog != null && waitDialog.get() != null) {
			Logger.log("Wait dialog is shown. Dismissing it...");
			
			if(((MessageDialog) waitDialog.get()).isShowing())
				((MessageDialog) waitDialog.get()).dismiss();
			
			waitDialog.clear();
			
			waitDialog = null;
		}
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void recreate() {
		Logger.log("Recreating.", "GetPurchaseInstructionOperation");
		
		if(waitDialogShown) {
			Logger.log("Wait dialog was shown. Recreating...", "GetPurchaseInstructionOperation");
			
			MessageDialog dialog = createWaitDialog();
			waitDialog = new WeakReference(dialog);
			
			dialog.show();
		}
	}
	
	public boolean isStopped() {
		return stopped;
	}

	@Override
	public void run() {
		worker = new Thread(new PurchaseInstructionTask(this));
		
		worker.start();
	}
}
