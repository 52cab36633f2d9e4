/*
 * Describes a subscription as plain string properties, a package list and a uuid, each field with
 * a plain getter and setter and no validation. It is Serializable with a fixed serialVersionUID,
 * so the list elements must also be serializable for a write to succeed.
 */
package c.mpayments.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * Data transfer object (DTO) describing a subscription.
 */

public class SubscriptionInfoDTO implements Serializable {
	
	/** The unique serial ID for this object. */
	private static final long serialVersionUID = 5782478122606049010L;
	private String status;
	private String merchant;
	private String name;
	private String item;
	private String support;
	private String currency;
	/**
	 * Raw List, so the element type is not checked. The list is kept by reference, so changes the
	 * caller makes after setPackages show through getPackages.
	 */
	private List packages;
	/**
	 * Set only through setUuid; it stays null until then.
	 */
	private String uuid;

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

	public List getPackages() {
		return packages;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getUuid() {
		return uuid;
	}
	/**
	 * Retrieves a string representation of this object.
	 *
	 * @return A string representation of this object.
	 */
	@Override
	public String toString() {
		// Appends the uuid after the package list; null fields print as the word null.
		return "AndroidSubscriptionInfoDTO [status=" + status + ", merchant=" + merchant + ", name=" + name + ", item=" + item + ", support="
		           + support + ", currency=" + currency + ", packages=" + packages + ", uuid=" + uuid + "]";
	}
}
