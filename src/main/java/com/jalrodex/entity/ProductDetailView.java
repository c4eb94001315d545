/*
 * One product line of a normal order, shown by CommodityAdapter as name, ￥price and x count.
 */
package com.jalrodex.entity;

import java.math.BigDecimal;

/**
 * One product line of a normal order.
 */
public class ProductDetailView {
	private String productName;
	/**
	 * Unit price, not the line total: a price of 2.50 with buyCount 3 makes a line of 7.50.
	 */
	private BigDecimal price;
	private Integer buyCount;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public Integer getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(Integer buyCount) {
		this.buyCount = buyCount;
	}
}
