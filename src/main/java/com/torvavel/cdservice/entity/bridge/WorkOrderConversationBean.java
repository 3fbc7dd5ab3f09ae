/*
 * Parcelable holder of a work order id and an operate time, both longs, written to a Parcel and
 * read back in the same order.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkOrderConversationBean implements Parcelable {
    private long orderid;
    private long operateTime;

    public WorkOrderConversationBean() {
    }

    /**
     * Reads orderid before operateTime, the order writeToParcel writes them; swapping either side
     * would swap the two values with no error.
     */
    protected WorkOrderConversationBean(Parcel in) {
        orderid = in.readLong();
        operateTime = in.readLong();
    }

    /**
     * Android calls this CREATOR to rebuild an instance from a Parcel through the protected
     * constructor, and to allocate typed arrays.
     */
    public static final Creator<WorkOrderConversationBean> CREATOR = new Creator<WorkOrderConversationBean>() {
        @Override
        public WorkOrderConversationBean createFromParcel(Parcel in) {
            return new WorkOrderConversationBean(in);
        }

        @Override
        public WorkOrderConversationBean[] newArray(int size) {
            return new WorkOrderConversationBean[size];
        }
    };

    public long getOperateTime() {
        return operateTime;
    }

    public long getOrderid() {
        return orderid;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public void setOrderid(long orderid) {
        this.orderid = orderid;
    }

    /**
     * Returns 0 since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(orderid);
        dest.writeLong(operateTime);
    }
}
