/*
 * Holds one past inspection of a piece of equipment: its status code, remark, name, install
 * address, and the check images as PhotoBean entries, all through plain getters and setters.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

public class InspectHistoryItemBean {

    /**
     * The status is an int code that reads 0 when unset. No display name for it is kept here,
     * unlike status_name in InspectDetailBean.
     */
    private int equipment_status;
    private String check_remark;
    private String equipment_name;
    private String install_address;
    /**
     * The images list is stored and returned as given and is null until set.
     */
    private List<PhotoBean> check_images;

    public List<PhotoBean> getCheck_images() {
        return check_images;
    }

    public String getCheck_remark() {
        return check_remark;
    }

    public String getEquipment_name() {
        return equipment_name;
    }

    public int getEquipment_status() {
        return equipment_status;
    }

    public String getInstall_address() {
        return install_address;
    }

    public void setCheck_images(List<PhotoBean> check_images) {
        this.check_images = check_images;
    }

    public void setCheck_remark(String check_remark) {
        this.check_remark = check_remark;
    }

    public void setEquipment_name(String equipment_name) {
        this.equipment_name = equipment_name;
    }

    public void setEquipment_status(int equipment_status) {
        this.equipment_status = equipment_status;
    }

    public void setInstall_address(String install_address) {
        this.install_address = install_address;
    }
}
