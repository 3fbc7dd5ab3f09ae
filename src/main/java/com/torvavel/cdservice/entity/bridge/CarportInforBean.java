/*
 * Holds twelve values: car and park ids, a lock status, several money amounts, two time values, a
 * type, and a QR code with its URL. All are set and read through accessors with no computation.
 */
package com.torvavel.cdservice.entity.bridge;

public class CarportInforBean {
    /**
     * Every money field here is an int, so amounts hold whole units only, and a value like 2.5
     * cannot be stored without first scaling it.
     */
    private int adv_money;
    private String car_id;
    /**
     * lock_status and park_type are unchecked ints whose meanings are not defined here, and both
     * default to 0 when unset.
     */
    private int lock_status;
    private String park_id;
    private int park_money;
    private int park_time;
    private int park_type;
    private int pay_money;
    private String qrcode;
    private String qrcode_url;
    private int ret_money;
    /**
     * start_time and park_time are ints, so they are limited to 2147483647. A count in seconds
     * since 1970 fits, while one in milliseconds would not.
     */
    private int start_time;

    public int getAdv_money() {
        return adv_money;
    }

    public String getCar_id() {
        return car_id;
    }

    public int getLock_status() {
        return lock_status;
    }

    public String getPark_id() {
        return park_id;
    }

    public int getPark_money() {
        return park_money;
    }

    public int getPark_time() {
        return park_time;
    }

    public int getPark_type() {
        return park_type;
    }

    public int getPay_money() {
        return pay_money;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public int getRet_money() {
        return ret_money;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setAdv_money(int adv_money) {
        this.adv_money = adv_money;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public void setLock_status(int lock_status) {
        this.lock_status = lock_status;
    }

    public void setPark_id(String park_id) {
        this.park_id = park_id;
    }

    public void setPark_money(int park_money) {
        this.park_money = park_money;
    }

    public void setPark_time(int park_time) {
        this.park_time = park_time;
    }

    public void setPark_type(int park_type) {
        this.park_type = park_type;
    }

    public void setPay_money(int pay_money) {
        this.pay_money = pay_money;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public void setRet_money(int ret_money) {
        this.ret_money = ret_money;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }
}
