package com.jalrodex.entity;

/**
 * A box type an express parcel can be packed in.
 */
public class ExpressBoxView {
	private Long id;
	private String boxName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getBoxName() {
		return boxName;
	}

	public void setBoxName(String boxName) {
		this.boxName = boxName;
	}
}
