/*
 * Holds one person's display data (names, photos, role, ids) plus fields for selection, sort
 * grouping and an int value, and passes it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor, reached through CREATOR, must write and read the same
 * ten fields in the same order. The fields are public and can also be reached through getters and
 * setters, which do no checking.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicPersonInfoBean implements Parcelable {

    public String roleName;
    public String IDPhoto;///用户身份证
    public String userPhoto; ///用户照片
    public String truename; ///姓名
    public String nickname; ///昵称
    /**
     * userType and userID are boxed Longs, so null means unset; the parcel code uses writeValue
     * and readValue for these two so that a null survives the round trip.
     */
    public Long userType;
    public Long userID;

    /**
     * isSelected, sortLetter and res go through the parcel but are left out of toString.
     */
    public boolean isSelected;
    public String sortLetter;
    public int res;

    public DynamicPersonInfoBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: userID, userType, the five profile strings,
     * sortLetter, res, then the flag. A new field must be added at the same position in both
     * methods, or every later field is read from the wrong bytes.
     */
    protected DynamicPersonInfoBean(Parcel in) {
        userID = (Long) in.readValue(Long.class.getClassLoader());
        userType = (Long) in.readValue(Long.class.getClassLoader());
        nickname = in.readString();
        truename = in.readString();
        userPhoto = in.readString();
        IDPhoto = in.readString();
        roleName = in.readString();
        sortLetter = in.readString();
        res = in.readInt();
        // The flag travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        isSelected = in.readByte() != 0;
    }

    @Override
    public String toString() {
        return "DynamicPersonInfoBean{" +
                "roleName='" + roleName + '\'' +
                ", IDPhoto='" + IDPhoto + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                ", truename='" + truename + '\'' +
                ", nickname='" + nickname + '\'' +
                ", userType=" + userType +
                ", userID=" + userID +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userID);
        dest.writeValue(userType);
        dest.writeString(nickname);
        dest.writeString(truename);
        dest.writeString(userPhoto);
        dest.writeString(IDPhoto);
        dest.writeString(roleName);
        dest.writeString(sortLetter);
        dest.writeInt(res);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero, because the object holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this; createFromParcel hands the parcel to the protected constructor.
     */
    public static final Creator<DynamicPersonInfoBean> CREATOR = new Creator<DynamicPersonInfoBean>() {
        @Override
        public DynamicPersonInfoBean createFromParcel(Parcel in) {
            return new DynamicPersonInfoBean(in);
        }

        @Override
        public DynamicPersonInfoBean[] newArray(int size) {
            return new DynamicPersonInfoBean[size];
        }
    };

    public String getIDPhoto() {
        return IDPhoto;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRes() {
        return res;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public String getTruename() {
        return truename;
    }

    public Long getUserID() {
        return userID;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public Long getUserType() {
        return userType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIDPhoto(String IDPhoto) {
        this.IDPhoto = IDPhoto;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setUserType(Long userType) {
        this.userType = userType;
    }
}
