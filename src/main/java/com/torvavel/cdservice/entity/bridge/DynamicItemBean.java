/*
 * Holds one feed post with its counters, heat values, sender, recipients, pictures, comments and
 * work-order details, and makes it Parcelable so it can move between Android components. The
 * Parcel constructor and writeToParcel walk the fields in one fixed order that differs from the
 * declaration order. The two must stay aligned field by field, because a Parcel carries no names
 * and a mismatch shifts every later value. Nested objects are handed off: sender and to go through
 * DynamicPersonInfoBean's parceling, comments through CommentBean.CREATOR, and pictures through
 * per-element value tags.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通动态 项的bean
 */
public class DynamicItemBean implements Parcelable {

    /**
     * All fields are public, so the setters below are optional. The numeric fields are boxed Long
     * so they can be null, and they travel through writeValue/readValue, which tag each value with
     * its type.
     */
    public Long id;
    public Long village_id;
    public String content;
    public Long like_num;
    public Long comment_num;
    public Long create_time;
    /**
     * is_like, is_show, anonymous, sfl_type, img_num, to_range and workorder_status are primitive
     * ints sent with writeInt, so they can never be null and default to 0.
     */
    public int is_like;
    public int is_show;
    public Long auto_heat;
    public Long manual_heat;
    public Long total_heat;
    public DynamicPersonInfoBean sender;//发送者信息
    public int sfl_type;
    public int img_num;//图片数量
    public List<CommentBean> comments;
    public int anonymous;//是否匿名
    public int to_range;
    public String sender_flowerorknife_num;
    public List<DynamicPersonInfoBean> to;
    /**
     * These counts are strings here, unlike CommentBean's Long counts, so they go through
     * writeString/readString.
     */
    public String flower_num;
    public String knife_num;//刀总数
    public int workorder_status;
    public String user_address;
    public Long order_contact_phone;
    public Long order_id;
    public List<PhotoBean> pictures;

    public DynamicItemBean() {
    }

    /**
     * The read order is: the two ids, content, sfl_type, img_num, to_range, the three count
     * strings, the six Long counters and heats, workorder_status, user_address, the two order
     * Longs, then is_like, is_show and anonymous, and finally pictures, sender, to and comments.
     */
    protected DynamicItemBean(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.village_id = (Long) in.readValue(Long.class.getClassLoader());
        this.content = in.readString();
        this.sfl_type = in.readInt();
        this.img_num = in.readInt();
        this.to_range = in.readInt();
        this.sender_flowerorknife_num = in.readString();
        this.flower_num = in.readString();
        this.knife_num = in.readString();
        this.like_num = (Long) in.readValue(Long.class.getClassLoader());
        this.comment_num = (Long) in.readValue(Long.class.getClassLoader());
        this.create_time = (Long) in.readValue(Long.class.getClassLoader());
        this.auto_heat = (Long) in.readValue(Long.class.getClassLoader());
        this.manual_heat = (Long) in.readValue(Long.class.getClassLoader());
        this.total_heat = (Long) in.readValue(Long.class.getClassLoader());
        this.workorder_status = in.readInt();
        this.user_address = in.readString();
        this.order_contact_phone = (Long) in.readValue(Long.class.getClassLoader());
        this.order_id = (Long) in.readValue(Long.class.getClassLoader());
        this.is_like = in.readInt();
        this.is_show = in.readInt();
        this.anonymous = in.readInt();
        // A fresh list is needed because readList appends into an existing list. If pictures was
        // null when written, writeList puts -1 and nothing is appended, so the receiver gets an
        // empty list instead of null.
        this.pictures = new ArrayList<>();
        // Each element was written with writeValue's type tag; PhotoBean's class loader is passed
        // so that the element class can be resolved when reading.
        in.readList(this.pictures, PhotoBean.class.getClassLoader());
        this.sender = in.readParcelable(DynamicPersonInfoBean.class.getClassLoader());
        // createTypedArrayList reads the count written by writeTypedList; a list written as null
        // (-1) comes back as null here, unlike pictures.
        this.to = in.createTypedArrayList(DynamicPersonInfoBean.CREATOR);

        // Comments come last, each unpacked by CommentBean's own Parcel constructor, so
        // CommentBean's field order becomes part of this stream too.
        comments = in.createTypedArrayList(CommentBean.CREATOR);
    }

    public int getAnonymous() {
        return anonymous;
    }

    public Long getId() {
        return id;
    }

    public Long getAuto_heat() {
        return auto_heat;
    }

    public Long getManual_heat() {
        return manual_heat;
    }

    public Long getTotal_heat() {
        return total_heat;
    }

