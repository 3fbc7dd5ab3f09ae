/*
 * Describes one piece of equipment as a plain object without database annotations; it is stored
 * only as an element of the JSON array in the equipments column of VillageEquipmentGroupBean, and
 * Gson restores it from there.
 */
package com.torvavel.cdservice.db.bean;

public class VillageEquipmentItemBean {
	/**
	 * Compared against the equipmentId argument of EquipmentDao.findEquipmentById to locate an
	 * item.
	 */
	private int equipment_id;

	/**
	 * Held as an int, like the other numeric fields here, so values coming from the JSON must fit
	 * in 32 bits.
	 */
	private int equipment_last_checktime;

	private String equipment_name;

	private String equipment_qrcode_string;

	private int equipment_status;

	private int equipment_type;

	private int house_check_cycle;

	private String install_address;

	/**
	 * Inspection record nested inside the same JSON element; EquipmentDao.findEquipmentById hands
	 * this object back when equipment_id matches.
	 */
	private InspectEquipmentBean row;

	public int getEquipment_id() {
		return equipment_id;
	}

	public int getEquipment_last_checktime() {
		return equipment_last_checktime;
	}

	public String getEquipment_name() {
		return equipment_name;
	}

	public String getEquipment_qrcode_string() {
		return equipment_qrcode_string;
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

	public String getInstall_address() {
		return install_address;
	}

	public InspectEquipmentBean getRow() {
		return row;
	}

	public void setEquipment_id(int equipment_id) {
		this.equipment_id = equipment_id;
	}

	public void setEquipment_last_checktime(int equipment_last_checktime) {
		this.equipment_last_checktime = equipment_last_checktime;
	}

	public void setEquipment_name(String equipment_name) {
		this.equipment_name = equipment_name;
	}

	public void setEquipment_qrcode_string(String equipment_qrcode_string) {
		this.equipment_qrcode_string = equipment_qrcode_string;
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

	public void setInstall_address(String install_address) {
		this.install_address = install_address;
	}

	public void setRow(InspectEquipmentBean row) {
		this.row = row;
	}
}
