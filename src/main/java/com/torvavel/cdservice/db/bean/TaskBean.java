/*
 * Carries one task between Android components as a Parcelable: the duty and task ids, date, title,
 * icon, start time, description, subtask totals and finished counts, an explain flag and a type.
 * It has no ORMLite annotations, so it maps to no table. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, and CREATOR is what Android calls to rebuild instances
 * on the receiving side.
 */
package com.torvavel.cdservice.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskBean implements Parcelable {
    private long duty_id;
    private String task_date;
    private long task_id;
    private String task_title;
    private String task_icon;
    private String task_starttime;
    private String task_description;
    private int subtask_total_number;
    private int subtask_finished_number;
    private int task_isexplain;
    private int task_type;

    public TaskBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, two longs, four strings,
     * four ints and then a string. Any field added to or moved on one side has to change in the
     * same place on the other, or every value after it is read into the wrong field.
     */
    protected TaskBean(Parcel in) {
        duty_id = in.readLong();
        task_id = in.readLong();
        task_title = in.readString();
        task_icon = in.readString();
        task_starttime = in.readString();
        task_description = in.readString();
        subtask_total_number = in.readInt();
        subtask_finished_number = in.readInt();
        task_isexplain = in.readInt();
        task_type = in.readInt();
        // task_date is declared second but read last, which matches its last place in
        // writeToParcel.
        task_date = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild a TaskBean from a Parcel; newArray only
     * allocates an array of nulls for the framework to fill.
     */
    public static final Creator<TaskBean> CREATOR = new Creator<TaskBean>() {
        @Override
        public TaskBean createFromParcel(Parcel in) {
            return new TaskBean(in);
        }

        @Override
        public TaskBean[] newArray(int size) {
            return new TaskBean[size];
        }
    };

    public long getDuty_id() {
        return duty_id;
    }

    public int getSubtask_finished_number() {
        return subtask_finished_number;
    }

    public int getSubtask_total_number() {
        return subtask_total_number;
    }

    public String getTask_date() {
        return task_date;
    }

    public String getTask_description() {
        return task_description;
    }

    public String getTask_icon() {
        return task_icon;
    }

    public long getTask_id() {
        return task_id;
    }

    public int getTask_isexplain() {
        return task_isexplain;
    }

    public String getTask_starttime() {
        return task_starttime;
    }

    public String getTask_title() {
        return task_title;
    }

    public int getTask_type() {
        return task_type;
    }

    public void setDuty_id(long duty_id) {
        this.duty_id = duty_id;
    }

    public void setSubtask_finished_number(int subtask_finished_number) {
        this.subtask_finished_number = subtask_finished_number;
    }

    public void setSubtask_total_number(int subtask_total_number) {
        this.subtask_total_number = subtask_total_number;
    }

    public void setTask_date(String task_date) {
        this.task_date = task_date;
    }

    public void setTask_description(String task_description) {
        this.task_description = task_description;
    }

    public void setTask_icon(String task_icon) {
        this.task_icon = task_icon;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public void setTask_isexplain(int task_isexplain) {
        this.task_isexplain = task_isexplain;
    }

    public void setTask_starttime(String task_starttime) {
        this.task_starttime = task_starttime;
    }

    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }

    public void setTask_type(int task_type) {
        this.task_type = task_type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor reads back; the flags
        // argument is not consulted.
        dest.writeLong(duty_id);
        dest.writeLong(task_id);
        dest.writeString(task_title);
        dest.writeString(task_icon);
        dest.writeString(task_starttime);
        dest.writeString(task_description);
        dest.writeInt(subtask_total_number);
        dest.writeInt(subtask_finished_number);
        dest.writeInt(task_isexplain);
        dest.writeInt(task_type);
        dest.writeString(task_date);
    }
}
