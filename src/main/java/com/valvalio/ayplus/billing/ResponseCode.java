/*
 * Billing response codes, indexed by ordinal.
 */
package com.valvalio.ayplus.billing;

enum ResponseCode {
	RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

	/**
	 * Out-of-range ordinals, such as -1 or 7, map to RESULT_ERROR.
	 */
	static ResponseCode fromOrdinal(int ordinal) {
		ResponseCode[] codes = values();
		if (ordinal >= 0 && ordinal < codes.length) {
			return codes[ordinal];
		}

		return RESULT_ERROR;
	}
}
