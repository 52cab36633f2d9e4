/*
 * Plain mutable holder with a getter and setter for each field and no checks; PurchaseListener
 * receives it. Price and item amount are boxed and stay null until set. Interval is a primitive
 * that defaults to 0, which the field's comment defines as a one-time purchase.
 */
package c.mpayments.android;

/**
 * What the SDK knows about a purchase when it tells the listener its outcome.
 */
public class PurchaseResponse {

	private String apiKey;

	private String clientId;

	private String itemName;

	private String currency;

	/**
	 * Null until setPrice is called, so a caller that unboxes it must check for null first.
	 */
	private Double price;

	private Integer itemAmount;

	private String transactionId;

	private String errorMessage;

	/**
	 * Subscription period in days (365, 30, 7 or 1); 0 for a one-time purchase.
	 */
	private int interval;

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Integer getItemAmount() {
		return itemAmount;
	}

	public void setItemAmount(Integer itemAmount) {
		this.itemAmount = itemAmount;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}
}
