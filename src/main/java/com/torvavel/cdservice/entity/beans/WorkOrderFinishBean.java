/*
 * Carries six string fields of a finished work order and lets Android pass it between components
 * as a Parcelable. writeToParcel flattens the fields into a Parcel, and CREATOR rebuilds an
 * instance through the protected Parcel constructor, so both sides must agree on field order. The
 * no-argument constructor leaves every field null until the setters fill it.
 */
package com.torvavel.cdservice.entity.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkOrderFinishBean implements Parcelable {

    private String orderID;
    private String villageName;
    private String userAddress;
    private String type;
    private String futurePrices;
    private String actualPrice;

    public WorkOrderFinishBean() {
    }

    /**
     * Reads the six strings back in the exact order writeToParcel writes them. Adding or moving a
     * field in one place and not the other would shift every later value into the wrong field.
     */
    protected WorkOrderFinishBean(Parcel in) {
        orderID = in.readString();
        villageName = in.readString();
        userAddress = in.readString();
        type = in.readString();
        futurePrices = in.readString();
        actualPrice = in.readString();
    }

    /**
     * Android looks up this static field by name to unflatten the object, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<WorkOrderFinishBean> CREATOR = new Creator<WorkOrderFinishBean>() {
        @Override
        public WorkOrderFinishBean createFromParcel(Parcel in) {
            return new WorkOrderFinishBean(in);
        }

        @Override
        public WorkOrderFinishBean[] newArray(int size) {
            return new WorkOrderFinishBean[size];
        }
    };

    public String getActualPrice() {
        return actualPrice;
    }

    public String getFuturePrices() {
        return futurePrices;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getType() {
        return type;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setFuturePrices(String futurePrices) {
        this.futurePrices = futurePrices;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderID);
        dest.writeString(villageName);
        dest.writeString(userAddress);
        dest.writeString(type);
        dest.writeString(futurePrices);
        dest.writeString(actualPrice);
    }
}
