/*
 * Runs on TestPaymentOperation's worker thread. It sleeps ten seconds, then posts 0 to the owner's
 * handler, or 1 if the sleep was interrupted.
 */
package c.mpayments.android.operation.impl;

class DelayRunnable implements Runnable {
	final TestPaymentOperation owner;
	
	DelayRunnable(TestPaymentOperation o) {
		owner = o;
	}

	@Override
	public void run() {
		
		//Sleep for 10 seconds
		int result=0;
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
			
			result = 1;
		}
		
		// The result goes through the handler, so ResultHandler calls the listener on the
		// handler's thread, not on this worker.
		owner.handler.sendEmptyMessage(result);
		
	}
}
