/*
 * Holds the detail of one system message: a title, a type code, an apply time kept as text, a
 * nickname and a real name, and a card password string. It has plain getters and setters.
 */
package com.torvavel.cdservice.entity.bridge;

public class SystemMsgDetailBean {

	private String jdcard_password;
	private String sys_title;
	private String nickname;
	private String truename;
	private String apply_time;
	/**
	 * type is a primitive int, so a value that is never set reads as 0 rather than null.
	 */
	private int type;

	public String getApply_time() {
		return apply_time;
	}

	public String getJdcard_password() {
		return jdcard_password;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSys_title() {
		return sys_title;
	}

	public String getTruename() {
		return truename;
	}

	public int getType() {
		return type;
	}

	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}

	public void setJdcard_password(String jdcard_password) {
		this.jdcard_password = jdcard_password;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSys_title(String sys_title) {
		this.sys_title = sys_title;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public void setType(int type) {
		this.type = type;
	}

}
