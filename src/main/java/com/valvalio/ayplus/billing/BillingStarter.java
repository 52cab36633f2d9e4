package com.valvalio.ayplus.billing;

/**
 * Starts the billing adaptor through helper on a separate thread.
 */
final class BillingStarter extends Thread {
	final AYPLUSBilling billing;
	final BillingResultListener listener;
	
	BillingStarter(AYPLUSBilling self, BillingResultListener aListener) {
		billing = self;
		listener = aListener;
	}
	public final void run() {
		billing.helper.startBillingAdaptor(listener);
	}
}
