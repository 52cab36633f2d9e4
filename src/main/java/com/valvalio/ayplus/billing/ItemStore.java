package com.valvalio.ayplus.billing;

/**
 * Holds the Play public key of the current item, as the billing server sends it. BillingService
 * checks the signature of every purchase with it.
 */
final class ItemStore {
	private static String publicKey = null;

	static synchronized void put(String key) {
		publicKey = key;
	}

	static synchronized String get() {
		return publicKey;
	}
}
