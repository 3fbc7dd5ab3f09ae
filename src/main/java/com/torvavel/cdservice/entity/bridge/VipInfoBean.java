/*
 * Holds a VIP card's number and its effective time, both as plain strings.
 */
package com.torvavel.cdservice.entity.bridge;

/**
 * 贵宾卡信息
 */
public class VipInfoBean {
	private String card_number;
	/**
	 * Kept as text; nothing here parses it or checks its format.
	 */
	private String effective_time;

	public String getCard_number() {
		return card_number;
	}

	public String getEffective_time() {
		return effective_time;
	}

	public void setCard_number(String card_number) {
		this.card_number = card_number;
	}

	public void setEffective_time(String effective_time) {
		this.effective_time = effective_time;
	}

}
