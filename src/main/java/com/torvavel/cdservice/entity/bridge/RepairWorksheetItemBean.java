/*
 * Holds one repair work order: its id and number, description, thumbnail, type, payment and status
 * codes, price, two timestamps, and nested objects for the creator, the assigned staff member, the
 * evaluation, the pictures and the progress schedule. It implements Parcelable so a whole order
 * can travel between Android components. writeToParcel flattens the fields in a fixed sequence,
 * and the protected constructor, reached through CREATOR, reads them back in exactly that
 * sequence. Any field added, removed or reordered must be changed in both places, or later reads
 * pick up the wrong bytes.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

//工单详情实体类
public class RepairWorksheetItemBean implements Parcelable {

    private long order_id;
    private String order_no;
    private String order_description; //描述
    private String order_thumbpic; //缩略图

    private int order_service_type; //服务类型
    private int order_ispay; //支付类型
    /**
     * A float keeps about seven significant digits, so a price such as 12345.67 is stored as
     * 12345.669921875 and shows that way when widened to double.
     */
    private float order_price; //价格

    private int order_handle_status; //处理类型
    private int order_receipt_status; //受理状态
    private int order_evaluate_status; //评价状态

    private int order_cancel_status; //取消状态
    private int order_is_complain; //是否是投诉订单

    /**
     * A primitive long, so an order without a value reads 0. The value is copied through the
     * parcel as given, with no conversion.
     */
    private long create_time; //创建时间
    private long order_handle_time; //服务时间

    /**
     * The only List written with writeList. Its elements go through Parcel.writeValue, so each
     * PhotoBean element must be a type the Parcel can write, such as a Parcelable.
     */
    private List<PhotoBean> pictures; //图片
    private CreatorInfoBean userinfo; //创建者信息
    private StaffInfoBean starinfo; //助理信息

    private EvaluateBean evaluate; //评价
    /**
     * Written with writeTypedList and rebuilt with ScheduleBean.CREATOR, so ScheduleBean must be
     * Parcelable with a public CREATOR.
     */
    private List<ScheduleBean> schedule; //处理进度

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

    public long getOrder_id() {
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

    public List<PhotoBean> getPictures() {
        return pictures;
    }

    public List<ScheduleBean> getSchedule() {
        return schedule;
    }

    public StaffInfoBean getStarinfo() {
        return starinfo;
    }

    public CreatorInfoBean getUserinfo() {
        return userinfo;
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

    public void setOrder_id(long order_id) {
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

    public void setUserinfo(CreatorInfoBean userinfo) {
        this.userinfo = userinfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Order matters here: first the primitives and strings, then the three nested parcelables,
        // then the two lists. The constructor below mirrors each line one for one with the
        // matching read call, such as writeLong with readLong and writeFloat with readFloat.
        dest.writeLong(this.order_id);
        dest.writeString(this.order_no);
        dest.writeString(this.order_description);
        dest.writeString(this.order_thumbpic);
        dest.writeInt(this.order_service_type);
        dest.writeInt(this.order_ispay);
        dest.writeFloat(this.order_price);
        dest.writeInt(this.order_handle_status);
        dest.writeInt(this.order_receipt_status);
        dest.writeInt(this.order_evaluate_status);
        dest.writeInt(this.order_cancel_status);
        dest.writeInt(this.order_is_complain);
        dest.writeLong(this.create_time);
        dest.writeLong(this.order_handle_time);
        // writeParcelable records the concrete class name before the object's data and writes a
        // null marker for a null field. This lets userinfo, starinfo and evaluate each be null and
        // come back null. The flags are passed through to the nested writes.
        dest.writeParcelable(this.userinfo, flags);
        dest.writeParcelable(this.starinfo, flags);
        dest.writeParcelable(this.evaluate, flags);
        // Writes the size and then each element with its type tag. A null list writes -1.
        dest.writeList(this.pictures);
        // A typed list writes no per-element class name, which keeps the parcel smaller but
        // requires the reader to know the element's CREATOR. A null schedule writes -1 and is
        // rebuilt as null.
        dest.writeTypedList(this.schedule);
    }

    /**
     * A no-argument constructor that leaves every field at its default, for code that fills an
     * order through the setters.
     */
    public RepairWorksheetItemBean() {
    }

    protected RepairWorksheetItemBean(Parcel in) {

        this.order_id = in.readLong();
        this.order_no = in.readString();
        this.order_description = in.readString();
        this.order_thumbpic = in.readString();
        this.order_service_type = in.readInt();
        this.order_ispay = in.readInt();
        this.order_price = in.readFloat();
        this.order_handle_status = in.readInt();
        this.order_receipt_status = in.readInt();
        this.order_evaluate_status = in.readInt();
        this.order_cancel_status = in.readInt();
        this.order_is_complain = in.readInt();
        this.create_time = in.readLong();
        this.order_handle_time = in.readLong();
        // The class loader lets readParcelable resolve the class name written by writeParcelable.
        // The three reads must stay in the same userinfo, starinfo, evaluate order used when
        // writing.
        this.userinfo = in.readParcelable(CreatorInfoBean.class.getClassLoader());
        this.starinfo = in.readParcelable(StaffInfoBean.class.getClassLoader());
        this.evaluate = in.readParcelable(EvaluateBean.class.getClassLoader());
        // The list is created here before readList fills it, so after unparceling, pictures is a
        // non-null ArrayList, empty when the written list was empty or null.
        this.pictures = new ArrayList<PhotoBean>();
        in.readList(this.pictures, PhotoBean.class.getClassLoader());
        // Returns null when the writer wrote a null schedule, and otherwise a new ArrayList built
        // through ScheduleBean.CREATOR.
        this.schedule = in.createTypedArrayList(ScheduleBean.CREATOR);
    }

    /**
     * Required by the Parcelable contract. createFromParcel delegates to the protected constructor
     * so the read sequence lives in one place.
     */
    public static final Creator<RepairWorksheetItemBean> CREATOR = new Creator<RepairWorksheetItemBean>() {
        @Override
        public RepairWorksheetItemBean createFromParcel(Parcel source) {
            return new RepairWorksheetItemBean(source);
        }

        @Override
        public RepairWorksheetItemBean[] newArray(int size) {
            return new RepairWorksheetItemBean[size];
        }
    };
}
