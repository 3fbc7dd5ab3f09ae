/*
 * Holds one inspection option result and links it to its inspection record through ORMLite. The
 * class carries no @DatabaseTable annotation and has no id or generatedId field; option_id is an
 * ordinary column.
 */
package com.torvavel.cdservice.db.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 巡检选项item实体
 * 
 */
public class BaseInspectionItemBean implements Serializable {
	/**
	 * Ordinary nullable column, not a primary key, and nothing declares it unique.
	 */
	@DatabaseField(columnName = ColumnName.OPTION_ID)
	private Long					option_id;

	@DatabaseField(columnName = ColumnName.OPTION_NAME)
	private String					option_name;					//检查选项名称

	@DatabaseField(columnName = ColumnName.OPTION_SOLUTION)
	private String					option_solution;					//检查结果是否解决

	/**
	 * Primitive int, so an unset value is stored as 0, while the String result fields store null
	 * when unset.
	 */
	@DatabaseField(columnName = ColumnName.OPTION_HANDLESTATUS)
	private int					option_handlestatus;					//检查结果是否处理

	@DatabaseField(columnName = ColumnName.OPTION_STAUTS)
	private String					option_stauts;					//检查结果

	/**
	 * foreign stores only the record's id in inspect_record_id; foreignAutoRefresh makes ORMLite
	 * query the whole InspectionRecordBean each time an item is loaded, one extra lookup per item;
	 * canBeNull lets an item have no record.
	 */
	@DatabaseField(columnName = ColumnName.INSPECT_RECORD_ID, canBeNull = true, foreign = true, foreignAutoRefresh = true)
	private InspectionRecordBean	mInspectRecordBean;					//所属巡检记录ID

	public int getOption_handlestatus() {
		return option_handlestatus;
	}

	public Long getOption_id() {
		return option_id;
	}

	public String getOption_name() {
		return option_name;
	}

	public String getOption_solution() {
		return option_solution;
	}

	public String getOption_stauts() {
		return option_stauts;
	}

	public InspectionRecordBean getmInspectRecordBean() {
		return mInspectRecordBean;
	}

	public void setOption_handlestatus(int option_handlestatus) {
		this.option_handlestatus = option_handlestatus;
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

	public void setOption_stauts(String option_stauts) {
		this.option_stauts = option_stauts;
	}

	public void setmInspectRecordBean(InspectionRecordBean mInspectRecordBean) {
		this.mInspectRecordBean = mInspectRecordBean;
	}

	/**
	 * Names shared by the annotations above; changing one renames the column ORMLite expects,
	 * while tables already on a device keep the old name.
	 */
	public static class ColumnName {
		public static final String	OPTION_ID				= "option_id";				//检查选项ID
		public static final String	OPTION_NAME				= "option_name";			//检查选项名称
		public static final String	OPTION_SOLUTION			= "option_solution";		//检查结果是否解决
		public static final String	OPTION_HANDLESTATUS		= "option_handlestatus";		//检查结果是否处理
		public static final String	OPTION_STAUTS			= "option_stauts";		//检查结果
		public static final String	INSPECT_RECORD_ID		= "inspect_record_id";		//所属巡检记录ID
	}
}
