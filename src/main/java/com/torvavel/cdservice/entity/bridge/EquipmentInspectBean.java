/*
 * Describes one house to be inspected, with its id, name, check cycle and list of areas, and
 * passes it between components as a Parcelable. The Parcel constructor and writeToParcel must keep
 * the order id, name, cycle, areas.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EquipmentInspectBean implements Parcelable {
    /**
     * The id is boxed, so a null id survives the parcel through writeValue and readValue.
     */
    private Long house_id;
    private String house_name;
    private int house_check_cycle;
    /**
     * writeList writes each element with Parcel.writeValue, so InspectItemBean has to be a type
     * Parcel can write, such as a Parcelable, or writeToParcel throws.
     */
    private List<InspectItemBean> house_areas;

    public EquipmentInspectBean() {
    }

    protected EquipmentInspectBean(Parcel in) {
        house_id = (Long) in.readValue(Long.class.getClassLoader());
        house_name = in.readString();
        house_check_cycle = in.readInt();
        // The list is created here and then filled by readList, so after unparcelling it is never
        // null. A null list is written as a count of -1 and comes back empty.
        house_areas = new ArrayList<>();
        in.readList(house_areas, InspectItemBean.class.getClassLoader());
    }

    public static final Creator<EquipmentInspectBean> CREATOR = new Creator<EquipmentInspectBean>() {
        @Override
        public EquipmentInspectBean createFromParcel(Parcel in) {
            return new EquipmentInspectBean(in);
        }

        @Override
        public EquipmentInspectBean[] newArray(int size) {
            return new EquipmentInspectBean[size];
        }
    };

    public List<InspectItemBean> getHouse_areas() {
        return house_areas;
    }

    public int getHouse_check_cycle() {
        return house_check_cycle;
    }

    public Long getHouse_id() {
        return house_id;
    }

    public String getHouse_name() {
        return house_name;
    }

    public void setHouse_areas(List<InspectItemBean> house_areas) {
        this.house_areas = house_areas;
    }

    public void setHouse_check_cycle(int house_check_cycle) {
        this.house_check_cycle = house_check_cycle;
    }

    public void setHouse_id(Long house_id) {
        this.house_id = house_id;
    }

    public void setHouse_name(String house_name) {
        this.house_name = house_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(house_id);
        dest.writeString(house_name);
        dest.writeInt(house_check_cycle);
        dest.writeList(house_areas);
    }
}
