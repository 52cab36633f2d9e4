/*
 * Describes a payment service as plain string properties plus a list of packages, each field with
 * a plain getter and setter and no validation. It is Serializable with a fixed serialVersionUID,
 * so its contents, including the list elements, must themselves be serializable for a write to
 * succeed.
 */
package c.mpayments.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * Data transfer object (DTO) describing a payment service.
 */
public class ServiceInfoDTO implements Serializable {
	
	/** The unique serial ID for this object. */
	private static final long serialVersionUID = -3534344034354431000L;
	/**
	 * Kept as text; this class does no conversion to a ServiceStatus constant.
	 */
	private String status;
	private String merchant;
	private String name;
	private String item;
	private String support;
	private String currency;
	/**
	 * Raw List, so the element type is not checked here and any objects can be stored. The list is
	 * kept by reference, so later changes to it by the caller show through getPackages.
	 */
	private List packages;
	private String extraInfo;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPackages(List packages) {
		this.packages = packages;
	}

	public String getMerchant() {
		return merchant;
	}

	public void setMerchant(String merchant) {
		this.merchant = merchant;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = support;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public List getPackages() {
		return packages;
	}

	/**
	 * Retrieves a string representation of this object.
	 *
	 * @return A string representation of this object.
	 */
	@Override
	public String toString() {
		// Prints the packages through the list's own toString, so each element's toString decides
		// how it appears.
		return "AndroidServiceInfoDTO [status=" + status + ", merchant=" + merchant + ", name=" + name + ", item=" + item + ", support="
		           + support + ", currency=" + currency + ", packages=" + packages + "]";
	}
	
}
