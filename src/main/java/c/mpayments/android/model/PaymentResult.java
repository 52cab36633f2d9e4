/*
 * Serializable holder filled field by field through setters. Status is the only field with a
 * getter here, and each field stays null until its setter runs.
 */
package c.mpayments.android.model;

import java.io.Serializable;

/**
 * Answer of the payment confirmation request.
 */
public class PaymentResult implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -1930476221457370582L;

	private String status;

	private String errorMessage;

	private String transactionId;

	private String clientId;

	private String redirectUrl;

	private String params;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
