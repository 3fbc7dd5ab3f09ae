/*
 * Holds one work-order row (ids, text, price, status flags, times, staff info, evaluation,
 * pictures and schedule) and lets it be passed between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the fields in the same order, and CREATOR
 * rebuilds instances through that constructor. The no-argument constructor and the setters fill a
 * fresh bean field by field.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来解析工单列表, 或已订单的JSON
 */

public class WorkSheetRowBean implements Parcelable {
    /**
     * Boxed Long rather than long, so the id can be null and still survive parceling through
     * writeValue and readValue.
     */
    private Long order_id;
    private String order_no;
    private String order_description;
    private String order_thumbpic;
    private int order_service_type ;
    private int order_ispay;
    private float order_price;
    //是否已完成
    private int order_handle_status;
    //是否已评价
    private int order_evaluate_status;
    private int order_receipt_status;
    //是否已取消
    private int order_cancel_status;
    //是否投诉
    private int order_is_complain;
    private long create_time;
    //实际完成时间
    private long order_handle_time;
    private StaffInfoBean starinfo;
    //评星的内容
    private EvaluateBean evaluate;
    private List<PhotoBean> pictures;
    private List<ScheduleBean> schedule;

    /**
     * Reads fields in exactly the order writeToParcel writes them: receipt status before evaluate
     * status, even though the fields are declared the other way round. Adding or moving a field in
     * only one of the two methods shifts every later read and corrupts the bean.
     */
    protected WorkSheetRowBean(Parcel in) {
        // Pairs with writeValue, which records the value's type, so a null id comes back as null.
        order_id = (Long) in.readValue(Long.class.getClassLoader());
        order_no = in.readString();
        order_description = in.readString();
        order_thumbpic = in.readString();
        order_service_type = in.readInt();
        order_ispay = in.readInt();
        order_price = in.readFloat();
        order_handle_status = in.readInt();
        order_receipt_status = in.readInt();
        order_evaluate_status = in.readInt();
        order_cancel_status = in.readInt();
        order_is_complain = in.readInt();
        create_time = in.readLong();
        order_handle_time = in.readLong();
        // Nested beans are read with their own class loaders and come back null if null was
        // written.
        starinfo = in.readParcelable(StaffInfoBean.class.getClassLoader());
        evaluate = in.readParcelable(EvaluateBean.class.getClassLoader());
        // A new list is created and then filled by readList. This pairs with writeList, which
        // writes each PhotoBean as a generic value.
        pictures = new ArrayList<>();
        in.readList(pictures, PhotoBean.class.getClassLoader());
        // Pairs with writeTypedList and relies on ScheduleBean exposing a CREATOR.
        schedule = in.createTypedArrayList(ScheduleBean.CREATOR);
    }

    /**
     * Leaves every field at its default (null or 0) for the setters to fill.
     */
    public WorkSheetRowBean() {
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used so a null id can be written.
        dest.writeValue(order_id);
        dest.writeString(order_no);
        dest.writeString(order_description);
        dest.writeString(order_thumbpic);
        dest.writeInt(order_service_type);
        dest.writeInt(order_ispay);
        dest.writeFloat(order_price);
        dest.writeInt(order_handle_status);
        dest.writeInt(order_receipt_status);
        dest.writeInt(order_evaluate_status);
        dest.writeInt(order_cancel_status);
        dest.writeInt(order_is_complain);
        dest.writeLong(create_time);
        dest.writeLong(order_handle_time);
        // The flags passed in are forwarded so nested beans are written under the same write
        // flags.
        dest.writeParcelable(starinfo, flags);
        dest.writeParcelable(evaluate, flags);
        dest.writeList(pictures);
        dest.writeTypedList(schedule);
    }

    /**
     * Parcelable requires this static field; it builds one bean per parcel and sizes arrays for
     * batch reads.
     */
    public static final Creator<WorkSheetRowBean> CREATOR = new Creator<WorkSheetRowBean>() {
        @Override
        public WorkSheetRowBean createFromParcel(Parcel in) {
            return new WorkSheetRowBean(in);
        }

        @Override
        public WorkSheetRowBean[] newArray(int size) {
            return new WorkSheetRowBean[size];
        }
    };

    public long getCreate_time() {
        return create_time;
    }

    public EvaluateBean getEvaluate() {
        return evaluate;
    }

    public int getOrder_cancel_status() {
        return order_cancel_status;
    }

    public String getOrder_description() {
        return order_description;
    }

    public int getOrder_evaluate_status() {
        return order_evaluate_status;
    }

    public int getOrder_handle_status() {
        return order_handle_status;
    }

    public long getOrder_handle_time() {
        return order_handle_time;
    }

    public Long getOrder_id() {
        return order_id;
    }

    public int getOrder_is_complain() {
        return order_is_complain;
    }

    public int getOrder_ispay() {
        return order_ispay;
    }

    public String getOrder_no() {
        return order_no;
    }

    public float getOrder_price() {
        return order_price;
    }

    public int getOrder_receipt_status() {
        return order_receipt_status;
    }

    public int getOrder_service_type() {
        return order_service_type;
    }

    public String getOrder_thumbpic() {
        return order_thumbpic;
    }

    /**
     * Returns the held list itself, so changes made through it change this bean.
     */
    public List<PhotoBean> getPictures() {
        return pictures;
    }

    public List<ScheduleBean> getSchedule() {
        return schedule;
    }

    public StaffInfoBean getStarinfo() {
        return starinfo;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setEvaluate(EvaluateBean evaluate) {
        this.evaluate = evaluate;
    }

    public void setOrder_cancel_status(int order_cancel_status) {
        this.order_cancel_status = order_cancel_status;
    }

    public void setOrder_description(String order_description) {
        this.order_description = order_description;
    }

    public void setOrder_evaluate_status(int order_evaluate_status) {
        this.order_evaluate_status = order_evaluate_status;
    }

    public void setOrder_handle_status(int order_handle_status) {
        this.order_handle_status = order_handle_status;
    }

    public void setOrder_handle_time(long order_handle_time) {
        this.order_handle_time = order_handle_time;
    }

    public void setOrder_id(Long order_id) {
        this.order_id = order_id;
    }

    public void setOrder_is_complain(int order_is_complain) {
        this.order_is_complain = order_is_complain;
    }

    public void setOrder_ispay(int order_ispay) {
        this.order_ispay = order_ispay;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOrder_price(float order_price) {
        this.order_price = order_price;
    }

    public void setOrder_receipt_status(int order_receipt_status) {
        this.order_receipt_status = order_receipt_status;
    }

    public void setOrder_service_type(int order_service_type) {
        this.order_service_type = order_service_type;
    }

    public void setOrder_thumbpic(String order_thumbpic) {
        this.order_thumbpic = order_thumbpic;
    }

    public void setPictures(List<PhotoBean> pictures) {
        this.pictures = pictures;
    }

    public void setSchedule(List<ScheduleBean> schedule) {
        this.schedule = schedule;
    }

    public void setStarinfo(StaffInfoBean starinfo) {
        this.starinfo = starinfo;
    }
}
