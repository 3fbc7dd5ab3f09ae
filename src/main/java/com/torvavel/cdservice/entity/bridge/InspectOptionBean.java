/*
 * Plain holder for one option's id, status text and handle status. The fields are public, so code
 * may bypass the getters and setters, which add no checks.
 */
package com.torvavel.cdservice.entity.bridge;

public class InspectOptionBean {
    /**
     * Primitive, so an unset id reads as 0 rather than null.
     */
    public long option_id;
    public String option_status;
    public int option_handle_status;

    public int getOption_handle_status() {
        return option_handle_status;
    }

    public void setOption_handle_status(int option_handle_status) {
        this.option_handle_status = option_handle_status;
    }

    public long getOption_id() {
        return option_id;
    }

    public void setOption_id(long option_id) {
        this.option_id = option_id;
    }

    public String getOption_status() {
        return option_status;
    }

    public void setOption_status(String option_status) {
        this.option_status = option_status;
    }
}
