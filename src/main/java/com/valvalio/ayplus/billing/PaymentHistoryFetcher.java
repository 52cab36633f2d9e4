/*
 * Worker thread that loads the "paymenthistory" record into the shared
 * AYPLUSBilling.m_paymenthistory. It then posts status 106 with the record's receipt token.
 */
package com.valvalio.ayplus.billing;

import com.valvalio.ayplus.billing.params.PaymentHistory;

final class PaymentHistoryFetcher extends Thread {
	final AYPLUSBilling billing;
	final BillingResultListener listener;

	PaymentHistoryFetcher(AYPLUSBilling self, BillingResultListener aListener) {
		billing = self;
		listener = aListener;
	}

	public final void run() {
		RemoteBillingDb db = new RemoteBillingDb();
		db.selectFromRemote("paymenthistory", PaymentHistory.class, AYPLUSBilling.m_paymenthistory, 106, listener);
		String historyString = AYPLUSBilling.m_paymenthistory.getReceiptToken();
		// An empty object "{}" is reported as null, the same as getJsonValue does, so the listener
		// sees a single "no history" value.
		if (historyString != null && historyString.equalsIgnoreCase("{}")) {
			historyString = null;
		}
		AYPLUSBilling.postResult(billing, listener, 106, historyString, null);
	}
}
