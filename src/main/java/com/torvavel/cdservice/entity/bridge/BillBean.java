/*
 * Models a bill in three levels: BillBean holds contract-wide totals and a list of ListBean, each
 * ListBean groups the charges of one month, and each ItemsBean is a single charge with its base
 * fee and penalty fee. Nothing here computes anything, so the totals are stored as given rather
 * than summed from the items.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

public class BillBean {

    private int contract_id;
    private double total_basefee;
    /**
     * total_fee is a stored value. If the items carry a base of 100.0 and a penalty of 5.5, it
     * reads 105.5 only when whoever fills the bean sets it so.
     */
    private double total_fee;
    /**
     * Stored as an int, so the total penalty holds whole numbers only, while each item's
     * penaltyfee is a float that can carry a fraction such as 0.5.
     */
    private int total_penaltyfee;
    /**
     * getList returns this same reference rather than a copy, and it is null when never set.
     */
    private List<ListBean> list;

    public int getContract_id() {
        return contract_id;
    }

    public List<ListBean> getList() {
        return list;
    }

    public double getTotal_basefee() {
        return total_basefee;
    }

    public double getTotal_fee() {
        return total_fee;
    }

    public int getTotal_penaltyfee() {
        return total_penaltyfee;
    }

    public void setContract_id(int contract_id) {
        this.contract_id = contract_id;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setTotal_basefee(double total_basefee) {
        this.total_basefee = total_basefee;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }

    public void setTotal_penaltyfee(int total_penaltyfee) {
        this.total_penaltyfee = total_penaltyfee;
    }

    public static class ListBean {
        private int month;
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public int getMonth() {
            return month;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public static class ItemsBean {

            private int re_id;
            private int charge_id;
            private String charge_name;
            private float basefee;
            private float penaltyfee;

            public float getBasefee() {
                return basefee;
            }

            public int getCharge_id() {
                return charge_id;
            }

            public String getCharge_name() {
                return charge_name;
            }

            public float getPenaltyfee() {
                return penaltyfee;
            }

            public int getRe_id() {
                return re_id;
            }

            public void setBasefee(float basefee) {
                this.basefee = basefee;
            }

            public void setCharge_id(int charge_id) {
                this.charge_id = charge_id;
            }

            public void setCharge_name(String charge_name) {
                this.charge_name = charge_name;
            }

            public void setPenaltyfee(float penaltyfee) {
                this.penaltyfee = penaltyfee;
            }

            public void setRe_id(int re_id) {
                this.re_id = re_id;
            }
        }
    }
}
