/*
 * Holds a fee record with an order number, an amount, QR code text, a QR code URL and a creation
 * time, all as strings with plain accessors.
 */
package com.torvavel.cdservice.entity.bridge;

public class AddFeeBean {

    private String orderno;
    /**
     * Unlike the float amount in AddBillBean, money is kept as text. Any arithmetic needs a parse
     * first, and a malformed value only shows up at that point.
     */
    private String money;
    private String qrcode_text;
    private String qrcode_url;
    private String create_time;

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
