package com.jalrodex.entity;

import java.math.BigDecimal;

/**
 * Payment of an express order: method p01 (online) or p02 (cash), status, amount due.
 */
public class ExpressConfrimView {
	private String paymethodCode;
	private Integer status;
	private BigDecimal payable;

	public String getPaymethodCode() {
		return paymethodCode;
	}

	public void setPaymethodCode(String paymethodCode) {
		this.paymethodCode = paymethodCode;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public BigDecimal getPayable() {
		return payable;
	}

	public void setPayable(BigDecimal payable) {
		this.payable = payable;
	}
}
