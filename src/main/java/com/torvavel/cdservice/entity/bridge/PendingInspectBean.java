/*
 * Holds a pending check: its id, area name, problem count and two lists of PendingInspectItemBean
 * entries, one for environment and one for equipment. It is Parcelable: writeToParcel writes the
 * three scalar fields and then both lists, and CREATOR hands the Parcel to the protected
 * constructor, which reads them back in the same order. The item class must itself be Parcelable,
 * because writeList writes each element through writeValue.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PendingInspectBean implements Parcelable {
    private Long check_id;
    private String area_name;
    private Long problem_number;
    private List<PendingInspectItemBean> environment_condition;
    private List<PendingInspectItemBean> equipment_condition;

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public Long getCheck_id() {
        return check_id;
    }

    public void setCheck_id(Long check_id) {
        this.check_id = check_id;
    }

    public List<PendingInspectItemBean> getEnvironment_condition() {
        return environment_condition;
    }

    public void setEnvironment_condition(List<PendingInspectItemBean> environment_condition) {
        this.environment_condition = environment_condition;
    }

    public List<PendingInspectItemBean> getEquipment_condition() {
        return equipment_condition;
    }

    public void setEquipment_condition(List<PendingInspectItemBean> equipment_condition) {
        this.equipment_condition = equipment_condition;
    }

    public Long getProblem_number() {
        return problem_number;
    }

    public void setProblem_number(Long problem_number) {
        this.problem_number = problem_number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must mirror the Parcel constructor. The Long fields go through writeValue
        // so that a null id or count is kept.
        dest.writeValue(this.check_id);
        dest.writeString(this.area_name);
        dest.writeValue(this.problem_number);
        // Each list element is written as a Parcelable together with its class name. A null list
        // is written as a negative length.
        dest.writeList(this.environment_condition);
        dest.writeList(this.equipment_condition);
    }

    public PendingInspectBean() {
    }

    protected PendingInspectBean(Parcel in) {
        this.check_id = (Long) in.readValue(Long.class.getClassLoader());
        this.area_name = in.readString();
        this.problem_number = (Long) in.readValue(Long.class.getClassLoader());
        // Fresh lists are created because readList appends into an existing list. As a result, a
        // list written as null comes back empty, not null.
        this.environment_condition = new ArrayList<PendingInspectItemBean>();
        // The item class loader is passed so that readValue can find PendingInspectItemBean and
        // its CREATOR when rebuilding the elements.
        in.readList(this.environment_condition, PendingInspectItemBean.class.getClassLoader());
        this.equipment_condition = new ArrayList<PendingInspectItemBean>();
        in.readList(this.equipment_condition, PendingInspectItemBean.class.getClassLoader());
    }

    public static final Creator<PendingInspectBean> CREATOR = new Creator<PendingInspectBean>() {
        @Override
        public PendingInspectBean createFromParcel(Parcel source) {
            return new PendingInspectBean(source);
        }

        @Override
        public PendingInspectBean[] newArray(int size) {
            return new PendingInspectBean[size];
        }
    };
}
