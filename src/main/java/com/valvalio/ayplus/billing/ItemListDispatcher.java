/*
 * Worker thread that passes a list of items and a listener to BillingAdaptor.queryPaymentHistory,
 * which keeps that query off the caller's thread.
 */
package com.valvalio.ayplus.billing;

import java.util.ArrayList;

final class ItemListDispatcher extends Thread {
	final AYPLUSBilling billing;
	final BillingResultListener listener;
	final ArrayList items;
	
	ItemListDispatcher(AYPLUSBilling self, ArrayList someItems, BillingResultListener aListener) {
		billing = self;
		items = someItems;
		listener = aListener;
	}
	public final void run() {
		BillingAdaptor.queryPaymentHistory(items, listener);
	}
}
