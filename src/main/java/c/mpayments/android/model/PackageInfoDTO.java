package c.mpayments.android.model;

import java.io.Serializable;

/**
 * Data transfer object (DTO) describing a purchasable package.
 */
public class PackageInfoDTO implements Serializable {
	
	/** The unique serial ID for this object. */
	private static final long serialVersionUID = -7153293777132215993L;
	/**
	 * Boxed types, so any field may be null and unboxing an unset one throws.
	 */
	private Integer id;
	private Integer amount;
	private String unit;
	private Double price;

	public Integer getId() {
		return id;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public Integer getAmount() {
		return amount;
	}
	public void setAmount(Integer amount) {
		this.amount = amount;
	}
	public String getUnit() {
		return unit;
	}
	public Double getPrice() {
		return price;
	}
	/**
	 * Retrieves a string representation of this object.
	 *
	 * @return A string representation of this object.
	 */
	@Override
	public String toString() {
		// Null fields print as "null".
		return "AndroidPackageInfoDTO [id=" + id + ", amount=" + amount + ", unit=" + unit + ", price=" + price + "]";
	}
	
}
