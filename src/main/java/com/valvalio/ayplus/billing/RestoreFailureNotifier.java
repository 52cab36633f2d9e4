/*
 * Runnable that reports status 103 to the listener with code 6 and a null payload.
 */
package com.valvalio.ayplus.billing;

final class RestoreFailureNotifier implements Runnable {
	final AYPLUSBilling billing;
	final BillingResultListener listener;
	
	RestoreFailureNotifier(AYPLUSBilling self, BillingResultListener aListener) {
		billing = self;
		listener = aListener;
	}
	
	public final void run() {
		listener.onBillingStatus(103, 6, null);				
	}
}
