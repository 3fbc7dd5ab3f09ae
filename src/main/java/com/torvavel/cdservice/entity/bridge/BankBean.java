/*
 * Holds a bank's icon and name in public fields, which the accessors read and write through this.
 */
package com.torvavel.cdservice.entity.bridge;

public class BankBean {
    public String bank_icon;
    public String bank_name;

    public String getBank_icon() {
        return this.bank_icon;
    }

    public String getBank_name() {
        return this.bank_name;
    }

    public void setBank_icon(String icon) {
        this.bank_icon = icon;
    }

    public void setBank_name(String name) {
        this.bank_name = name;
    }
}
