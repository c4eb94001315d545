/*
 * Carries a normal order's money amounts and its product lines; the lines are the rows
 * CommodityAdapter shows.
 */
package com.jalrodex.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * Fees and product lines of a normal order.
 */
public class OrderDetailView {
	private Long orderNo;
	/**
	 * Amounts are BigDecimal for exact decimal money; shipment, total, discount and payable are
	 * only stored here, with no relation between them computed.
	 */
	private BigDecimal shipment;
	private Integer buyCount;
	private BigDecimal total;
	private BigDecimal discount;
	private BigDecimal payable;
	/**
	 * A List, while CommodityAdapter takes an ArrayList, so passing it there needs a cast or a
	 * copy into an ArrayList.
	 */
	private List<ProductDetailView> productDetailList;

	public Long getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Long orderNo) {
		this.orderNo = orderNo;
	}

	public BigDecimal getShipment() {
		return shipment;
	}

	public void setShipment(BigDecimal shipment) {
		this.shipment = shipment;
	}

	public Integer getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(Integer buyCount) {
		this.buyCount = buyCount;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public BigDecimal getPayable() {
		return payable;
	}

	public void setPayable(BigDecimal payable) {
		this.payable = payable;
	}

	public List<ProductDetailView> getProductDetailList() {
		return productDetailList;
	}

	public void setProductDetailList(List<ProductDetailView> productDetailList) {
		this.productDetailList = productDetailList;
	}
}
