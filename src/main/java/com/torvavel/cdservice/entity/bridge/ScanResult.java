/*
 * Carries the data returned for a scanned pass: the pass record, the holder's name, phone and
 * address, a QR-code use status, and a list of attached images with their sizes. It is a plain
 * getter and setter holder that implements Serializable, so an instance and its image list can be
 * stored or passed as a whole.
 */
package com.torvavel.cdservice.entity.bridge;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding or
 * removing a member changes that value and stops previously serialized instances from being read
 * back.
 */
public class ScanResult implements Serializable {

    private Long create_time;
    private String mobile_phone;
    private Long pass_id;
    private String pass_num;
    private String pass_things;
    private Long pass_time;
    /**
     * Numeric codes are boxed Integer, so a field that is never set stays null rather than 0.
     * Callers that unbox them must check for null first.
     */
    private Integer pass_type;
    private Integer qrcode_use_status;
    private String truename;
    private String user_address;
    /**
     * The list reference is stored and returned as given, with no copy and no empty default.
     */
    private List<PassImgUrlsBean> pass_img_urls;

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public Long getPass_id() {
        return pass_id;
    }

    public void setPass_id(Long pass_id) {
        this.pass_id = pass_id;
    }

    public String getPass_num() {
        return pass_num;
    }

    public void setPass_num(String pass_num) {
        this.pass_num = pass_num;
    }

    public String getPass_things() {
        return pass_things;
    }

    public void setPass_things(String pass_things) {
        this.pass_things = pass_things;
    }

    public Long getPass_time() {
        return pass_time;
    }

    public void setPass_time(Long pass_time) {
        this.pass_time = pass_time;
    }

    public Integer getPass_type() {
        return pass_type;
    }

    public void setPass_type(Integer pass_type) {
        this.pass_type = pass_type;
    }

    public Integer getQrcode_use_status() {
        return qrcode_use_status;
    }

    public void setQrcode_use_status(Integer qrcode_use_status) {
        this.qrcode_use_status = qrcode_use_status;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getUser_address() {
        return user_address;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }

    public List<PassImgUrlsBean> getPass_img_urls() {
        return pass_img_urls;
    }

    public void setPass_img_urls(List<PassImgUrlsBean> pass_img_urls) {
        this.pass_img_urls = pass_img_urls;
    }

    /**
     * Static and Serializable, so serializing a ScanResult can also write each image entry. An
     * element type that was not serializable would make that write fail with
     * NotSerializableException.
     */
    public static class PassImgUrlsBean implements Serializable{

        private Integer height;
        private String url;
        private Integer width;

        public Integer getHeight() {
            return height;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Integer getWidth() {
            return width;
        }

        public void setWidth(Integer width) {
            this.width = width;
        }
    }
}
