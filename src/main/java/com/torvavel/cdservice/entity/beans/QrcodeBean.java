/*
 * Holds two strings, qrcode and qrcode_url, in private fields reached only through their getters
 * and setters; nothing here checks or changes them.
 */
package com.torvavel.cdservice.entity.beans;

public class QrcodeBean {
    private String qrcode;
    private String qrcode_url;

    public String getQrcode() {
        return qrcode;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }
}
