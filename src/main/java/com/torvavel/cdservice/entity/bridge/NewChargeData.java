/*
 * Holds one charge's creation time, money amount, order number, QR code text and QR code image
 * address. All of them are Strings, and the plain getters and setters pass them through unchanged.
 */
package com.torvavel.cdservice.entity.bridge;

public class NewChargeData {
    private String create_time;
    /**
     * Kept as text, so any sum or comparison needs parsing first. For example, new
     * BigDecimal("12.50") keeps both decimal places.
     */
    private String money;
    private String orderno;
    private String qrcode_text;
    private String qrcode_url;

    public String getCreate_time() {
        return create_time;
    }

    public String getMoney() {
        return money;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getQrcode_text() {
        return qrcode_text;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setQrcode_text(String qrcode_text) {
        this.qrcode_text = qrcode_text;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }
}
