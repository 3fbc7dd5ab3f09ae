/*
 * Holds one area record (id, name, last check time and group name) and lets Android pass it
 * between components as a Parcelable. writeToParcel flattens the four fields in a fixed order, and
 * CREATOR rebuilds an instance through the protected Parcel constructor, which reads them back in
 * that same order.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class InspectItemBean implements Parcelable{
    private Long area_id;
    private String area_name;
    private Long area_last_checktime;
    private String area_group_name;

    public String getArea_group_name() {
        return area_group_name;
    }

    public void setArea_group_name(String area_group_name) {
        this.area_group_name = area_group_name;
    }

    public Long getArea_id() {
        return area_id;
    }

    public void setArea_id(Long area_id) {
        this.area_id = area_id;
    }

    public Long getArea_last_checktime() {
        return area_last_checktime;
    }

    public void setArea_last_checktime(Long area_last_checktime) {
        this.area_last_checktime = area_last_checktime;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.area_id);
        dest.writeString(this.area_name);
        dest.writeValue(this.area_last_checktime);
        dest.writeString(this.area_group_name);
    }

    public InspectItemBean() {
    }

    /**
     * Reads must follow writeToParcel exactly. Swapping two reads would put the name into the id
     * slot, and the Long cast would then throw ClassCastException.
     */
    protected InspectItemBean(Parcel in) {
        this.area_id = (Long) in.readValue(Long.class.getClassLoader());
        this.area_name = in.readString();
        this.area_last_checktime = (Long) in.readValue(Long.class.getClassLoader());
        this.area_group_name = in.readString();
    }

    public static final Creator<InspectItemBean> CREATOR = new Creator<InspectItemBean>() {
        @Override
        public InspectItemBean createFromParcel(Parcel source) {
            return new InspectItemBean(source);
        }

        @Override
        public InspectItemBean[] newArray(int size) {
            return new InspectItemBean[size];
        }
    };
}
