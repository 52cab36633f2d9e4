/*
 * Fetches the service's product packages behind a modal progress dialog. run shows the dialog and
 * starts a worker thread with PurchaseProductsTask, which posts codes to PurchaseProductsHandler.
 * The handler dismisses the dialog and forwards success, failure or cancel to the callback. The
 * dialog is held only through a weak reference: destroy dismisses and forgets it, and recreate
 * builds and shows a fresh one. Canceling the dialog calls stop, which interrupts the worker.
 */
package c.mpayments.android.operation2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.response.PurchaseController;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

import java.lang.ref.WeakReference;

public class GetPurchaseProductsOperation extends BaseOperation {
	private static final int RETRY_DELAY_MS = 2000;

	private static final int MAX_RETRY_COUNT = 5;

	private static final String HTTPS_SERVICE_URL = "https://api.examplepay.example/1/api/android/service/";
	private static final String HTTP_SERVICE_URL = "http://api.examplepay.example/1/api/android/service/";
	
	private static final String MCC_PARAM = "mcc";
	private static final String MNC_PARAM = "mnc";
	
	Thread worker = null;
	
	Handler handler = new PurchaseProductsHandler(this);
	
	WeakReference progressDialog;
	
	public GetPurchaseProductsOperation(OperationCallback listener,
			PurchaseController payment) {
		super(listener, payment);
		
		// ProgressDialog.show builds and shows the dialog at once, so it appears already in the
		// constructor. run later calls show again on the same instance.
		progressDialog = new WeakReference(createProgressDialog());
	}

	private Dialog createProgressDialog() {
		Dialog dialog = ProgressDialog.show(payment.getContext(), "",
				ResourceUtils.getString(getPayment().getContext(),
						"processing_please_wait"), true, false);

		dialog.setCanceledOnTouchOutside(false);
		
		dialog.setOnCancelListener(new ProgressCancelListener(this));
		
		return dialog;
	}

	@Override
	public void stop() {
		Logger.log("Stopping.", "GetPurchaseProductsOperation");
		
		// stop makes no callback itself; the interrupted task sends message 4, and the handler
		// turns that into onCanceled.
		if (worker != null && worker.isAlive())
			worker.interrupt();
	}

	@Override
	public void destroy() {
		Logger.log("Destroying.", "GetPurchaseProductsOperation");
		
		// Only a dialog that is still showing is dismissed and forgotten; a hidden one keeps its
		// reference.
		if (progressDialog != null && progressDialog.get() != null && ((Dialog) progressDialog.get()).isShowing()) {
			((Dialog) progressDialog.get()).dismiss();
			progressDialog.clear();
			progressDialog = null;
		}
	}

	@Override
	public void pause() {
		Logger.log("Pausing.", "GetPurchaseProductsOperation");
	}

	@Override
	public void resume() {
		// do nothing
	}

	@Override
	public void recreate() {
		Logger.log("Resuming.", "GetPurchaseProductsOperation");
		
		Dialog dialog = createProgressDialog();
		progressDialog = new WeakReference(dialog);
		
		dialog.show();
	}
	
	@Override
	public void run() {
		// The thread is created before the dialog is shown but started after it, so the dialog is
		// up before any request runs.
		worker = new Thread(new PurchaseProductsTask(this));

		((Dialog) progressDialog.get()).show();
		
		worker.start();
	}
}
