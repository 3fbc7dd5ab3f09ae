/*
 * Holds one withdrawal order entry: source code and name, time, mobile, company id, flower count,
 * detail id, a must_check flag and a choose flag. The choose flag's accessors are isChoose and
 * setChoose. The primitive fields start at zero or false until set.
 */
package com.torvavel.cdservice.entity.bridge;

public class WithDrawOrderBean {
	/**
	 * Changed only through setChoose. As a primitive it starts false.
	 */
	private boolean isChoose;
    private boolean must_check;
    private int source;
    private String source_name;
    private String time;
    private String mobile;
    private int company_id;
    private float flower_num;
    private int detail_id;

	public int getCompany_id() {
		return company_id;
	}

	public int getDetail_id() {
		return detail_id;
	}

	public float getFlower_num() {
		return flower_num;
	}

	public String getMobile() {
		return mobile;
	}

	public int getSource() {
		return source;
	}

	public String getSource_name() {
		return source_name;
	}

	public String getTime() {
		return time;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public boolean isMust_check() {
		return must_check;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public void setDetail_id(int detail_id) {
		this.detail_id = detail_id;
	}

	public void setFlower_num(float flower_num) {
		this.flower_num = flower_num;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMust_check(boolean must_check) {
		this.must_check = must_check;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setSource_name(String source_name) {
		this.source_name = source_name;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
