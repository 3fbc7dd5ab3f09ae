/*
 * Holds one page of fee records: total and limit as plain ints, with the rows themselves in
 * RowsBean. Nothing ties rows.size() to limit or total; they are only what was set.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

public class FeeListsBean {

    private int total;
    private int limit;
    private List<RowsBean> rows;

    public int getLimit() {
        return limit;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * A static nested class, so a RowsBean can be created without a FeeListsBean instance.
     */
    public static class RowsBean {

        private String car_id;
        private int check_status;
        /**
         * money and pay_time are ints, so they cannot hold values beyond Integer.MAX_VALUE, and
         * fields that were never set read as 0.
         */
        private int money;
        private int pay_time;

        public String getCar_id() {
            return car_id;
        }

        public int getCheck_status() {
            return check_status;
        }

        public int getMoney() {
            return money;
        }

        public int getPay_time() {
            return pay_time;
        }

        public void setCar_id(String car_id) {
            this.car_id = car_id;
        }

        public void setCheck_status(int check_status) {
            this.check_status = check_status;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public void setPay_time(int pay_time) {
            this.pay_time = pay_time;
        }
    }
}
