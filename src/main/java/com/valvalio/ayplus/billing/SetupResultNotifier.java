/*
 * Runnable that reports status 104. A result of -1 gives code 6 with a null value, and any other
 * result gives code 0 with that result.
 */
package com.valvalio.ayplus.billing;

final class SetupResultNotifier implements Runnable {
	final AYPLUSBilling billing;
	final int result;
	final BillingResultListener listener;
	
	SetupResultNotifier(AYPLUSBilling self, int aResult, BillingResultListener aListener) {
		billing = self;
		result = aResult;
		listener = aListener;
	}
	
	public final void run() {
		if (result == -1) {
			listener.onBillingStatus(104, 6, null);
		} else {
			listener.onBillingStatus(104, 0, result);
		}
	}
}
