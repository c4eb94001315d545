/*
 * One order as the server lists it, with its parties, store, address, delivery time, income and
 * delivery contact; MyOrderDB repeats most of these fields for the local copy.
 */
package com.jalrodex.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * An order in a server list. orderType 2 is a normal order, 3 an express one.
 */
public class OrderView {
	/**
	 * id is an Integer that may be null, and differs from orderNo, a Long that can exceed the int
	 * range.
	 */
	private Integer id;
	private Long orderNo;
	/**
	 * orderType and orderStatus are wrappers, so writing 2 == orderType unboxes and throws
	 * NullPointerException when the field is null.
	 */
	private Integer orderType;
	private Integer orderStatus;
	private String nickName;
	private String userName;
	private String storeName;
	private String addr;
	/**
	 * A java.util.Date; DateUtil.dateToStr turns it into text with a pattern such as yyyy-MM-dd.
	 */
	private Date deliTime;
	/**
	 * BigDecimal here, whereas MyOrderDB stores the same income as Double.
	 */
	private BigDecimal deliveryIncome;
	private String deliveryName;
	private String deliveryTel;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Long getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Long orderNo) {
		this.orderNo = orderNo;
	}

	public Integer getOrderType() {
		return orderType;
	}

	public void setOrderType(Integer orderType) {
		this.orderType = orderType;
	}

	public Integer getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public Date getDeliTime() {
		return deliTime;
	}

	public void setDeliTime(Date deliTime) {
		this.deliTime = deliTime;
	}

	public BigDecimal getDeliveryIncome() {
		return deliveryIncome;
	}

	public void setDeliveryIncome(BigDecimal deliveryIncome) {
		this.deliveryIncome = deliveryIncome;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public void setDeliveryName(String deliveryName) {
		this.deliveryName = deliveryName;
	}

	public String getDeliveryTel() {
		return deliveryTel;
	}

	public void setDeliveryTel(String deliveryTel) {
		this.deliveryTel = deliveryTel;
	}
}
