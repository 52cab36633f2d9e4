/*
 * The abstract base for one step of a purchase flow: a Runnable that holds a completion callback
 * and the PurchaseController it works on. Subclasses supply run and the stop, destroy, pause,
 * resume and recreate hooks.
 */
package c.mpayments.android.operation;

import c.mpayments.android.response.PurchaseController;

public abstract class BaseOperation implements Runnable {
	protected OperationCallback listener = null;
	public PurchaseController payment = null;
	
	public BaseOperation (OperationCallback listener, PurchaseController payment) {
		
		this.listener = listener;
		this.payment = payment;
	}

	public abstract void stop();
	
	public void setListener(OperationCallback listener) {
		this.listener = listener;
	}
	
	public abstract void destroy();
	public abstract void pause();
	public abstract void resume();
	public abstract void recreate();

	public OperationCallback getListener() {
		return listener;
	}

	public PurchaseController getPayment() {
		return payment;
	}
	
	@Override
	public abstract void run();
	
	
}
