/*
 * Describes one piece of equipment within an area inspection and maps it to the
 * tab_area_inspect_equipment table through ORMLite. Every field except is_config is a column, so
 * all values set through the setters but that one survive a save and reload. Rows tie to an
 * inspection and an area only through the plain inspect_id and area_id columns; no foreign key is
 * declared. The class is also the element type that AreaInspectBean serializes with Gson, and Gson
 * writes every non-transient field, so is_config does appear in that JSON even though it has no
 * column.
 */
package com.torvavel.cdservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tab_area_inspect_equipment")
public class AreaInspectEquipmentBean implements Serializable {
	/**
	 * Filled in by ORMLite on insert; with a primitive long, 0 marks a bean not yet saved.
	 */
	@DatabaseField(generatedId = true)
	private long id; // id
	@DatabaseField(columnName = "equipment_id")
	private int equipment_id; // int
	@DatabaseField(columnName = "equipment_name")
	private String equipment_name; // String
	@DatabaseField(columnName = "install_address")
	private String install_address; // 设备安装地址 String
	/**
	 * Plain long column rather than a foreign field, so ORMLite neither checks that the inspection
	 * exists nor loads it.
	 */
	@DatabaseField(columnName = "inspect_id")
	private long inspect_id; // long
	@DatabaseField(columnName = "area_id")
	private int area_id; // int
	@DatabaseField(columnName = "is_temp_check")
	private int is_temp_check; // int
	@DatabaseField(columnName = "house_check_cycle")
	private int house_check_cycle; // 巡检周期
	@DatabaseField(columnName = "equipment_type")
	private int equipment_type; // 设备位置类型
	@DatabaseField(columnName = "operating_num")
	private int operating_num; // 设备操作次数

	/**
	 * Stored as a bare id; nothing in this class loads the record it points to.
	 */
	@DatabaseField(columnName = "operating_record_id")
	private long operating_record_id; // 操作数据记录的id

	/**
	 * A newly built bean holds 0 here, which reads as not submitted until a setter changes it.
	 */
	@DatabaseField(columnName = "is_checked")
	private int is_checked; // 设备是否提交了数据。1：已提交;0:未提交
	/**
	 * A newly built bean holds 0, which is neither of the two listed states until a setter runs.
	 */
	@DatabaseField(columnName = "equipment_status")
	private int equipment_status; // 设备状态。1：正常;2:故障
	@DatabaseField(columnName = "message")
	private String message; // 设备检测结果消息
	@DatabaseField(columnName = "start_time")
	private long start_time; // 进入设备界面时间
	@DatabaseField(columnName = "equipment_last_checktime")
	private long equipment_last_checktime; // 设备上次检测时间

	//是否配置过 0:未配置 1:已配置
	private int is_config;  //标准配置,不需要做存储结构支持


	public int getArea_id() {
		return area_id;
	}

	public int getEquipment_id() {
		return equipment_id;
	}

	public long getEquipment_last_checktime() {
		return equipment_last_checktime;
	}

	public String getEquipment_name() {
		return equipment_name;
	}

	public int getEquipment_status() {
		return equipment_status;
	}

	public int getEquipment_type() {
		return equipment_type;
	}

	public int getHouse_check_cycle() {
		return house_check_cycle;
	}

	public long getId() {
		return id;
	}

	public long getInspect_id() {
		return inspect_id;
	}

	public String getInstall_address() {
		return install_address;
	}

	public int getIs_checked() {
		return is_checked;
	}

	public int getIs_config() {
		return is_config;
	}

	public int getIs_temp_check() {
		return is_temp_check;
	}

	public String getMessage() {
		return message;
	}

	public int getOperating_num() {
		return operating_num;
	}

	public long getOperating_record_id() {
		return operating_record_id;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public void setEquipment_id(int equipment_id) {
		this.equipment_id = equipment_id;
	}

	public void setEquipment_last_checktime(long equipment_last_checktime) {
		this.equipment_last_checktime = equipment_last_checktime;
	}

	public void setEquipment_name(String equipment_name) {
		this.equipment_name = equipment_name;
	}

	public void setEquipment_status(int equipment_status) {
		this.equipment_status = equipment_status;
	}

	public void setEquipment_type(int equipment_type) {
		this.equipment_type = equipment_type;
	}

	public void setHouse_check_cycle(int house_check_cycle) {
		this.house_check_cycle = house_check_cycle;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setInspect_id(long inspect_id) {
		this.inspect_id = inspect_id;
	}

	public void setInstall_address(String install_address) {
		this.install_address = install_address;
	}

	public void setIs_checked(int is_checked) {
		this.is_checked = is_checked;
	}

	public void setIs_config(int is_config) {
		this.is_config = is_config;
	}

	public void setIs_temp_check(int is_temp_check) {
		this.is_temp_check = is_temp_check;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setOperating_num(int operating_num) {
		this.operating_num = operating_num;
	}

	public void setOperating_record_id(long operating_record_id) {
		this.operating_record_id = operating_record_id;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}
	



}
