/*
 * Holds one page of system messages: the message list, the page number and a total count. The
 * message shape is defined as an inner class.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

public class SystemMsgListBean {

	private List<SystemMsgBean> list;
	/**
	 * page and total are primitive ints, so they default to 0 when unset.
	 */
	private int page;
	private int total;

	public List<SystemMsgBean> getList() {
		return list;
	}

	public int getPage() {
		return page;
	}

	public int getTotal() {
		return total;
	}

	public void setList(List<SystemMsgBean> list) {
		this.list = list;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing SystemMsgListBean. Code
	 * outside this class needs outer.new SystemMsgBean() to create one, and tools that build it
	 * reflectively without an outer instance cannot use a plain no-argument constructor.
	 */
	public class SystemMsgBean {

		private String add_time;//发布时间
		private int sys_id;//系统消息id
		private String sys_subheading;//系统消息副标题
		private String sys_title;//系统消息标题
		private int type;

		public String getAdd_time() {
			return add_time;
		}

		public int getSys_id() {
			return sys_id;
		}

		public String getSys_subheading() {
			return sys_subheading;
		}

		public String getSys_title() {
			return sys_title;
		}

		public int getType() {
			return type;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public void setSys_id(int sys_id) {
			this.sys_id = sys_id;
		}

		public void setSys_subheading(String sys_subheading) {
			this.sys_subheading = sys_subheading;
		}

		public void setSys_title(String sys_title) {
			this.sys_title = sys_title;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
