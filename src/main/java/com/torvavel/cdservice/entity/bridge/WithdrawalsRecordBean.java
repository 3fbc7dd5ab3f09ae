/*
 * Holds one withdrawal application record as plain fields, each with a getter and a setter, and no
 * logic between them. Nothing is validated or converted: status codes stay as strings, amounts and
 * counts stay as boxed values, and the three times mix one String with two Longs, so each caller
 * decides how to parse and format them. The class implements Serializable, so a whole record can
 * go through Java serialization, and every field type it holds is itself serializable.
 */
package com.torvavel.cdservice.entity.bridge;

import java.io.Serializable;

public class WithdrawalsRecordBean implements Serializable {
    /**
     * Kept as text, unlike handle_time and refund_time, which are Long, so the three times cannot
     * be compared without converting create_time first.
     */
    private String create_time;// 申请时间
    private Long handle_time;// 处理时间
    private String orderno;// 申请单号
    private String truename;// 真实姓名
    private String uid;// 用户id
    /**
     * A string code, so compare it with equals against "0" or "1"; == on strings compares
     * references, not contents.
     */
    private String withdraw_type;// 提现类型 0微信 1银行卡
    private Long refund_time;// 退款时间
    /**
     * Stored as text rather than a boolean; null means no value was ever set.
     */
    private String pay_status;// 是否已支付
    private String bank_name;// 银行名称
    private String bank_cardno;// 银行卡号
    private String cash_id;// 提现记录id
    /**
     * Boxed Float, so it may be null, and unboxing a null into a float throws
     * NullPointerException; the same holds for knife_num.
     */
    private Float flower_num;// 鲜花数量
    private Float knife_num;// 刀数
    /**
     * Compared by string value; any text outside the three listed codes is stored as is, with no
     * check.
     */
    private String check_status;// 审核状态 0审核中 1已通过 2已拒绝
    /**
     * Held as a String, so the amount must be parsed before any arithmetic, and it keeps whatever
     * formatting the source gave it.
     */
    private String money;//转账金额

    /**
     * 银行卡号.
     */
    public String getBank_cardno() {
        return bank_cardno;
    }

    /**
     * 银行名称.
     */
    public String getBank_name() {
        return bank_name;
    }

    /**
     * 提现记录ID.
     */
    public String getCash_id() {
        return cash_id;
    }

    /**
     * 审核状态(0:审核中 1:已通过 2:已拒绝).
     */
    public String getCheck_status() {
        return check_status;
    }

    /**
     * 申请时间.
     */
    public String getCreate_time() {
        return create_time;

    }

    /**
     * @return the flower_num
     */
    public Float getFlower_num() {
        return flower_num;
    }

    /**
     * 处理时间.
     */
    public Long getHandle_time() {
        return handle_time;
    }

    /**
     * 刀数.
     */
    public Float getKnife_num() {
        return knife_num;
    }

    /**
     * 转账金额.
     */
    public String getMoney() {
        return money;
    }

    /**
     * 订单编号.
     */
    public String getOrderno() {
        return orderno;
    }

    /**
     * 是否已支付.
     */
    public String getPay_status() {
        return pay_status;
    }

    /**
     * 退款时间.
     */
    public Long getRefund_time() {
        // Returns null when no refund time was set, because the field is a boxed Long rather than
        // a primitive.
        return refund_time;
    }

    /**
     * 真实姓名.
     */
    public String getTruename() {
        return truename;
    }

    /**
     * 用户id.
     */
    public String getUid() {
        return uid;
    }

    /**
     * 提现类型 0为微信转入 1为银行.
     */
    public String getWithdraw_type() {
        return withdraw_type;
    }

    /**
     * 银行卡号.
     */
    public void setBank_cardno(String bank_cardno) {
        this.bank_cardno = bank_cardno;
    }

    /**
     * 银行名称.
     */
    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    /**
     * 提现记录ID.
     */
    public void setCash_id(String cash_id) {
        this.cash_id = cash_id;
    }

    /**
     * 审核状态(0:审核中 1:已通过 2:已拒绝).
     */
    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }

    /**
     * 申请时间.
     */
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * @param flower_num the flower_num to set
     */
    public void setFlower_num(Float flower_num) {
        this.flower_num = flower_num;
    }

    /**
     * 处理时间.
     */
    public void setHandle_time(Long handle_time) {
        this.handle_time = handle_time;
    }

    /**
     * 刀数.
     */
    public void setKnife_num(Float knife_num) {
        this.knife_num = knife_num;
    }

    /**
     * 转账金额.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * 订单编号.
     */
    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    /**
     * 是否已支付.
     */
    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    /**
     * 退款时间.
     */
    public void setRefund_time(Long refund_time) {
        this.refund_time = refund_time;
    }

    /**
     * 真实姓名.
     */
    public void setTruename(String truename) {
        this.truename = truename;
    }

    /**
     * 用户id.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 提现类型 0为微信转入 1为银行.
     */
    public void setWithdraw_type(String withdraw_type) {
        this.withdraw_type = withdraw_type;
    }

}
