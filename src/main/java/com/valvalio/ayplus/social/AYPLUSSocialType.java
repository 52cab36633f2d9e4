/*
 * Supported account kinds with integer codes; code 2 is unassigned, so valueOf(2) throws
 * IllegalArgumentException as any other unknown code does.
 */
package com.valvalio.ayplus.social;

import java.util.HashMap;
import java.util.Map;

public enum AYPLUSSocialType {
	GUEST(1), FACEBOOK(3), TWITTER(4);

	private final int code;

	private static final Map byCode = new HashMap();
	static {
		for (AYPLUSSocialType v : values())
			byCode.put(v.code, v);
	}

	AYPLUSSocialType(int code) {
		this.code = code;
	}

	public static AYPLUSSocialType valueOf(int code) {
		final Object locRetVal = byCode.get(code);
		if (locRetVal == null)
			throw new IllegalArgumentException(
					"this enum type has no constant with the specified value "
							+ code);
		return (AYPLUSSocialType) locRetVal;
	}

	public final int getIntValue() {
		return code;
	}
}
