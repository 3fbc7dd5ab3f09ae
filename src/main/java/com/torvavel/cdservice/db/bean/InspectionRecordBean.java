/*
 * Maps one inspection record to a row of t_inspect_record through ORMLite: the user, house and
 * area it belongs to, a remark, a photo string, a status and an area-checked flag. The equipment
 * and environment items sit in other tables and reach this record as two foreign collections.
 * convert() copies those collections into plain lists that are not stored, so it has to run after
 * the collections are loaded or set. convertImages parses a bracketed, comma-separated string back
 * into a list of strings.
 */
package com.torvavel.cdservice.db.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.torvavel.cdservice.entity.bridge.PhotoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Persisted by ORMLite into t_inspect_record; the column names come from the nested ColumnName
 * constants, so changing one of those values changes which column the field reads and writes.
 */
@DatabaseTable(tableName = "t_inspect_record")
public class InspectionRecordBean implements Serializable {
    /**
     * Primary key the database assigns on insert; it stays 0 until the record has been created.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = ColumnName.USER_ID)
    private Long userID;
    @DatabaseField(columnName = ColumnName.HOUSE_ID)
    private Long house_id;
    @DatabaseField(columnName = ColumnName.HOUSE_NAME)
    private String house_name;
    @DatabaseField(columnName = ColumnName.AREA_ID)
    private Long area_id;
    /**
     * Filled by ORMLite from the child item tables when this record is read through a DAO; a
     * record built in memory keeps null here until setEquipment or setEnvironment is called.
     */
    @ForeignCollectionField
    private Collection<InspectionEquipmentItemBean> equipment;
    @ForeignCollectionField
    private Collection<InspectionEnvironmentItemBean> environment;
    @DatabaseField(columnName = ColumnName.INSPECT_RECORD_REMARK)
    private String check_remark;
    @DatabaseField(columnName = ColumnName.INSPECT_RECORD_PHOTO)
    private String inspect_record_photo;
    @DatabaseField(columnName = ColumnName.CHECK_STATUS)
    private int check_status;

    private List<PhotoBean> check_images;//上传图片列表
    private List<InspectionEnvironmentItemBean> environment_condition;//环境
    private List<InspectionEquipmentItemBean> equipment_condition;//设施设备

    @DatabaseField(columnName = ColumnName.AREA_ISCHECKED)
    private int area_ischecked;

    /**
     * Copies each foreign collection into a new ArrayList, which iterates it and pulls every child
     * row; a collection that is still null makes the ArrayList constructor throw
     * NullPointerException.
     */
    public void convert() {
        setEnvironment_condition(new ArrayList<InspectionEnvironmentItemBean>(environment));
        setEquipment_condition(new ArrayList<InspectionEquipmentItemBean>(equipment));
    }

    /**
     * Drops the first and last character and splits the rest on ", ", e.g. "[a.jpg, b.jpg]" gives
     * ["a.jpg", "b.jpg"] and "[a]" gives ["a"]; null, empty or two-character input such as "[]"
     * returns null rather than an empty list, and the returned list has a fixed size.
     */
    public List<String> convertImages(String text) {
        if (!TextUtils.isEmpty(text) && text.length() > 2) {
            String images = text.substring(1, text.length() - 1);
            return Arrays.asList(images.split(", "));
        }

        return null;
    }

    public Long getArea_id() {
        return area_id;
    }

    public int getArea_ischecked() {
        return area_ischecked;
    }

    public List<PhotoBean> getCheck_images() {
        return check_images;
    }

    public String getCheck_remark() {
        return check_remark;
    }

    public int getCheck_status() {
        return check_status;
    }

    public Collection<InspectionEnvironmentItemBean> getEnvironment() {
        return environment;
    }

    public List<InspectionEnvironmentItemBean> getEnvironment_condition() {
        return environment_condition;
    }

    public Collection<InspectionEquipmentItemBean> getEquipment() {
        return equipment;
    }

    public List<InspectionEquipmentItemBean> getEquipment_condition() {
        return equipment_condition;
    }

    public Long getHouse_id() {
        return house_id;
    }

    public String getHouse_name() {
        return house_name;
    }

    public long getId() {
        return id;
    }

    public String getInspect_record_photo() {
        return inspect_record_photo;
    }

    public Long getUserID() {
        return userID;
    }

    public void setArea_id(Long area_id) {
        this.area_id = area_id;
    }

    public void setArea_ischecked(int area_ischecked) {
        this.area_ischecked = area_ischecked;
    }

    public void setCheck_images(List<PhotoBean> check_images) {
        this.check_images = check_images;
    }

    public void setCheck_remark(String check_remark) {
        this.check_remark = check_remark;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    public void setEnvironment(Collection<InspectionEnvironmentItemBean> environment) {
        this.environment = environment;
    }

    public void setEnvironment_condition(List<InspectionEnvironmentItemBean> environment_condition) {
        this.environment_condition = environment_condition;
    }

    public void setEquipment(Collection<InspectionEquipmentItemBean> equipment) {
        this.equipment = equipment;
    }

    public void setEquipment_condition(List<InspectionEquipmentItemBean> equipment_condition) {
        this.equipment_condition = equipment_condition;
    }

    public void setHouse_id(Long house_id) {
        this.house_id = house_id;
    }

    public void setHouse_name(String house_name) {
        this.house_name = house_name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInspect_record_photo(String inspect_record_photo) {
        this.inspect_record_photo = inspect_record_photo;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }


    public static class ColumnName {
        public static final String AREA_ISCHECKED = "area_ischecked";
        public static final String AREA_ID = "area_id";
        public static final String USER_ID = "user_id";
        public static final String CHECK_STATUS = "check_status";
        public static final String HOUSE_ID = "house_id";
        public static final String HOUSE_NAME = "house_name";
        public static final String INSPECT_RECORD_REMARK = "inspect_record_remark";
        public static final String INSPECT_RECORD_PHOTO = "inspect_record_photo";
    }
}
