/*
 * Image URL with its pixel size, able to travel both as a Parcel and through Java serialization.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 服务器返回的一张图片：地址和原图像素宽高。宽高未知时为 0，调用方据此退回默认尺寸。
 * 既是 Parcelable（随工单、动态在 Intent 中传递），也是 Serializable（随巡检记录序列化）。
 */
public class PhotoBean implements Parcelable, Serializable {
    /**
     * A fixed UID keeps earlier serialized records readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String url;     //图片地址
    /**
     * Zero marks an unknown size, so callers must check before using it to compute an aspect
     * ratio.
     */
    private int width;      //原图宽(px)
    private int height;     //原图高(px)

    public PhotoBean() {
    }

    /**
     * 读取顺序必须与 writeToParcel 一致：url、width、height。
     */
    protected PhotoBean(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
        @Override
        public PhotoBean createFromParcel(Parcel in) {
            return new PhotoBean(in);
        }

        @Override
        public PhotoBean[] newArray(int size) {
            return new PhotoBean[size];
        }
    };

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields back in this same order.
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
