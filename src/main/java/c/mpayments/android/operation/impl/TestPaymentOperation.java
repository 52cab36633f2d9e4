/*
 * Simulates a payment with a timed delay. run can set a two-line progress message, then starts a
 * worker thread running DelayRunnable. Ten seconds later the worker posts a result, and
 * ResultHandler reports onSuccess. stop interrupts a live worker, which makes DelayRunnable post 1
 * and the listener receive onCanceled. destroy, pause, resume and recreate do nothing.
 */
package c.mpayments.android.operation.impl;

import android.os.Handler;

import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.response.PurchaseController;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

/**
 * Testing payments
 * 
 */
public class TestPaymentOperation extends BaseOperation {
	
	private Thread worker = null;
	/**
	 * True unless the three-argument constructor passes false; the two-argument constructor keeps
	 * the default.
	 */
	private boolean showProgress = true;
	
	Handler handler = new ResultHandler(this);
	
	/**
	 * DelayRunnable sends, and ResultHandler checks, these same values, 0 and 1, written there as
	 * literals.
	 */
	private static final int MSG_SUCCESS=0;
	private static final int MSG_FAILURE=1;
	
	public TestPaymentOperation(OperationCallback listener, PurchaseController payment) {
		super(listener, payment);
	}

	public TestPaymentOperation(OperationCallback listener, PurchaseController payment, boolean showProgress) {
		super(listener, payment);
		
		this.showProgress = showProgress;
	}
	
	@Override
	public void stop() {
		Logger.debug("Stopping.","TestPaymentOperation");
		// Interrupting cuts DelayRunnable's sleep short, so it posts 1 and the listener gets
		// onCanceled instead of waiting out the ten seconds.
		if (worker != null && worker.isAlive())
			worker.interrupt();
		
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void recreate() {
	}

	
	@Override
	public void run() {
		// A new thread is made on every run and replaces worker, so stop reaches only the latest
		// one.
		worker = new Thread(new DelayRunnable(this));
		
		//Change progress message
		if (showProgress)
			getPayment().setProgressMessage(ResourceUtils.getString(getPayment().getContext(), "processing_please_wait") + "\n" +
					   						ResourceUtils.getString(getPayment().getContext(), "processing_in_test_mode"));
			
		worker.start();
	}	
	
}
