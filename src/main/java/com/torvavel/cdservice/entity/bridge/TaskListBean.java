/*
 * Pairs two task groups from one result, one under may_task and one under must_task, each with its
 * own counts and list.
 */
package com.torvavel.cdservice.entity.bridge;

public class TaskListBean {
	private TaskListItemBean may_task;
	private TaskListItemBean must_task;

	public TaskListItemBean getMay_task() {
		return may_task;
	}

	public TaskListItemBean getMust_task() {
		return must_task;
	}

	public void setMay_task(TaskListItemBean may_task) {
		this.may_task = may_task;
	}

	public void setMust_task(TaskListItemBean must_task) {
		this.must_task = must_task;
	}

}
