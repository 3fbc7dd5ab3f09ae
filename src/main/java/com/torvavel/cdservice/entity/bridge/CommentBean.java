/*
 * Holds one comment on a feed item and lets Android pass it between components as a Parcelable.
 * The Parcel constructor and writeToParcel must handle the fields in the same order: to_range,
 * content, sfl_ctype, the two Long counts, anonymous, sender, then the to list. A Parcel is read
 * back by position with no field names, so any mismatch shifts every later value. CREATOR is what
 * the framework calls to rebuild instances, including when a CommentBean sits inside
 * DynamicItemBean's comments list.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommentBean implements Parcelable {
    /**
     * The only private field; the others are public, so callers can bypass the accessors below.
     */
    private int to_range;
    public String content;
    public int sfl_ctype;
    public Long flower_num;
    public Long knife_num;
    public int anonymous;
    public DynamicPersonInfoBean sender;
    public List<DynamicPersonInfoBean> to;

    public CommentBean() {
    }

    protected CommentBean(Parcel in) {
        this.to_range = in.readInt();
        this.content = in.readString();
        this.sfl_ctype = in.readInt();
        // readValue pairs with writeValue, which writes a type tag before the value, so a null
        // count sent out comes back as null instead of failing on unboxing.
        this.flower_num = (Long) in.readValue(Long.class.getClassLoader());
        this.knife_num = (Long) in.readValue(Long.class.getClassLoader());
        this.anonymous = in.readInt();
        // A null sender written by writeParcelable comes back as null here.
        this.sender = in.readParcelable(DynamicPersonInfoBean.class.getClassLoader());
        // Each recipient written by writeTypedList is rebuilt through DynamicPersonInfoBean's
        // CREATOR; a null list is written as -1 and comes back as null.
        this.to = in.createTypedArrayList(DynamicPersonInfoBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public String getContent() {
        return content;
    }

    public Long getFlower_num() {
        return flower_num;
    }

    public Long getKnife_num() {
        return knife_num;
    }

    public DynamicPersonInfoBean getSender() {
        return sender;
    }

    public int getSfl_ctype() {
        return sfl_ctype;
    }

    public List<DynamicPersonInfoBean> getTo() {
        return to;
    }

    public int getTo_range() {
        return to_range;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFlower_num(Long flower_num) {
        this.flower_num = flower_num;
    }

    public void setKnife_num(Long knife_num) {
        this.knife_num = knife_num;
    }

    public void setSender(DynamicPersonInfoBean sender) {
        this.sender = sender;
    }

    public void setSfl_ctype(int sfl_ctype) {
        this.sfl_ctype = sfl_ctype;
    }

    public void setTo(List<DynamicPersonInfoBean> to) {
        this.to = to;
    }

    public void setTo_range(int to_range) {
        this.to_range = to_range;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly; for example, swapping
        // sfl_ctype and to_range here alone would load each into the other's field.
        dest.writeInt(this.to_range);
        dest.writeString(this.content);
        dest.writeInt(this.sfl_ctype);
        dest.writeValue(this.flower_num);
        dest.writeValue(this.knife_num);
        dest.writeInt(this.anonymous);
        dest.writeParcelable(this.sender, flags);
        dest.writeTypedList(this.to);
    }


    /**
     * The framework finds this static field by name to rebuild objects; newArray only allocates,
     * leaving every slot null.
     */
    public static final Parcelable.Creator<CommentBean> CREATOR = new Parcelable.Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
