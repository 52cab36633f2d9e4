/*
 * Loads iabparams remotely into AYPLUSBilling.m_iabparams under code 103, then posts its currency.
 * selectFromRemote joins its worker, so the currency is read after the select.
 */
package com.valvalio.ayplus.billing;

final class IabParamsThread extends Thread {
	final AYPLUSBilling billing;
	final BillingResultListener listener;

	IabParamsThread(AYPLUSBilling billing, BillingResultListener listener) {
		this.billing = billing;
		this.listener = listener;
	}

	@Override
	public final void run() {
		RemoteBillingDb billingRemoteDb = new RemoteBillingDb();
		billingRemoteDb.selectFromRemote("iabparams",
				IAB.class, AYPLUSBilling.m_iabparams, 103, this.listener);
		AYPLUSBilling.postResult(this.billing, this.listener, 103, AYPLUSBilling.m_iabparams.getCurrency(), null);
	}
}
