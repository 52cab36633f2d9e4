/*
 * Gender values with integer codes 0 to 2 and a lookup from code to constant that throws
 * IllegalArgumentException for any other code, for example 3.
 */
package com.valvalio.ayplus.social;

import java.util.HashMap;
import java.util.Map;

public enum AYPLUSSocialGender {
	UNKNOWN(0),
	FEMALE(1),
	MALE(2);
	
	private final int code;

	private static final Map byCode = new HashMap();
	static {
		for (AYPLUSSocialGender v : values())
			byCode.put(v.code, v);
	}

	AYPLUSSocialGender(int code) {
		this.code = code;
	}

	public static AYPLUSSocialGender valueOf(int code) {
		final Object locRetVal = byCode.get(code);
		if (locRetVal == null)
			throw new IllegalArgumentException(
					"this enum type has no constant with the specified value "
							+ code);
		return (AYPLUSSocialGender) locRetVal;
	}

	public final int getIntValue() {
		return code;
	}
}
