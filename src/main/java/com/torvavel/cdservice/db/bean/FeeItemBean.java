/*
 * Plain holder for one overdue fee line: charge name, month, principal, late fee and a relation
 * id. It has no ORMLite annotations and does not implement Serializable, and DatabaseHelper
 * creates no table for it.
 */
package com.torvavel.cdservice.db.bean;

/**
 * 催费明细
 * 
 */
public class FeeItemBean {
	private String charge_name; // 费用名称
	private String month; // 逾期月份
	private float base_fee; // 本金
	private int re_id; // 房屋关系ID
	private float penalty_fee; // 滞纳金

	public float getBase_fee() {
		return base_fee;
	}

	public String getCharge_name() {
		return charge_name;
	}

	public String getMonth() {
		return month;
	}

	public float getPenalty_fee() {
		return penalty_fee;
	}

	public int getRe_id() {
		return re_id;
	}

	public void setBase_fee(float base_fee) {
		this.base_fee = base_fee;
	}

	public void setCharge_name(String charge_name) {
		this.charge_name = charge_name;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setPenalty_fee(float penalty_fee) {
		this.penalty_fee = penalty_fee;
	}

	public void setRe_id(int re_id) {
		this.re_id = re_id;
	}
}
