/*
 * Gives entities that extend it a generated id column and an ownerID column, named by the nested
 * ColumnName constants.
 */
package com.torvavel.cdservice.db.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 实体父类
 * 
 */
public class BaseBean implements Serializable {

	private static final long	serialVersionUID	= 4680691443822827839L;

	/**
	 * Boxed Long, so it stays null until ORMLite assigns a key on insert.
	 */
	@DatabaseField(columnName = ColumnName.ID, generatedId = true)
	public Long					id;

	@DatabaseField(columnName = ColumnName.OWNER_ID)
	public Long					ownerID;

	public Long getId() {
		return id;
	}

	public Long getOwnerID() {
		return ownerID;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setOwnerID(Long ownerID) {
		this.ownerID = ownerID;
	}


	public static class ColumnName {
		public static final String	ID			= "id";
		public static final String	OWNER_ID	= "ownerID";
	}

}
