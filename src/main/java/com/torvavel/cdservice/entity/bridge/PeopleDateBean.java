/*
 * Represents one person's entry with user, department, shift and duty-status fields, and gives
 * entries a natural order so a list of them can be grouped by department. The static sort hands
 * the list to Collections.sort, which compares entries with compareTo: lower dept_id first, and
 * within one department the entries whose isShowData is false come ahead of those where it is
 * true.
 */
package com.torvavel.cdservice.entity.bridge;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

//用于表示人员常用到时间实体类
public class PeopleDateBean implements Serializable,Comparable<PeopleDateBean> {

		/**
		 * Reorders the given list in place. Collections.sort is stable, so entries that compareTo
		 * reports as equal (same dept_id and same isShowData) keep their incoming order. A null
		 * list throws NullPointerException.
		 */
		public static void sort(List<PeopleDateBean> listData) {
			Collections.sort(listData);
		}

		public int user_id;
		public String user_truename;
		public String user_avatar;

		public int dept_id;
		public String dept_name;
		public String shift_name;

		public int duty_status;

		/**
		 * Starts as true for every new instance, so only entries explicitly set to false move
		 * ahead within their department.
		 */
		public boolean isShowData = true;


	@Override
	public int compareTo(PeopleDateBean another) {
		// Department decides first: dept_id 3 against 5 returns -1 here without looking at
		// isShowData.
		if(this.dept_id > another.dept_id)
			return 1;
		if(this.dept_id < another.dept_id)
			return -1;
		// Same department: this false and other true gives -1. If both flags match, the method
		// falls through to 0.
		if(!this.isShowData && another.isShowData)
			return -1;
		if(!another.isShowData && this.isShowData)
			return 1;
		return 0;
	}


    public int getDept_id() {
        return dept_id;
    }

    public String getDept_name() {
        return dept_name;
    }

    public int getDuty_status() {
        return duty_status;
    }

    public String getShift_name() {
        return shift_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_truename() {
        return user_truename;
    }

    public void setDept_id(int dept_id) {
        this.dept_id = dept_id;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public void setDuty_status(int duty_status) {
        this.duty_status = duty_status;
    }

    public void setShift_name(String shift_name) {
        this.shift_name = shift_name;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_truename(String user_truename) {
        this.user_truename = user_truename;
    }
}
