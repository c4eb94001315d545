/*
 * Carries one express order's parcel data together with the box and insurance types offered for
 * it; boxList holds the ExpressBoxView rows of ExpressPackAdapter and insureList the
 * ExpressInsureView rows of ExpressTypeAdapter.
 */
package com.jalrodex.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * An express order's parcel details with the box and insurance types to choose from.
 */
public class OrderExpressView {
	private Long orderNo;
	private String shippingAddress;
	private Integer status;
	private BigDecimal packageWeight;
	/**
	 * Each ExpressInsureView gives a lowPrice to maxPrice range; insuredAmount is stored here
	 * without being checked against it.
	 */
	private BigDecimal insuredAmount;
	/**
	 * boxId and insureId are plain ids matched against the id of an entry in boxList or
	 * insureList; nothing here checks that such an entry exists.
	 */
	private Long boxId;
	private Long insureId;
	/**
	 * Both lists are Lists, while the adapters take ArrayLists, so they need a cast or a copy
	 * before being shown.
	 */
	private List<ExpressBoxView> boxList;
	private List<ExpressInsureView> insureList;

	public Long getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Long orderNo) {
		this.orderNo = orderNo;
	}

	public String getShippingAddress() {
		return shippingAddress;
	}

	public void setShippingAddress(String shippingAddress) {
		this.shippingAddress = shippingAddress;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public BigDecimal getPackageWeight() {
		return packageWeight;
	}

	public void setPackageWeight(BigDecimal packageWeight) {
		this.packageWeight = packageWeight;
	}

	public BigDecimal getInsuredAmount() {
		return insuredAmount;
	}

	public void setInsuredAmount(BigDecimal insuredAmount) {
		this.insuredAmount = insuredAmount;
	}

	public Long getBoxId() {
		return boxId;
	}

	public void setBoxId(Long boxId) {
		this.boxId = boxId;
	}

	public Long getInsureId() {
		return insureId;
	}

	public void setInsureId(Long insureId) {
		this.insureId = insureId;
	}

	public List<ExpressBoxView> getBoxList() {
		return boxList;
	}

	public void setBoxList(List<ExpressBoxView> boxList) {
		this.boxList = boxList;
	}

	public List<ExpressInsureView> getInsureList() {
		return insureList;
	}

	public void setInsureList(List<ExpressInsureView> insureList) {
		this.insureList = insureList;
	}
}
