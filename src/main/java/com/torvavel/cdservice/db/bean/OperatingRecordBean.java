/*
 * Maps one area-inspection operating record to a row of tab_area_inspect_operating_record through
 * ORMLite: the village, user and area, the inspection it belongs to, a temporary-check flag, an
 * operating record id, an images path, an equipment status and a message. Every stored field
 * except images_path and message is a primitive, so a value left unset is stored as 0. An
 * equipment list rides along on the object but is not stored.
 */
package com.torvavel.cdservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "tab_area_inspect_operating_record")
public class OperatingRecordBean implements Serializable {
    /**
     * Generated on insert; it stays 0 for an object that has not been created yet.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = "village_id")
    private long village_id;
    @DatabaseField(columnName = "user_id")
    private long user_id;
    /**
     * Stored as an int while the village, user and inspect ids are long, so an area id outside the
     * int range cannot be held here.
     */
    @DatabaseField(columnName = "area_id")
    private int area_id;
    @DatabaseField(columnName = "inspect_id")
    private long inspect_id;//巡检id
    @DatabaseField(columnName = "is_temp_check")
    private int is_temp_check;
    @DatabaseField(columnName = "operating_record_id")
    private long operating_record_id;
    @DatabaseField(columnName = "images_path")
    private String images_path;
    @DatabaseField(columnName = "equipment_status")
    private int equipment_status;
    @DatabaseField(columnName = "message")
    private String message;

    private List<AreaInspectEquipmentBean> mEquipmentBeanList;

    /**
     * ORMLite builds each row object through this no-argument constructor and then sets the fields
     * from the columns.
     */
    public OperatingRecordBean() {
    }

    public int getArea_id() {
        return area_id;
    }

    public List<AreaInspectEquipmentBean> getEquipmentBeanList() {
        return mEquipmentBeanList;
    }

    public int getEquipment_status() {
        return equipment_status;
    }

    public long getId() {
        return id;
    }

    public String getImages_path() {
        return images_path;
    }

    public long getInspect_id() {
        return inspect_id;
    }

    public int getIs_temp_check() {
        return is_temp_check;
    }

    public String getMessage() {
        return message;
    }

    public long getOperating_record_id() {
        return operating_record_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public long getVillage_id() {
        return village_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public void setEquipmentBeanList(List<AreaInspectEquipmentBean> equipmentBeanList) {
        mEquipmentBeanList = equipmentBeanList;
    }

    public void setEquipment_status(int equipment_status) {
        this.equipment_status = equipment_status;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImages_path(String images_path) {
        this.images_path = images_path;
    }

    public void setInspect_id(long inspect_id) {
        this.inspect_id = inspect_id;
    }

    public void setIs_temp_check(int is_temp_check) {
        this.is_temp_check = is_temp_check;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOperating_record_id(long operating_record_id) {
        this.operating_record_id = operating_record_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setVillage_id(long village_id) {
        this.village_id = village_id;
    }

}
