/*
 * Holds one bill entry: an order number, QR code text, an amount and an add time kept as a string,
 * with no logic beyond the accessors.
 */
package com.torvavel.cdservice.entity.bridge;

public class AddBillBean {

    private String order_no;
    private String qrcode_text;
    /**
     * A float holds amounts only approximately, so 0.1f is stored as about 0.100000001 and long
     * sums can drift in the last digits.
     */
    private float bill_amount;
    private String bill_addtime;

    public String getBill_addtime() {
        return bill_addtime;
    }

    public float getBill_amount() {
        return bill_amount;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getQrcode_text() {
        return qrcode_text;
    }

    public void setBill_addtime(String bill_addtime) {
        this.bill_addtime = bill_addtime;
    }

    public void setBill_amount(float bill_amount) {
        this.bill_amount = bill_amount;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setQrcode_text(String qrcode_text) {
        this.qrcode_text = qrcode_text;
    }
}
