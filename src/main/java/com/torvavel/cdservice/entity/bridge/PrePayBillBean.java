/*
 * Groups the charge lines of one contract for a payment: a contract_id plus a list of
 * PrePayListBean entries. Each entry holds a charge id, a charge name and two double amounts,
 * payFee and totalFee. Both classes are Serializable, so a bill with its list can be serialized as
 * long as the list implementation is serializable too.
 */
package com.torvavel.cdservice.entity.bridge;

import java.io.Serializable;
import java.util.List;

public class PrePayBillBean implements Serializable{

private int contract_id;

/**
 * setList stores the caller's reference as given, so later changes to that list show through
 * getList. Null is accepted and returned unchanged.
 */
private List<PrePayListBean> list;

    public int getContract_id() {
        return contract_id;
    }

    public List<PrePayListBean> getList() {
        return list;
    }

    public void setContract_id(int contract_id) {
        this.contract_id = contract_id;
    }

    public void setList(List<PrePayListBean> list) {
        this.list = list;
    }

    public static class PrePayListBean implements Serializable{
      /**
       * 费项ID
       */
        private int chargeId;

        /**
         * 费项名
         */
        private String chargeName;

        /**
         * Amounts are binary doubles, so a sum such as 0.1 + 0.2 gives 0.30000000000000004. Round
         * before display or exact comparison.
         */
        private double payFee;

        private double totalFee;

        public int getChargeId() {
            return chargeId;
        }

        public String getChargeName() {
            return chargeName;
        }

        public double getPayFee() {
            return payFee;
        }

        public double getTotalFee() {
            return totalFee;
        }

        public void setChargeId(int chargeId) {
            this.chargeId = chargeId;
        }

        public void setChargeName(String chargeName) {
            this.chargeName = chargeName;
        }

        public void setPayFee(double payFee) {
            this.payFee = payFee;
        }

        public void setTotalFee(double totalFee) {
            this.totalFee = totalFee;
        }
    }
}
