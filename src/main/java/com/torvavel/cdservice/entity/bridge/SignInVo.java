/*
 * Records one sign-in as a Serializable value: user id, name, location, a type code and a creation
 * time. It has a five-argument constructor, setters, and a toString that lists every field.
 */
package com.torvavel.cdservice.entity.bridge;

import java.io.Serializable;

public class SignInVo implements Serializable{
	/**
	 * A fixed serialVersionUID lets serialized copies still be read after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = 7292987821997367641L;
	private Long userID;
	private String truename;
	private String location;
	private Long type;
	private Long createTime;
	
	/**
	 * The only constructor. It stores each argument without checks, so any field may be null.
	 */
	public SignInVo(Long userID, String truename, String location, Long type, Long createTime) {
		this.userID = userID;
		this.truename = truename;
		this.location = location;
		this.type = type;
		this.createTime = createTime;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public String getLocation() {
		return location;
	}

	public String getTruename() {
		return truename;
	}

	public Long getType() {
		return type;
	}

	public Long getUserID() {
		return userID;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}

	@Override
	public String toString() {
		return "SignInVo [userID=" + userID + ", truename=" + truename + ", location=" + location + ", type=" + type
				+ ", createTime=" + createTime + "]";
	}
}
