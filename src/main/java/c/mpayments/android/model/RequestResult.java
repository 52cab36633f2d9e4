/*
 * Maps the result codes 1 to 9 of a payment request to constants that carry a readable message;
 * fromCode turns a received code back into its constant.
 */
package c.mpayments.android.model;

public enum RequestResult {
	ACCEPTED(1, "Payment request is accepted"),
	INVALID_REQUEST(2, "Invalid request parameters"),
	INVALID_SERVICE(3,"Invalid service (apikey is invalid)"),
	UNAUTHORIZED(4, "Invalid auth.: username,password,IP"),
	BANNED(5,"IP address is banned"),
	INVALID_MSISDN(6, "msisdn is invalid"),
	INVALID_PRICE(7, "Price is invalid"),
	INACTIVE(8,"Service is inactive"),
	SERVER_ERROR(9, "All other server errors");
	
	private final int code;
	private final String message; 
		
	private RequestResult(final int code, final String message) {
		this.code = code;
		this.message = message;
	}
	
	public static RequestResult fromCode(final int code) {
		// Scans in declaration order and returns null for any code outside 1 to 9, for example 0
		// or 10.
		for (final RequestResult item : RequestResult.values())
			if (item.getCode() == code)
				return item;
		return null;
	}
	
	public final int getCode() {
		return code;
	}
	
	public final String getMessage() {
		return message;
	}
}
