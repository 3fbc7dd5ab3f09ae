/*
 * Holds one option of a pending check (its id, name and solution text) and implements Parcelable
 * so that PendingInspectBean can carry lists of it. writeToParcel and the protected Parcel
 * constructor handle the three fields in the same order.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class PendingInspectItemBean implements Parcelable {
    private Long option_id;
    private String option_name;
    private String option_solution;

    public Long getOption_id() {
        return option_id;
    }

    public void setOption_id(Long option_id) {
        this.option_id = option_id;
    }

    public String getOption_name() {
        return option_name;
    }

    public void setOption_name(String option_name) {
        this.option_name = option_name;
    }

    public String getOption_solution() {
        return option_solution;
    }

    public void setOption_solution(String option_solution) {
        this.option_solution = option_solution;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.option_id);
        dest.writeString(this.option_name);
        dest.writeString(this.option_solution);
    }

    public PendingInspectItemBean() {
    }

    /**
     * Reads id, name and solution in write order. If the order changed on one side only, name and
     * solution would swap silently, since both are strings.
     */
    protected PendingInspectItemBean(Parcel in) {
        this.option_id = (Long) in.readValue(Long.class.getClassLoader());
        this.option_name = in.readString();
        this.option_solution = in.readString();
    }

    public static final Creator<PendingInspectItemBean> CREATOR = new Creator<PendingInspectItemBean>() {
        @Override
        public PendingInspectItemBean createFromParcel(Parcel source) {
            return new PendingInspectItemBean(source);
        }

        @Override
        public PendingInspectItemBean[] newArray(int size) {
            return new PendingInspectItemBean[size];
        }
    };
}
