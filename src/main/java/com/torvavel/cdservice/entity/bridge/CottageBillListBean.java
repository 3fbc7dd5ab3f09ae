/*
 * Models one customer's bill summary as a tree: overall fee totals, a list of charge kinds, and
 * bills grouped by month, where each month holds per-charge rows. Every class in the tree
 * implements Serializable, so the whole object can go through Java serialization, for example in
 * an Intent extra. This works as long as the list instances assigned are serializable themselves.
 * Each row carries a selection flag that starts true, so a row counts as chosen until code clears
 * it.
 */
package com.torvavel.cdservice.entity.bridge;

import java.io.Serializable;
import java.util.List;

public class CottageBillListBean implements Serializable {

    private int customer_id;
    private String customer_name;
    /**
     * The totals use double, and the penalty total uses int, while per-row fees use float; keep
     * these types in mind when summing rows against the totals.
     */
    private double total_fee;
    private double total_base_fee;
    private int total_penalty_fee;
    /**
     * Stored and returned by reference, so changes made through a returned list show up in this
     * bean.
     */
    private List<ChargeRowsBean> charge_rows;
    private List<BillRowsBean> bill_rows;

    public int getCustomer_id() {
        return customer_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public double getTotal_fee() {
        return total_fee;
    }

    public double getTotal_base_fee() {
        return total_base_fee;
    }

    public int getTotal_penalty_fee() {
        return total_penalty_fee;
    }

    public List<ChargeRowsBean> getCharge_rows() {
        return charge_rows;
    }

    public List<BillRowsBean> getBill_rows() {
        return bill_rows;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }

    public void setTotal_base_fee(double total_base_fee) {
        this.total_base_fee = total_base_fee;
    }

    public void setTotal_penalty_fee(int total_penalty_fee) {
        this.total_penalty_fee = total_penalty_fee;
    }

    public void setCharge_rows(List<ChargeRowsBean> charge_rows) {
        this.charge_rows = charge_rows;
    }

    public void setBill_rows(List<BillRowsBean> bill_rows) {
        this.bill_rows = bill_rows;
    }

    /**
     * One kind of charge keyed by charge_id. RowsBean repeats both charge_id and charge_name, so a
     * row can be matched back to its entry here by id.
     */
    public static class ChargeRowsBean implements Serializable {

        private int charge_id;
        private String charge_name;

        public int getCharge_id() {
            return charge_id;
        }

        public String getCharge_name() {
            return charge_name;
        }

        public void setCharge_id(int charge_id) {
            this.charge_id = charge_id;
        }

        public void setCharge_name(String charge_name) {
            this.charge_name = charge_name;
        }
    }

    /**
     * Groups rows under one month value kept as plain text, so any sorting or date parsing is left
     * to the caller.
     */
    public static class BillRowsBean implements Serializable {

        private String month;
        /**
         * May be null until setRows is called; there are no defaults or null checks.
         */
        private List<RowsBean> rows;

        public String getMonth() {
            return month;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One charge line within a month, storing re_id next to charge_id along with that line's
         * base and penalty fees.
         */
        public static class RowsBean implements Serializable {

            private int charge_id;
            private int re_id;
            private String charge_name;
            private float base_fee;
            private float penalty_fee;
            /**
             * Initialised to true, so a row built with the no-argument constructor starts selected
             * until setSelected(false) is called.
             */
            private boolean isSelected = true;

            public int getCharge_id() {
                return charge_id;
            }

            public int getRe_id() {
                return re_id;
            }

            public String getCharge_name() {
                return charge_name;
            }

            public float getBase_fee() {
                return base_fee;
            }

            public float getPenalty_fee() {
                return penalty_fee;
            }

            public void setCharge_id(int charge_id) {
                this.charge_id = charge_id;
            }

            public void setRe_id(int re_id) {
                this.re_id = re_id;
            }

            public void setCharge_name(String charge_name) {
                this.charge_name = charge_name;
            }

            public void setBase_fee(float base_fee) {
                this.base_fee = base_fee;
            }

            public void setPenalty_fee(float penalty_fee) {
                this.penalty_fee = penalty_fee;
            }

            public boolean isSelected() {
                return isSelected;
            }

            /**
             * The isSelected/setSelected pair follows the JavaBean boolean naming rule, although
             * the field itself is named isSelected.
             */
            public void setSelected(boolean selected) {
                isSelected = selected;
            }
        }
    }
}
