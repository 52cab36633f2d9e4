/*
 * Runnable that reports responseCode to the listener as status 103 with code 206, on whichever
 * thread runs it.
 */
package com.valvalio.ayplus.billing;

final class PurchaseCodeNotifier implements Runnable{
	final AYPLUSBilling billing;
	final BillingResultListener listener;
	final int responseCode;
	
	PurchaseCodeNotifier(AYPLUSBilling self, BillingResultListener aListener, int aResponseCode) {
		billing = self;
		listener = aListener;
		responseCode = aResponseCode;
	}
	
	public final void run() {
		listener.onBillingStatus(103, 206, responseCode);
	}
}
