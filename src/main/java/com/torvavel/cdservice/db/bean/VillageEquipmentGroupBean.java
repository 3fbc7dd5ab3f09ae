/*
 * Stores one equipment group of a village as a row of tab_village_equipments, with its items kept
 * in the equipments column as a JSON array. The in-memory equipment_rows list is not a column:
 * convertEquipmentData copies it into the JSON string before saving, and getEquipment_rows parses
 * that string back each time it is called.
 */
package com.torvavel.cdservice.db.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = VillageEquipmentGroupBean.DataName.TABLE_NAME)
public class VillageEquipmentGroupBean {
	/**
	 * Generated primary key; it is 0 until the row is first inserted.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * A null list leaves the equipments column unchanged rather than clearing it.
	 */
	public void convertEquipmentData() {
		if (equipment_rows == null) {
			return;
		}
		setEquipments(new Gson().toJson(equipment_rows));
	}

	public int getEquipment_num() {
		return equipment_num;
	}

	/**
	 * Reads from the equipments JSON, not from the equipment_rows field, so it returns a new list
	 * on each call and returns null when equipments is null.
	 */
	public List<VillageEquipmentItemBean> getEquipment_rows() {
		List<VillageEquipmentItemBean> equipment_rows = null;
		equipment_rows = new Gson().fromJson(equipments,
				new TypeToken<List<VillageEquipmentItemBean>>() {
				}.getType());

		return equipment_rows;
	}

	public String getEquipment_type_name() {
		return equipment_type_name;
	}

	public String getEquipments() {
		return equipments;
	}

	public long getId() {
		return id;
	}

	public long getVillage_id() {
		return village_id;
	}

	public void setEquipment_num(int equipment_num) {
		this.equipment_num = equipment_num;
	}

	public void setEquipment_rows(
			List<VillageEquipmentItemBean> equipment_rows) {
		this.equipment_rows = equipment_rows;
	}

	public void setEquipment_type_name(String equipment_type_name) {
		this.equipment_type_name = equipment_type_name;
	}

	public void setEquipments(String equipments) {
		this.equipments = equipments;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setVillage_id(long village_id) {
		this.village_id = village_id;
	}

	@DatabaseField(columnName = VillageEquipmentGroupBean.DataName.EQUIPMENT_NUM)
	private int equipment_num;

	@DatabaseField(columnName = VillageEquipmentGroupBean.DataName.VILLAGE_ID)
	private long village_id;

	private List<VillageEquipmentItemBean> equipment_rows;

	@DatabaseField(columnName = VillageEquipmentGroupBean.DataName.EQUIPMENT_TYPE_NAME)
	private String equipment_type_name;

	@DatabaseField(columnName = VillageEquipmentGroupBean.DataName.EQUIPMENTS)
	private String equipments;

	public static class DataName {
		public final static String TABLE_NAME = "tab_village_equipments";
		public final static String EQUIPMENT_NUM = "equipment_num";
		public final static String VILLAGE_ID = "village_id";
		public final static String EQUIPMENT_TYPE_NAME = "equipment_type_name";
		public final static String EQUIPMENTS = "equipments";
	}
}
