/*
 * Enumerates billing periods, each with a numeric code from 1 to 4 and a readable description.
 */
package c.mpayments.android.model;

public enum BillingPeriod {
	DAY(1, "daily"),
	WEEK(2,"weekly"),
	MONTH(3,"monthly"),
	YEAR(4,"annually");
	
	private final int code;
	private final String description; 
		
	private BillingPeriod(final int code, final String description) {
		this.code = code;
		this.description = description;
	}
	
	public static BillingPeriod fromCode(final int code) {
		// Linear search over all values; an unknown code such as 0 or 5 gives null, which callers
		// must handle.
		for (final BillingPeriod item : BillingPeriod.values())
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
