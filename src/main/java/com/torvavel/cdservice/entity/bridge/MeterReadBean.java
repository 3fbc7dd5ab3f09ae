/*
 * Holds one meter reading record: customer, meter code, two ids, the previous and current reading
 * times and staff, the last reading and a difference. Every value, the readings included, is a
 * String, and the setters store whatever they receive without parsing or validation.
 */
package com.torvavel.cdservice.entity.bridge;

public class MeterReadBean {

    private String customer;
    /**
     * Stored as given. Nothing here derives it from last_reading and a current reading, so it can
     * disagree with them when they are set separately.
     */
    private String difference_reading;//差异读数
    /**
     * Readings are text, so arithmetic needs parsing first. For example,
     * Double.parseDouble("120.5") gives 120.5, while a blank or non-numeric value throws
     * NumberFormatException.
     */
    private String last_reading;//上次读数
    private String last_reading_time;//上次抄表时间
    private String last_staff;//上次抄表人
    private String meter_code;
    private int r_id;
    private int sm_id;
    private String this_reading_time;//本次抄表时间
    private String this_staff;//本次抄表人

    public String getCustomer() {
        return customer;
    }

    public String getDifference_reading() {
        return difference_reading;
    }

    public String getLast_reading() {
        return last_reading;
    }

    public String getLast_reading_time() {
        return last_reading_time;
    }

    public String getLast_staff() {
        return last_staff;
    }

    public String getMeter_code() {
        return meter_code;
    }

    public int getR_id() {
        return r_id;
    }

    public int getSm_id() {
        return sm_id;
    }

    public String getThis_reading_time() {
        return this_reading_time;
    }

    public String getThis_staff() {
        return this_staff;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setDifference_reading(String difference_reading) {
        this.difference_reading = difference_reading;
    }

    public void setLast_reading(String last_reading) {
        this.last_reading = last_reading;
    }

    public void setLast_reading_time(String last_reading_time) {
        this.last_reading_time = last_reading_time;
    }

    public void setLast_staff(String last_staff) {
        this.last_staff = last_staff;
    }

    public void setMeter_code(String meter_code) {
        this.meter_code = meter_code;
    }

    public void setR_id(int r_id) {
        this.r_id = r_id;
    }

    public void setSm_id(int sm_id) {
        this.sm_id = sm_id;
    }

    public void setThis_reading_time(String this_reading_time) {
        this.this_reading_time = this_reading_time;
    }

    public void setThis_staff(String this_staff) {
        this.this_staff = this_staff;
    }
}
