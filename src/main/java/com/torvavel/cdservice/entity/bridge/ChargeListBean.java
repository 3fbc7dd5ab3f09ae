/*
 * Holds a total count and a limit as ints beside a list of RowsEntity rows. Each row is a flat
 * record of sixteen string fields covering a business charge with its village, contact, payment
 * and QR code details. Nothing here checks that the rows fit within limit or add up to total. The
 * class only stores what its setters receive.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

public class ChargeListBean {

    /**
     * total and limit are independent ints. For example, total 45 with limit 20 and three rows is
     * valid for this class, since nothing relates them to rows.size().
     */
    private int total;
    private int limit;
    /**
     * Null until set. getRows hands out the stored list itself, so changes made through it are
     * seen by every other holder of this bean.
     */
    private List<RowsEntity> rows;

    public int getLimit() {
        return limit;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Every field is a String, so values such as money, pay status and time arrive as text and
     * must be parsed by the caller. A field that is never set stays null.
     */
    public static class RowsEntity {

        private String cate_name;
        private String building_house;
        private String village_name;
        private String village_principal;
        private String village_principalmobile;
        private String business_orderno;
        private String business_remark;
        /**
         * business_paystatus is free text with no set of allowed values defined here, so
         * comparisons must match the exact string the setter received.
         */
        private String business_paystatus;
        /**
         * As a String, business_money keeps the exact digits given, such as "10.50", without float
         * rounding, but sorting or summing needs a parse to BigDecimal or similar.
         */
        private String business_money;
        private String business_contract_number;
        /**
         * Nothing keeps the QR code text and URL in step, so setting one does not update the
         * other.
         */
        private String business_qrcode_text;
        private String business_qrcode_url;
        private String client_type;
        private String business_merchant;
        /**
         * create_time is stored as text in whatever format it was set in, and no parsing or time
         * zone handling happens here.
         */
        private String create_time;
        private String business_addtruename;

        public String getBuilding_house() {
            return building_house;
        }

        public String getBusiness_addtruename() {
            return business_addtruename;
        }

        public String getBusiness_contract_number() {
            return business_contract_number;
        }

        public String getBusiness_merchant() {
            return business_merchant;
        }

        public String getBusiness_money() {
            return business_money;
        }

        public String getBusiness_orderno() {
            return business_orderno;
        }

        public String getBusiness_paystatus() {
            return business_paystatus;
        }

        public String getBusiness_qrcode_text() {
            return business_qrcode_text;
        }

        public String getBusiness_qrcode_url() {
            return business_qrcode_url;
        }

        public String getBusiness_remark() {
            return business_remark;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getClient_type() {
            return client_type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getVillage_name() {
            return village_name;
        }

        public String getVillage_principal() {
            return village_principal;
        }

        public String getVillage_principalmobile() {
            return village_principalmobile;
        }

        public void setBuilding_house(String building_house) {
            this.building_house = building_house;
        }

        public void setBusiness_addtruename(String business_addtruename) {
            this.business_addtruename = business_addtruename;
        }

        public void setBusiness_contract_number(String business_contract_number) {
            this.business_contract_number = business_contract_number;
        }

        public void setBusiness_merchant(String business_merchant) {
            this.business_merchant = business_merchant;
        }

        public void setBusiness_money(String business_money) {
            this.business_money = business_money;
        }

        public void setBusiness_orderno(String business_orderno) {
            this.business_orderno = business_orderno;
        }

        public void setBusiness_paystatus(String business_paystatus) {
            this.business_paystatus = business_paystatus;
        }

        public void setBusiness_qrcode_text(String business_qrcode_text) {
            this.business_qrcode_text = business_qrcode_text;
        }

        public void setBusiness_qrcode_url(String business_qrcode_url) {
            this.business_qrcode_url = business_qrcode_url;
        }

        public void setBusiness_remark(String business_remark) {
            this.business_remark = business_remark;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        public void setClient_type(String client_type) {
            this.client_type = client_type;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setVillage_name(String village_name) {
            this.village_name = village_name;
        }

        public void setVillage_principal(String village_principal) {
            this.village_principal = village_principal;
        }

        public void setVillage_principalmobile(String village_principalmobile) {
            this.village_principalmobile = village_principalmobile;
        }
    }
}
