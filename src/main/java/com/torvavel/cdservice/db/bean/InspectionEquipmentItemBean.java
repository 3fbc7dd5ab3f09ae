/*
 * Equipment check item row. It adds only its own generated key to the fields it inherits.
 */
package com.torvavel.cdservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 巡检记录中的设施设备检查项，每行通过 inspect_record_id 指回所属的 InspectionRecordBean。
 */
@DatabaseTable(tableName = "t_inspect_equipment_item")
public class InspectionEquipmentItemBean extends BaseInspectionItemBean {
	/**
	 * ORMLite assigns this on insert.
	 */
	@DatabaseField(generatedId = true)
	private long	id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
