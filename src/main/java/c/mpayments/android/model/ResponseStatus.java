/*
 * Enumerates response statuses with codes 1 to 4 and descriptions; fromCode turns a code back into
 * its constant.
 */
package c.mpayments.android.model;

public enum ResponseStatus {
	OK(1, "OK"),
	PENDING(2, "Pending"),
	ERROR(3, "Server Error"),
	INVALID_UUID(4, "Invalid UUID");
	
	private final int code;
	private final String description; 
		
	private ResponseStatus(final int code, final String description) {
		this.code = code;
		this.description = description;
	}
	
	public static ResponseStatus fromCode(final int code) {
		// Returns null for an unknown code, for example 5.
		for (final ResponseStatus item : ResponseStatus.values())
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
