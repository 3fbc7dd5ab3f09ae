/*
 * Bundles names, contact phone, address, a question description, sender, village and message ids
 * and a list of picture addresses, so they can pass between Android components as a Parcelable.
 * writeToParcel writes the fields in one fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. A new field must go at the same position in both
 * methods; otherwise every later read gets the wrong value.
 */
package com.torvavel.cdservice.entity.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RewardToWorkSheetBean implements Parcelable {

    public String mTrueName;
    public String mNickname;
    /**
     * The phone is held as a boxed Long, so it can be null and keeps no leading zeros or
     * separators.
     */
    public Long mContactPhone;
    public String mAddress;
    public String mQuestionDescription;

    public Long mSenderId;
    public Long mVillageId;
    public Long mMessageId;
    public List<String> mPicSrc;

    public RewardToWorkSheetBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. readValue returns null for a Long written
     * as null, and createStringArrayList returns null when writeStringList wrote a null list.
     */
    protected RewardToWorkSheetBean(Parcel in) {
        mTrueName = in.readString();
        mNickname = in.readString();
        mContactPhone = (Long) in.readValue(Long.class.getClassLoader());
        mAddress = in.readString();
        mQuestionDescription = in.readString();
        mSenderId = (Long) in.readValue(Long.class.getClassLoader());
        mVillageId = (Long) in.readValue(Long.class.getClassLoader());
        mMessageId = (Long) in.readValue(Long.class.getClassLoader());
        mPicSrc = in.createStringArrayList();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances. createFromParcel
     * delegates to the Parcel constructor, and newArray makes an array of the requested size with
     * every slot null.
     */
    public static final Creator<RewardToWorkSheetBean> CREATOR = new Creator<RewardToWorkSheetBean>() {
        @Override
        public RewardToWorkSheetBean createFromParcel(Parcel in) {
            return new RewardToWorkSheetBean(in);
        }

        @Override
        public RewardToWorkSheetBean[] newArray(int size) {
            return new RewardToWorkSheetBean[size];
        }
    };

    public String getmAddress() {
        return mAddress;
    }

    public Long getmContactPhone() {
        return mContactPhone;
    }

    public Long getmMessageId() {
        return mMessageId;
    }

    public String getmNickname() {
        return mNickname;
    }

    public List<String> getmPicSrc() {
        return mPicSrc;
    }

    public String getmQuestionDescription() {
        return mQuestionDescription;
    }

    public Long getmSenderId() {
        return mSenderId;
    }

    public String getmTrueName() {
        return mTrueName;
    }

    public Long getmVillageId() {
        return mVillageId;
    }

    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public void setmContactPhone(Long mContactPhone) {
        this.mContactPhone = mContactPhone;
    }

    public void setmMessageId(Long mMessageId) {
        this.mMessageId = mMessageId;
    }

    public void setmNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public void setmPicSrc(List<String> mPicSrc) {
        this.mPicSrc = mPicSrc;
    }

    public void setmQuestionDescription(String mQuestionDescription) {
        this.mQuestionDescription = mQuestionDescription;
    }

    public void setmSenderId(Long mSenderId) {
        this.mSenderId = mSenderId;
    }

    public void setmTrueName(String mTrueName) {
        this.mTrueName = mTrueName;
    }

    public void setmVillageId(Long mVillageId) {
        this.mVillageId = mVillageId;
    }


    @Override
    public int describeContents() {
        // Zero declares that the parcel contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTrueName);
        dest.writeString(mNickname);
        // writeValue records a type tag and accepts null, unlike writeLong on a primitive, which
        // matches the readValue call on the reading side.
        dest.writeValue(mContactPhone);
        dest.writeString(mAddress);
        dest.writeString(mQuestionDescription);
        dest.writeValue(mSenderId);
        dest.writeValue(mVillageId);
        dest.writeValue(mMessageId);
        // Must stay the last write, because the constructor reads the picture list last.
        dest.writeStringList(mPicSrc);
    }
}
