/*
 * Holds the courier profile from the login answer, kept app-wide through BaseInfoSingle: name,
 * station, photo, communities, limits and running totals.
 */
package com.jalrodex.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * The logged-in courier, as the login answer gives it.
 */
public class UserView {
	private String userName;
	private String stationName;
	private String photoUrl;
	/**
	 * Community ids as Long values; null until set.
	 */
	private List<Long> communityList;
	/**
	 * leader, warningTime, maxOrderNum and orderNumb are Integer wrappers, so each may be null,
	 * and unboxing one into an int, as in a comparison with a number, throws NullPointerException.
	 */
	private Integer leader;
	private Integer warningTime;
	private Integer maxOrderNum;
	/**
	 * BigDecimal for an exact money amount, kept apart from the order count in orderNumb.
	 */
	private BigDecimal income;
	private Integer orderNumb;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public List<Long> getCommunityList() {
		return communityList;
	}

	public void setCommunityList(List<Long> communityList) {
		this.communityList = communityList;
	}

	public Integer getLeader() {
		return leader;
	}

	public void setLeader(Integer leader) {
		this.leader = leader;
	}

	public Integer getWarningTime() {
		return warningTime;
	}

	public void setWarningTime(Integer warningTime) {
		this.warningTime = warningTime;
	}

	public Integer getMaxOrderNum() {
		return maxOrderNum;
	}

	public void setMaxOrderNum(Integer maxOrderNum) {
		this.maxOrderNum = maxOrderNum;
	}

	public BigDecimal getIncome() {
		return income;
	}

	public void setIncome(BigDecimal income) {
		this.income = income;
	}

	public Integer getOrderNumb() {
		return orderNumb;
	}

	public void setOrderNumb(Integer orderNumb) {
		this.orderNumb = orderNumb;
	}
}
