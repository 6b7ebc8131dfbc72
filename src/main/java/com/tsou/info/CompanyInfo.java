/*
 * A company as the company-list reply gives it; the position comes as strings that callers must
 * parse into numbers.
 */
package com.tsou.info;

/** 地图上的公司; maplat and maplng are degrees */
public class CompanyInfo {
	private String id, title, maplat, maplng;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getMaplat() {
		return maplat;
	}

	public String getMaplng() {
		return maplng;
	}
}
