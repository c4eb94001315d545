/*
 * Describes one insurance type an express order can take, shown by ExpressTypeAdapter as its name
 * with its lowPrice to maxPrice range.
 */
package com.jalrodex.entity;

import java.math.BigDecimal;

/**
 * An insurance type with its allowed amount range. mustInsure 0 makes insurance optional.
 */
public class ExpressInsureView {
	private Long id;
	private String typeName;
	/**
	 * Both bounds are BigDecimal, so they print in the row exactly as given, scale included, for
	 * example 100.00.
	 */
	private BigDecimal lowPrice;
	private BigDecimal maxPrice;
	private Integer mustInsure;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public BigDecimal getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(BigDecimal lowPrice) {
		this.lowPrice = lowPrice;
	}

	public BigDecimal getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(BigDecimal maxPrice) {
		this.maxPrice = maxPrice;
	}

	public Integer getMustInsure() {
		return mustInsure;
	}

	public void setMustInsure(Integer mustInsure) {
		this.mustInsure = mustInsure;
	}
}
