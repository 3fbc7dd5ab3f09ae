/*
 * Parcelable holder for a watermark's time, name and location. writeToParcel writes time, then
 * name, then location, and the Parcel constructor reads them back in that same order.
 */
package com.torvavel.cdservice.entity.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 拍照水印内容：拍摄时间、名称（如设备名）、地点。名称或地点为空时水印不显示该行。
 * 通过 Intent 的 "water_mark" 传给水印相机。
 */
public class WaterMarkBean implements Parcelable {
    private long time;          //时间(毫秒)
    private String name;        //名称
    private String location;    //地点

    public WaterMarkBean() {
    }

    /**
     * Any change to field order must be made here and in writeToParcel together, or values land in
     * the wrong fields.
     */
    protected WaterMarkBean(Parcel in) {
        time = in.readLong();
        name = in.readString();
        location = in.readString();
    }

    /**
     * Used by Android to rebuild instances from a Parcel.
     */
    public static final Creator<WaterMarkBean> CREATOR = new Creator<WaterMarkBean>() {
        @Override
        public WaterMarkBean createFromParcel(Parcel in) {
            return new WaterMarkBean(in);
        }

        @Override
        public WaterMarkBean[] newArray(int size) {
            return new WaterMarkBean[size];
        }
    };

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeString(name);
        dest.writeString(location);
    }
}
