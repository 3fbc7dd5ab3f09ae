/*
 * Holds a staff member's profile and passes it between Android components as a Parcel. The profile
 * covers ids, name, sex, phone number, photos, role and level. The Parcel constructor and
 * writeToParcel handle all nine fields in one fixed order, and CREATOR rebuilds instances from
 * that stream.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describe:员工信息
 */

public class StaffInfoBean implements Parcelable {
	/**
	 * 用户ID
	 */
	private Long userID;
	
	/**
	 * 真实姓名
	 */
	private String truename;
	
	/**
	 * 性别
	 */
	private String sex;
	
	/**
	 * 手机号码
	 */
	private long userMobile;
	
	/**
	 * 用户头像
	 */
	private String userPhoto;
	
	/**
	 * 明星号码
	 */
	private Long starID;
	
	/**
	 * 身份证照片
	 */
	private String IDPhoto;
	
	/**
	 * 所属角色
	 */
	private String rolename;
	
	/**
	 * 明星等级
	 */
	private float starlevel;

	public StaffInfoBean() {

	}

	/**
	 * The field order here must mirror writeToParcel exactly. The stream carries no names, so a
	 * mismatch silently assigns values to the wrong fields or reads a value as the wrong type.
	 */
	protected StaffInfoBean(Parcel in) {
		// userID and starID are boxed Long and go through readValue and writeValue, which lets
		// them round-trip as null.
		userID = (Long) in.readValue(Long.class.getClassLoader());
		truename = in.readString();
		sex = in.readString();
		// The phone number is a primitive long, so a leading zero or a plus sign cannot be kept,
		// and an unset number reads and writes as 0.
		userMobile = in.readLong();
		userPhoto = in.readString();
		starID = (Long) in.readValue(Long.class.getClassLoader());
		IDPhoto = in.readString();
		rolename = in.readString();
		starlevel = in.readFloat();
	}

	public static final Creator<StaffInfoBean> CREATOR = new Creator<StaffInfoBean>() {
		@Override
		public StaffInfoBean createFromParcel(Parcel in) {
			return new StaffInfoBean(in);
		}

		@Override
		public StaffInfoBean[] newArray(int size) {
			return new StaffInfoBean[size];
		}
	};

	public String getIDPhoto() {
		return IDPhoto;
	}

	public String getRolename() {
		return rolename;
	}

	public String getSex() {
		return sex;
	}

	public Long getStarID() {
		return starID;
	}

	public float getStarlevel() {
		return starlevel;
	}

	public String getTruename() {
		return truename;
	}

	public Long getUserID() {
		return userID;
	}

	public long getUserMobile() {
		return userMobile;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	/**
	 * Assigns the field without this because the parameter iDPhoto differs from the field IDPhoto
	 * only in case.
	 */
	public void setIDPhoto(String iDPhoto) {
		IDPhoto = iDPhoto;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setStarID(Long starID) {
		this.starID = starID;
	}

	public void setStarlevel(float starlevel) {
		this.starlevel = starlevel;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}

	public void setUserMobile(long userMobile) {
		this.userMobile = userMobile;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(userID);
		dest.writeString(truename);
		dest.writeString(sex);
		dest.writeLong(userMobile);
		dest.writeString(userPhoto);
		dest.writeValue(starID);
		dest.writeString(IDPhoto);
		dest.writeString(rolename);
		dest.writeFloat(starlevel);
	}

}
