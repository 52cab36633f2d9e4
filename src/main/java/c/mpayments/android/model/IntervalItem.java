/*
 * Serializable holder whose setters take primitives but whose getters return boxed values, null
 * until set. getPackageId, getPeriod and getAmount return the same fields as id, getInterval and
 * getPrice.
 */
package c.mpayments.android.model;

import java.io.Serializable;

/**
 * One subscription interval of the service: package id, interval name ("daily", "weekly",
 * "monthly", "annually") and price.
 */
public class IntervalItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 2716093580571440219L;

	private Integer id;

	private String interval;

	private Double price;

	public void setId(int id) {
		this.id = id;
	}

	public Integer getPackageId() {
		return id;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getInterval() {
		return interval;
	}

	public String getPeriod() {
		return interval;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public Double getPrice() {
		return price;
	}

	public Double getAmount() {
		return price;
	}

	@Override
	public String toString() {
		return "IntervalItem [id=" + id + ", interval=" + interval + ", price=" + price + "]";
	}
}
