/*
 * Holds one paged list result: a total, a limit and a list of WorkSheetBean rows, all read and
 * written through plain accessors.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

public class WorksheetTotalBean {

	private long total;
	private int limit;
	private List<WorkSheetBean> rows;
	public int getLimit() {
		return limit;
	}
	
	public List<WorkSheetBean> getRows() {
		return rows;
	}

	public long getTotal() {
		return total;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	public void setRows(List<WorkSheetBean> rows) {
		this.rows = rows;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}
