/*
 * Enumerates service availability states with codes 1 to 5 and readable descriptions; fromCode
 * turns a code back into its constant.
 */
package c.mpayments.android.model;

public enum ServiceStatus {
	OK(1, "Service operational"),
	UNEXISTING(2, "Service does not exist"),
	DISABLED(3, "Service is disabled"),
	UNSUPORTED_MNO(4, "Unsupported mobile operator for service"),
	UNSUPORTED_COUNTRY(5, "Unsuported country for service");
	
	private final int code;
	private final String description; 
		
	private ServiceStatus(final int code, final String description) {
		this.code = code;
		this.description = description;
	}
	
	public static ServiceStatus fromCode(final int code) {
		// Linear scan; any code outside 1 to 5 gives null, so callers must check the result before
		// using it.
		for (final ServiceStatus item : ServiceStatus.values())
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
