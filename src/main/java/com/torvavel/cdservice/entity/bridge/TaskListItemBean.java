/*
 * Holds one group of tasks: a type code, a finished count and a total count beside the TaskBean
 * list. Nothing here keeps the counts in step with the list size, so they hold whatever values
 * were set.
 */
package com.torvavel.cdservice.entity.bridge;

import com.torvavel.cdservice.db.bean.TaskBean;

import java.util.List;

public class TaskListItemBean {
	private int taskType;
	private int finished_number;
	private int total_number;
	private List<TaskBean> list;

	public int getFinished_number() {
		return finished_number;
	}

	public List<TaskBean> getList() {
		return list;
	}

	public int getTaskType() {
		return taskType;
	}

	public int getTotal_number() {
		return total_number;
	}

	public void setFinished_number(int finished_number) {
		this.finished_number = finished_number;
	}

	public void setList(List<TaskBean> list) {
		this.list = list;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public void setTotal_number(int total_number) {
		this.total_number = total_number;
	}

}