    public Long getComment_num() {
        return comment_num;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public int getIs_like() {
        return is_like;
    }

    public int getIs_show() {
        return is_show;
    }

    public Long getLike_num() {
        return like_num;
    }

    public String getFlower_num() {
        return flower_num;
    }

    public Long getOrder_contact_phone() {
        return order_contact_phone;
    }

    public String getKnife_num() {
        return knife_num;
    }

    public Long getOrder_id() {
        return order_id;
    }

    public List<PhotoBean> getPictures() {
        return pictures;
    }

    public DynamicPersonInfoBean getSender() {
        return sender;
    }

    public String getSender_flowerorknife_num() {
        return sender_flowerorknife_num;
    }

    public int getSfl_type() {
        return sfl_type;
    }

    public List<DynamicPersonInfoBean> getTo() {
        return to;
    }

    public Long getVillage_id() {
        return village_id;
    }

    public int getImg_num() {
        return img_num;
    }

    public int getTo_range() {
        return to_range;
    }

    public int getWorkorder_status() {
        return workorder_status;
    }

    public String getUser_address() {
        return user_address;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public void setAuto_heat(Long auto_heat) {
        this.auto_heat = auto_heat;
    }

    public void setComment_num(Long comment_num) {
        this.comment_num = comment_num;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public void setFlower_num(String flower_num) {
        this.flower_num = flower_num;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public void setKnife_num(String knife_num) {
        this.knife_num = knife_num;
    }

    public void setLike_num(Long like_num) {
        this.like_num = like_num;
    }

    public void setManual_heat(Long manual_heat) {
        this.manual_heat = manual_heat;
    }

    public void setOrder_contact_phone(Long order_contact_phone) {
        this.order_contact_phone = order_contact_phone;
    }

    public void setOrder_id(Long order_id) {
        this.order_id = order_id;
    }

    public void setPictures(List<PhotoBean> pictures) {
        this.pictures = pictures;
    }

    public void setSender(DynamicPersonInfoBean sender) {
        this.sender = sender;
    }

    public void setSender_flowerorknife_num(String sender_flowerorknife_num) {
        this.sender_flowerorknife_num = sender_flowerorknife_num;
    }

    public void setSfl_type(int sfl_type) {
        this.sfl_type = sfl_type;
    }

    public void setTo(List<DynamicPersonInfoBean> to) {
        this.to = to;
    }

    public void setTo_range(int to_range) {
        this.to_range = to_range;
    }

    public void setTotal_heat(Long total_heat) {
        this.total_heat = total_heat;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }

    public void setVillage_id(Long village_id) {
        this.village_id = village_id;
    }

    public void setWorkorder_status(int workorder_status) {
        this.workorder_status = workorder_status;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence must mirror the Parcel constructor exactly; for example, adding a write
        // after content without adding the matching read would make sfl_type pick up the new value
        // and shift every later field.
        dest.writeValue(this.id);
        dest.writeValue(this.village_id);
        dest.writeString(this.content);
        dest.writeInt(this.sfl_type);
        dest.writeInt(this.img_num);
        dest.writeInt(this.to_range);
        dest.writeString(this.sender_flowerorknife_num);
        dest.writeString(this.flower_num);
        dest.writeString(this.knife_num);
        dest.writeValue(this.like_num);
        dest.writeValue(this.comment_num);
        dest.writeValue(this.create_time);
        dest.writeValue(this.auto_heat);
        dest.writeValue(this.manual_heat);
        dest.writeValue(this.total_heat);
        dest.writeInt(this.workorder_status);
        dest.writeString(this.user_address);
        dest.writeValue(this.order_contact_phone);
        dest.writeValue(this.order_id);
        dest.writeInt(this.is_like);
        dest.writeInt(this.is_show);
        dest.writeInt(this.anonymous);
        // writeList writes a length and then each element through writeValue, which pairs with the
        // readList call in the constructor.
        dest.writeList(this.pictures);
        // A null sender is allowed: writeParcelable writes a null marker, and readParcelable
        // returns null.
        dest.writeParcelable(this.sender, flags);
        dest.writeTypedList(this.to);
        dest.writeTypedList(this.comments);
    }

    /**
     * The static CREATOR the framework uses to rebuild single items and arrays; newArray leaves
     * every slot null.
     */
    public static final Creator<DynamicItemBean> CREATOR = new Creator<DynamicItemBean>() {
        @Override
        public DynamicItemBean createFromParcel(Parcel source) {
            return new DynamicItemBean(source);
        }

        @Override
        public DynamicItemBean[] newArray(int size) {
            return new DynamicItemBean[size];
        }
    };
}
