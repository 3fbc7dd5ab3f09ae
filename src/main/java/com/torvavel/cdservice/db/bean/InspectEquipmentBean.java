/*
 * Holds one equipment inspection result and maps it to the tab_equipment_inspect table through
 * ORMLite. Lists are stored as JSON text: setInspect_record_photo() converts photo paths at once,
 * while setOptions() only keeps the options in memory until convertOption() writes them into the
 * equipment_options column. getOptions() and getInspect_record_photo() parse those columns on
 * every call and return a new list, so edits to a returned list are kept only if it is set back.
 * ColumnName supplies most column names, and the nested OptionBean is the element type of the
 * options JSON.
 */
package com.torvavel.cdservice.db.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "tab_equipment_inspect")
public class InspectEquipmentBean implements Serializable {
    @DatabaseField(generatedId = true)
    private long id; // id

    @DatabaseField(columnName = ColumnName.EQUIPMENT_ID)
    private Long equipment_id;

    @DatabaseField(columnName = ColumnName.EQUIPMENT_NAME)
    private String equipment_name; // 设备名称

    @DatabaseField(columnName = ColumnName.INSTALL_ADDRESS)
    private String install_address; // 设备安装地址

    @DatabaseField(columnName = ColumnName.VILLAGE_NAME)
    private String village_name; // 小区名

    @DatabaseField(columnName = ColumnName.EQUIPMENT_CHECK_STATUS)
    private int equipment_check_status; // 设备检测是否正常

    @DatabaseField(columnName = ColumnName.EQUIPMENT_CHECK_TIME)
    private Long equipment_check_time; // 设备检测时间

    @DatabaseField(columnName = ColumnName.EQUIPMENT_REMARK)
    private String check_remark; // 问题描述

    @DatabaseField(columnName = ColumnName.EQUIPMENT_PHOTO)
    private String inspect_record_photo;// 检查记录的图片。JSONArray格式

    @DatabaseField(columnName = ColumnName.USER_ID)
    private Long user_id;

    /**
     * The column named equipment_status holds this field, not the equipment_status field below.
     */
    @DatabaseField(columnName = ColumnName.EQUIPMENT_STATUS)
    private int status;

    @DatabaseField(columnName = ColumnName.EQUIPMENT_OPTIONS)
    private String equipment_options; //记录当前设备下的项点

    /**
     * In memory only; getOptions() never reads this field, so a list given to setOptions() stays
     * invisible to it until convertOption() copies it into equipment_options.
     */
    private List<OptionBean> options; //选项值

    /**
     * Kept in memory only; no annotation maps it to a column.
     */
    private int equipment_status;
    @DatabaseField(columnName = ColumnName.EQUIPMENT_ISCHECKED)
    private int equipment_ischecked;

    //区域巡检
    @DatabaseField(columnName = "area_id")
    private int area_id;

    /**
     * Call after setOptions() and before saving; a null list leaves the column unchanged, and an
     * empty list becomes "[]", which getOptions() reads back as an empty list.
     */
    public void convertOption() {
        if (options == null) {
            return;
        }
        setEquipment_options(new Gson().toJson(options));
    }

    public int getArea_id() {
        return area_id;
    }

    public String getCheck_remark() {
        return check_remark;
    }

    /***
     * 0代表异常，1代表正常
     */
    public int getEquipment_check_status() {
        return equipment_check_status;
    }

    public Long getEquipment_check_time() {
        return equipment_check_time;
    }


    public Long getEquipment_id() {
        return equipment_id;
    }

    public int getEquipment_ischecked() {
        return equipment_ischecked;
    }

    public String getEquipment_name() {
        return equipment_name;
    }

    public String getEquipment_options() {
        return equipment_options;
    }

    public int getEquipment_status() {
        return equipment_status;
    }

    public long getId() {
        return id;
    }

    /**
     * 返回图片地址
     */

    public List<String> getInspect_record_photo() {
        // A null column, or one holding the text null, gives null from Gson rather than an empty
        // list.
        return new Gson().fromJson(inspect_record_photo, new TypeToken<List<String>>() {
        }.getType());
    }

    public String getInstall_address() {
        return install_address;
    }

    /**
     * 设备选项
     */
    public List<OptionBean> getOptions() {
        // Reads the stored column, not the options field; e.g. after setOptions(list) without
        // convertOption(), this still returns whatever was last converted, or null if nothing was.
        return new Gson().fromJson(equipment_options, new TypeToken<List<OptionBean>>() {
        }.getType());
    }

    public int getStatus() {
        return status;
    }

    public Long getUser_id() {
        return user_id;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public void setCheck_remark(String check_remark) {
        this.check_remark = check_remark;
    }

    public void setEquipment_check_status(int equipment_check_status) {
        this.equipment_check_status = equipment_check_status;
    }

    public void setEquipment_check_time(Long equipment_check_time) {
        this.equipment_check_time = equipment_check_time;
    }

    public void setEquipment_id(Long equipment_id) {
        this.equipment_id = equipment_id;
    }

    public void setEquipment_ischecked(int equipment_ischecked) {
        this.equipment_ischecked = equipment_ischecked;
    }

    public void setEquipment_name(String equipment_name) {
        this.equipment_name = equipment_name;
    }

    public void setEquipment_options(String equipment_options) {
        this.equipment_options = equipment_options;
    }

    public void setEquipment_status(int equipment_status) {
        this.equipment_status = equipment_status;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * A null list is stored as the text null, which getInspect_record_photo() turns back into
     * null.
     */
    public void setInspect_record_photo(List<String> imgList) {
        this.inspect_record_photo = new Gson().toJson(imgList);
    }

    public void setInstall_address(String install_address) {
        this.install_address = install_address;
    }

    public void setOptions(List<OptionBean> options) {
        this.options = options;
    }


    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    /**
     * Gson uses these field names as JSON keys, so renaming one stops JSON already stored in
     * equipment_options from filling it.
     */
    public static class OptionBean implements Serializable {
        private Long option_id;
        private String option_name;
        private String option_solution;

        public Long getOption_id() {
            return option_id;
        }

        public String getOption_name() {
            return option_name;
        }

        public String getOption_solution() {
            return option_solution;
        }

        public void setOption_id(Long option_id) {
            this.option_id = option_id;
        }

        public void setOption_name(String option_name) {
            this.option_name = option_name;
        }

        public void setOption_solution(String option_solution) {
            this.option_solution = option_solution;
        }
    }

    /**
     * Changing a value renames the column ORMLite expects, and DatabaseHelper drops and rebuilds
     * this table only for devices upgrading from below version 6.
     */
    public static class ColumnName {
        public static final String EQUIPMENT_ID = "equipment_id";
        public static final String EQUIPMENT_NAME = "equipment_name"; // 设备名称
        public static final String INSTALL_ADDRESS = "install_address"; // 设备安装地址
        public static final String VILLAGE_NAME = "village_name"; // 小区名
        public static final String EQUIPMENT_CHECK_STATUS = "equipment_check_status"; // 设备检测状态
        public static final String EQUIPMENT_CHECK_TIME = "equipment_check_time"; // 设备检测时间
        public static final String EQUIPMENT_REMARK = "equipment_remark"; // 问题描述
        public static final String EQUIPMENT_PHOTO = "equipment_photo";// 检查记录的图片。JSONArray格式
        public static final String USER_ID = "user_id";
        public static final String EQUIPMENT_STATUS = "equipment_status"; // 设备状态
        public static final String EQUIPMENT_OPTIONS = "equipment_options"; // 设备选项
        public static final String EQUIPMENT_ISCHECKED = "equipment_ischecked";
    }
}
