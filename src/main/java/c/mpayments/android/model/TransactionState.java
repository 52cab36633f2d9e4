/*
 * Enumerates transaction states with codes 1 to 3 and readable descriptions.
 */
package c.mpayments.android.model;

public enum TransactionState {
	PENDING(1, "Still pending"),
	COMPLETED(2, "Finished with success"),
	FAILED(3, "Failed");
	
	private final int code;
	private final String description; 
		
	private TransactionState(final int code, final String description) {
		this.code = code;
		this.description = description;
	}
	
	public static TransactionState fromCode(final int code) {
		// Linear scan over all values; for example, 2 gives COMPLETED, while any code outside 1 to
		// 3 gives null.
		for (final TransactionState item : TransactionState.values())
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
