package com.torvavel.cdservice.entity.bridge;

import java.io.Serializable;

/**
 * One scheduled working day. The fields are public and also have accessors, and both write the
 * same field; year and month have only the fields.
 */
public class WorkDateBean implements Serializable {


    /**
     * 日期
     */
    public int duty_date;
    /**
     * 排班单状态（1：自己排班 2：代人排班 3：代人休班）
     */
    public int duty_status;
    /**
     * 岗位
     */
    public String post_name;
    /**
     * 班次
     */
    public String shift_name;
    /**
     * 上班时间
     */
    public String shift_time;
    /**
     * 打卡时间
     */
    public String duty_starttime;
    /**
     * year and month default to 0. If they are left unset on both sides, the same duty_date in
     * different months compares equal.
     */
    public int year;
    public int month;

    /**
     * Two beans are equal when duty_date, year and month all match. Status, post, shift and
     * clock-in time are ignored, so two beans for the same date compare equal whatever their
     * shift. A null or another type gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof WorkDateBean) {
            WorkDateBean other = (WorkDateBean) o;
            return other.duty_date == this.duty_date && other.year == year && other.month == month;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return (duty_date * 31 + year) * 31 + month;
    }

    /**
     * @return the duty_date
     */
    public int getDuty_date() {
        return duty_date;
    }

    public int getDuty_status() {
        return duty_status;
    }

    /**
     * @return the duty_starttime
     */
    public String getDuty_starttime() {
        return duty_starttime;
    }

    /**
     * @return the post_name
     */
    public String getPost_name() {
        return post_name;
    }

    /**
     * @return the shift_name
     */
    public String getShift_name() {
        return shift_name;
    }

    /**
     * @return the shift_time
     */
    public String getShift_time() {
        return shift_time;
    }

    /**
     * @param duty_date the duty_date to set
     */
    public void setDuty_date(int duty_date) {
        this.duty_date = duty_date;
    }

    /**
     * @param duty_starttime the duty_starttime to set
     */
    public void setDuty_starttime(String duty_starttime) {
        this.duty_starttime = duty_starttime;
    }

    /**
     * @param duty_status the duty_status to set
     */
    public void setDuty_status(int duty_status) {
        this.duty_status = duty_status;
    }

    /**
     * @param post_name the post_name to set
     */
    public void setPost_name(String post_name) {
        this.post_name = post_name;
    }

    /**
     * @param shift_name the shift_name to set
     */
    public void setShift_name(String shift_name) {
        this.shift_name = shift_name;
    }

    /**
     * @param shift_time the shift_time to set
     */
    public void setShift_time(String shift_time) {
        this.shift_time = shift_time;
    }


    /**
     * year and month are not printed.
     */
    @Override
    public String toString() {
        return "WorkDateBean{" +
                "duty_date=" + duty_date +
                ", duty_status=" + duty_status +
                ", post_name='" + post_name + '\'' +
                ", shift_name='" + shift_name + '\'' +
                ", shift_time='" + shift_time + '\'' +
                ", duty_starttime='" + duty_starttime + '\'' +
                '}';
    }
}
