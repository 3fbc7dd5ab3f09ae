/*
 * Holds one area's inspection in memory and maps part of it to the tab_area_inspect table through
 * ORMLite. Only id, village_id, area_id, area_name and equipmentsJsonStr are columns, so the user
 * and inspection ids, temp-check value, flag, image paths, equipment list and operating records
 * are lost on a save and reload. The equipment list reaches the database only as the Gson JSON
 * string built by setEquipmentsJsonStr(); setEquipments() changes the in-memory list alone, and no
 * method parses the string back into the list.
 */
package com.torvavel.cdservice.db.bean;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "tab_area_inspect")
public class AreaInspectBean implements Serializable {
	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField(columnName = "village_id")
	private long village_id;

	private long user_id;

	private long inspect_id;

	@DatabaseField(columnName = "area_id")
	private int area_id; // int

	@DatabaseField(columnName = "area_name")
	private String area_name; // String

	private int is_temp_check; // int

	private boolean flag;

	private List<String> imagePaths; // 图片路径
	private List<AreaInspectEquipmentBean> equipments;//设备

	private List<OperatingRecordBean> mRecordsList;//设备操作记录

	/**
	 * Gson JSON of an equipment list; stays null until setEquipmentsJsonStr() receives a non-empty
	 * list.
	 */
	@DatabaseField(columnName = "equipments_json_str")
	private String equipmentsJsonStr;

	public int getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public List<AreaInspectEquipmentBean> getEquipments() {
		return equipments;
	}

	public String getEquipmentsJsonStr() {
		return equipmentsJsonStr;
	}

	public long getId() {
		return id;
	}

	public List<String> getImagePaths() {
		return imagePaths;
	}

	public long getInspect_id() {
		return inspect_id;
	}

	public int getIs_temp_check() {
		return is_temp_check;
	}

	public List<OperatingRecordBean> getRecordsList() {
		return mRecordsList;
	}

	public long getUser_id() {
		return user_id;
	}

	public long getVillage_id() {
		return village_id;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public void setEquipments(List<AreaInspectEquipmentBean> equipments) {
		this.equipments = equipments;
	}

	/**
	 * Serializes the list passed in, not the equipments field; a null or empty list returns early
	 * and keeps the previous string, so an empty list does not clear it.
	 */
	public void setEquipmentsJsonStr(List<AreaInspectEquipmentBean> equipments) {
		if (equipments == null || equipments.size() == 0) {
			return;
		}
		this.equipmentsJsonStr = new Gson().toJson(equipments);
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImagePaths(List<String> imagePaths) {
		this.imagePaths = imagePaths;
	}

	public void setInspect_id(long inspect_id) {
		this.inspect_id = inspect_id;
	}

	public void setIs_temp_check(int is_temp_check) {
		this.is_temp_check = is_temp_check;
	}

	public void setRecordsList(List<OperatingRecordBean> recordsList) {
		mRecordsList = recordsList;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setVillage_id(long village_id) {
		this.village_id = village_id;
	}
}
