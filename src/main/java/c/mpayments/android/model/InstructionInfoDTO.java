/*
 * Holds a payment instruction as six independent string properties, each with a plain getter and
 * setter and no validation, so any of them may be null. It is Serializable with a fixed
 * serialVersionUID, so instances can be written and read back as long as the field layout stays
 * compatible.
 */
package c.mpayments.android.model;

import java.io.Serializable;

/**
 * Data transfer object (DTO) holding a payment instruction.
 */
public class InstructionInfoDTO implements Serializable {
	
	/** The unique serial ID for this object. */
	private static final long serialVersionUID = -5254559319276552529L;
	private String status;
	/**
	 * Stored as text; this class does not convert it to a FlowType constant.
	 */
	private String flow;
	private String shortcode;
	private String message;
	private String url;
	private String extra;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public String getShortcode() {
		return shortcode;
	}

	public void setShortcode(String shortcode) {
		this.shortcode = shortcode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public String toString() {
		// Null fields are printed as the word null by string concatenation.
		return "AndroidInstructionDTO [status=" + status + ", flow=" + flow + ", shortcode=" + shortcode + ", message=" + message
		           + ", url=" + url + "]";
	}
	
}
