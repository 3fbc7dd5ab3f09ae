/*
 * Carries one person's profile: identity, names, contact number, address, role and display-state
 * fields, all public and also reachable through getters and setters. Most numeric fields are boxed
 * Long or Integer, so each can be null, and unboxing a null one into long or int throws
 * NullPointerException. toString builds a one-line text summary.
 */
package com.torvavel.cdservice.entity.bridge;

import java.io.Serializable;

//人员信息实体类
public class PersonInfoBean implements Serializable {
	/**
	 * With a fixed value, the serialization runtime does not derive a UID from the class shape.
	 * Changing this number makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	public Long userID;
	public Long account;//云账号
	public String nickname;//昵称
	public String truename;//姓名
	public String sex;//性别
	public String description;//个人描述
	public String userPhoto;//用户头像
	public Long villageID;//住址
	public String villageAddress;
	public Long userType;//用户等级
	public String tags;//标签
	public String sign;//签名
	public String sortLetter;
	/**
	 * Primitive, so it starts false and cannot be null. Its accessor pair follows the boolean bean
	 * pattern isSelected/setSelected rather than a get prefix.
	 */
	public boolean isSelected;
	public Integer roleID;
	public String roleName;
	public String userMobile;//手机号
	public Long starID; // 管家星级

	public Long getAccount() {
		return account;
	}
	public String getDescription() {
		return description;
	}
	public String getNickname() {
		return nickname;
	}
	public Integer getRoleID() {
		return roleID;
	}
	public String getRoleName() {
		return roleName;
	}
	public String getSex() {
		return sex;
	}
	public String getSign() {
		return sign;
	}
	public String getSortLetter() {
		return sortLetter;
	}
	public Long getStarID() {
		return starID;
	}
	public String getTags() {
		return tags;
	}
	public String getTruename() {
		return truename;
	}
	public Long getUserID() {
		return userID;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public String getUserPhoto() {
		return userPhoto;
	}
	public Long getUserType() {
		return userType;
	}
	public String getVillageAddress() {
		return villageAddress;
	}
	public Long getVillageID() {
		return villageID;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setAccount(Long account) {
		this.account = account;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setRoleID(Integer roleID) {
		this.roleID = roleID;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}
	public void setStarID(Long starID) {
		this.starID = starID;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public void setUserID(Long userID) {
		this.userID = userID;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
	public void setUserType(Long userType) {
		this.userType = userType;
	}
	public void setVillageAddress(String villageAddress) {
		this.villageAddress = villageAddress;
	}
	public void setVillageID(Long villageID) {
		this.villageID = villageID;
	}

	@Override
	public String toString() {
		// The summary covers userID through userMobile but does not include sortLetter, isSelected
		// or starID, and it prints roleName under the label "rolename". Null fields appear as the
		// text "null" through string concatenation.
		return "PersonInfoBean [userID=" + userID + ", account=" + account
				+ ", nickname=" + nickname + ", truename=" + truename
				+ ", sex=" + sex + ", description=" + description
				+ ", userPhoto=" + userPhoto + ", villageID=" + villageID
				+ ", villageAddress=" + villageAddress + ", userType="
				+ userType + ", tags=" + tags + ", sign=" + sign + ", roleID="
				+ roleID + ", rolename=" + roleName + ", userMobile="
				+ userMobile + "]";
	}
}
