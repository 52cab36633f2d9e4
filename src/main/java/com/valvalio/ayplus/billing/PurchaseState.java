/*
 * Purchase states, indexed by ordinal.
 */
package com.valvalio.ayplus.billing;

enum PurchaseState {
	PURCHASED, CANCELED, REFUNDED, INVALID;

	/**
	 * Out-of-range ordinals, such as -1 or 4, map to CANCELED.
	 */
	static PurchaseState fromOrdinal(int ordinal) {
		PurchaseState[] states = values();
		if (ordinal >= 0 && ordinal < states.length) {
			return states[ordinal];
		}

		return CANCELED;
	}
}
