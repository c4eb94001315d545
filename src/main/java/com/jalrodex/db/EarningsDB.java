/*
 * Stores one LitePal row of delivery totals per date; as a DataSupport subclass its fields become
 * table columns and its instances can be saved and queried.
 */
package com.jalrodex.db;

import org.litepal.crud.DataSupport;

/**
 * Today's delivered orders and earnings, one row per "yyyy-MM-dd" date.
 */
public class EarningsDB extends DataSupport {
	/**
	 * The date is a plain string key, so rows match only when written in exactly the same pattern.
	 */
	private String date;
	private Integer orderCount;
	private Double earnings;

	public void setDate(String date) {
		this.date = date;
	}

	public Integer getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(Integer orderCount) {
		this.orderCount = orderCount;
	}

	public Double getEarnings() {
		return earnings;
	}

	public void setEarnings(Double earnings) {
		this.earnings = earnings;
	}
}
