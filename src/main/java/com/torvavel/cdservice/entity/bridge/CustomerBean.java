/*
 * A plain serializable record of a customer's id, name and mobile phone, with getters and setters
 * and no validation. The phone number is kept as a String, so leading zeros and symbols are
 * preserved.
 */
package com.torvavel.cdservice.entity.bridge;

import java.io.Serializable;

public class CustomerBean implements Serializable {

    private int customer_id;
    private String customer_name;
    private String customer_mobilephone;

    public int getCustomer_id() {
        return customer_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_mobilephone() {
        return customer_mobilephone;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setCustomer_mobilephone(String customer_mobilephone) {
        this.customer_mobilephone = customer_mobilephone;
    }
}
