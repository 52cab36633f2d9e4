/*
 * Enumerates payment flow kinds with codes 1 to 4 and short descriptions.
 */
package c.mpayments.android.model;

public enum FlowType {
	PREMIUM(1, "MO/MT flow"),
	URLREDIRECT(2, "Url redirect"),
	PIN(3, "PIN flow"),
	CUSTOM_PAGE(4, "CUSTOM_PAGE");
	
	private final int code;
	private final String description; 
		
	private FlowType(final int code, final String description) {
		this.code = code;
		this.description = description;
	}
	
	public static FlowType fromCode(final int code) {
		// Scans the constants in declaration order; for example, 3 gives PIN and any code outside
		// 1 to 4 gives null.
		for (final FlowType item : FlowType.values())
			if (item.getCode() == code)
				return item;
		return null;
	}
	
	public final int getCode() {
		return code;
	}
	
	public final String getDescription() {
		return description;
	}
}
