/*
 * Network error codes with a lookup from the integer code back to the constant; an unknown code
 * throws rather than returning null.
 */
package com.valvalio.ayplus.social;

import java.util.HashMap;
import java.util.Map;

public enum AYPLUSSocialError {
	NO_ERRROR(0), 
	UNKNOWN_ERROR(-1), 
	AUTHENTICATION_FAIL(-2), 
	NETWORK_ERROR(-3), 
	SERVER_ERROR(-4), 
	MALFORMED_URL(-5);

	private final int code;

	private static final Map byCode = new HashMap();
	static {
		for (AYPLUSSocialError v : values())
			byCode.put(v.code, v);
	}

	AYPLUSSocialError(int code) {
		this.code = code;
	}

	/**
	 * Overloads the built-in name-based valueOf; for example valueOf(-3) gives NETWORK_ERROR and
	 * valueOf(7) throws IllegalArgumentException.
	 */
	public static AYPLUSSocialError valueOf(int code) {
		final Object locRetVal = byCode.get(code);
		if (locRetVal == null)
			throw new IllegalArgumentException(
					"this enum type has no constant with the specified value "
							+ code);
		return (AYPLUSSocialError) locRetVal;
	}

	public final int getIntValue() {
		return code;
	}
}
