/*
 * Worker thread that loads the "iabparams" record from the remote billing store into the shared
 * AYPLUSBilling.m_iabparams. It then posts status 103 with that object's currency and quantity.
 */
package com.valvalio.ayplus.billing;

final class IabParamsFetcher extends Thread {
	final AYPLUSBilling billing;
	final BillingResultListener listener;

	IabParamsFetcher(AYPLUSBilling self, BillingResultListener aListener) {
		billing = self;
		listener = aListener;
	}

	public final void run() {
		RemoteBillingDb db = new RemoteBillingDb();
		db.selectFromRemote("iabparams", IAB.class, AYPLUSBilling.m_iabparams, 103, listener);
		AYPLUSBilling.postResult(billing, listener, 103, AYPLUSBilling.m_iabparams.getCurrency(), AYPLUSBilling.m_iabparams.getQuantity());
	}
}
