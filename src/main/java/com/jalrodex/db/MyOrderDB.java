/*
 * Keeps a grabbed order as a LitePal row whose fields mirror those of OrderView, with orderId in
 * place of id and without deliveryName and deliveryTel.
 */
package com.jalrodex.db;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * A grabbed order kept locally: orderStatus 0 waits for pickup, 1 is being delivered.
 */
public class MyOrderDB extends DataSupport {
	/**
	 * A primitive int, so it reads 0 until set and cannot take a null Integer, such as an unset
	 * OrderView id, without a NullPointerException on unboxing.
	 */
	private int orderId;
	private Long orderNo;
	private Integer orderType;
	private Integer orderStatus;
	private String nickName;
	private String userName;
	private String storeName;
	private String addr;
	private Date deliTime;
	/**
	 * A Double here, while OrderView carries deliveryIncome as BigDecimal, so copying between them
	 * needs a conversion such as doubleValue().
	 */
	private Double deliveryIncome;

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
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

	public Double getDeliveryIncome() {
		return deliveryIncome;
	}

	public void setDeliveryIncome(Double deliveryIncome) {
		this.deliveryIncome = deliveryIncome;
	}
}
