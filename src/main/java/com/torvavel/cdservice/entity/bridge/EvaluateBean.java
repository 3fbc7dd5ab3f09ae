/*
 * Carries one evaluation, with its star level, creation time text and content, and passes it as a
 * Parcelable. The Parcel constructor, reached through CREATOR, reads the three fields back in the
 * order writeToParcel writes them.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评价
 */

public class EvaluateBean implements Parcelable {
    /**
     * The rating is a boxed Float written with writeValue, so a missing rating stays null after
     * the parcel round trip instead of becoming 0.
     */
    private Float evaluate_starlevel;
    /**
     * The time is kept as the text it was given; nothing here parses or formats it.
     */
    private String evaluate_create_time;
    private String evaluate_content;

    public EvaluateBean() {
    }


    /**
     * If the field order changes here without the same change in writeToParcel, the strings land
     * in the wrong fields.
     */
    protected EvaluateBean(Parcel in) {
        evaluate_starlevel = (Float) in.readValue(Float.class.getClassLoader());
        evaluate_create_time = in.readString();
        evaluate_content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(evaluate_starlevel);
        dest.writeString(evaluate_create_time);
        dest.writeString(evaluate_content);
    }

    @Override
    public int describeContents() {
        // Zero, because there are no file descriptors.
        return 0;
    }

    public static final Creator<EvaluateBean> CREATOR = new Creator<EvaluateBean>() {
        @Override
        public EvaluateBean createFromParcel(Parcel in) {
            return new EvaluateBean(in);
        }

        @Override
        public EvaluateBean[] newArray(int size) {
            return new EvaluateBean[size];
        }
    };

    public String getEvaluate_content() {
        return evaluate_content;
    }

    public String getEvaluate_create_time() {
        return evaluate_create_time;
    }

    public Float getEvaluate_starlevel() {
        return evaluate_starlevel;
    }

    public void setEvaluate_content(String evaluate_content) {
        this.evaluate_content = evaluate_content;
    }

    public void setEvaluate_create_time(String evaluate_create_time) {
        this.evaluate_create_time = evaluate_create_time;
    }

    public void setEvaluate_starlevel(Float evaluate_starlevel) {
        this.evaluate_starlevel = evaluate_starlevel;
    }
}
