/*
 * Carries four text fields about a creator and makes them Parcelable. writeToParcel and the Parcel
 * constructor both go in the order village_name, user_address, user_name, user_phone. Adding or
 * reordering a field means changing both methods in step; otherwise the strings land in the wrong
 * fields.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class CreatorInfoBean implements Parcelable{

    private String village_name;
    private String user_address;
    private String user_name;
    private String user_phone;

    public CreatorInfoBean() {
    }

    protected CreatorInfoBean(Parcel in) {
        this.village_name = in.readString();
        this.user_address = in.readString();
        this.user_name = in.readString();
        // readString returns null for a string written as null, so missing values survive the
        // round trip unchanged.
        this.user_phone = in.readString();
    }

    @Override
    public int describeContents() {
        // Only strings are written and no file descriptors, so no content flags apply.
        return 0;
    }

    public String getUser_address() {
        return user_address;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.village_name);
        dest.writeString(this.user_address);
        dest.writeString(this.user_name);
        dest.writeString(this.user_phone);
    }

    /**
     * The framework looks up this static CREATOR by name to rebuild single instances and arrays;
     * newArray only allocates and leaves the entries null.
     */
    public static final Parcelable.Creator<CreatorInfoBean> CREATOR = new Parcelable.Creator<CreatorInfoBean>() {
        @Override
        public CreatorInfoBean createFromParcel(Parcel source) {
            return new CreatorInfoBean(source);
        }

        @Override
        public CreatorInfoBean[] newArray(int size) {
            return new CreatorInfoBean[size];
        }
    };
}
