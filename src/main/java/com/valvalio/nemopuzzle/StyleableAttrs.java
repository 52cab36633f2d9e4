package com.valvalio.nemopuzzle;

public final class StyleableAttrs
{

	/**
	 * Attribute array for styleable element
	 */
	public static final int[] attrs = {
        2130771968,
		2130771969,
	};
	
}
