package c.mpayments.android.model;

import java.io.Serializable;

/**
 * Data transfer object (DTO) describing a transaction.
 */
public class TransactionInfoDTO implements Serializable {
	
	/** The unique serial ID for this object. */
	private static final long serialVersionUID = 3644200997681495821L;
	private String status;
	/**
	 * Boxed Integer, so it stays null until set and unboxing an unset value throws.
	 */
	private Integer transactionId;
	private String apikey;
	/**
	 * mcc and mnc are kept as Strings, so leading zeros are preserved.
	 */
	private String mcc;
	private String mnc;
	private String message;

	public String getStatus() {
		return status;
	}

	public void setTransactionId(Integer transactionId) {
		this.transactionId = transactionId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getTransactionId() {
		return transactionId;
	}

	public void setApikey(String apikey) {
		this.apikey = apikey;
	}

	public String getApikey() {
		return apikey;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Retrieves a string representation of this object.
	 *
	 * @return A string representation of this object.
	 */
	@Override
	public String toString() {
		return "AndroidTransactionInfoDTO [status=" + status + ", transactionid=" + transactionId + ", apikey="
		           + apikey + ", mcc=" + mcc + ", mnc=" + mnc + ", message=" + message + "]";
	}
}
