/*
 * Holds one piece of inspectable equipment and its current check. The equipment part is its check
 * state and message, id, name, type, install address and last check time. The check part is the
 * check id, remark, creation and start times and the house check cycle, plus a list of
 * InspectEquipmentBean rows from the db package. All access goes through getters and setters that
 * read or assign fields directly.
 */
package com.torvavel.cdservice.entity.bridge;

import com.torvavel.cdservice.db.bean.InspectEquipmentBean;

import java.util.List;

public class InspectAbleEquipmentItemBean {

    /**
     * is_checked is an int flag, not a boolean, so callers compare it with numbers; it reads 0
     * when it was never set.
     */
    private int is_checked;
    private String message;

    /**
     * This is the only boxed number here, so equipment_id can be null while the long and int
     * fields below default to 0.
     */
    private Long equipment_id;
    private String equipment_name;
    private int equipment_type;
    /**
     * The times and the cycle are plain longs and nothing here fixes their unit. A value of 0
     * looks the same whether it was never set or really is zero.
     */
    private long equipment_last_checktime;
    private String install_address;

    private long start_time;
    private long house_check_cycle;
    private long check_id;
    private long create_time;
    private String check_remark;

    public long getCheck_id() {
        return check_id;
    }

    public String getCheck_remark() {
        return check_remark;
    }

    public long getCreate_time() {
        return create_time;
    }

    /**
     * Reads equipmentBeans, which is declared at the end of the class; Java lets a method use a
     * field that is declared later.
     */
    public List<InspectEquipmentBean> getEquipmentBeans() {
        return equipmentBeans;
    }

    public Long getEquipment_id() {
        return equipment_id;
    }

    public long getEquipment_last_checktime() {
        return equipment_last_checktime;
    }

    public String getEquipment_name() {
        return equipment_name;
    }

    public int getEquipment_type() {
        return equipment_type;
    }

    public long getHouse_check_cycle() {
        return house_check_cycle;
    }

    public String getInstall_address() {
        return install_address;
    }

    public int getIs_checked() {
        return is_checked;
    }

    public String getMessage() {
        return message;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setCheck_id(long check_id) {
        this.check_id = check_id;
    }

    public void setCheck_remark(String check_remark) {
        this.check_remark = check_remark;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setEquipmentBeans(List<InspectEquipmentBean> equipmentBeans) {
        this.equipmentBeans = equipmentBeans;
    }

    public void setEquipment_id(Long equipment_id) {
        this.equipment_id = equipment_id;
    }

    public void setEquipment_last_checktime(long equipment_last_checktime) {
        this.equipment_last_checktime = equipment_last_checktime;
    }

    public void setEquipment_name(String equipment_name) {
        this.equipment_name = equipment_name;
    }

    public void setEquipment_type(int equipment_type) {
        this.equipment_type = equipment_type;
    }

    public void setHouse_check_cycle(long house_check_cycle) {
        this.house_check_cycle = house_check_cycle;
    }

    public void setInstall_address(String install_address) {
        this.install_address = install_address;
    }

    public void setIs_checked(int is_checked) {
        this.is_checked = is_checked;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    ///////////////////////////表格成员

    private List<InspectEquipmentBean> equipmentBeans;

}
