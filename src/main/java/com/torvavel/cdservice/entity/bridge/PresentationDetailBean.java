/*
 * Holds the detail of one presentation: its title, a description and one attachment given by name
 * and URL. Every field is a String that starts null, and the setters store values exactly as
 * given.
 */
package com.torvavel.cdservice.entity.bridge;

//用于表示presentation的详情
public class PresentationDetailBean {
	private String accessory_name;
	private String accessory_url;
	private String desc;
	private String pr_title;
	public String getAccessory_name() {
		return accessory_name;
	}
	public String getAccessory_url() {
		return accessory_url;
	}
	public String getDesc() {
		return desc;
	}
	public String getPr_title() {
		return pr_title;
	}
	public void setAccessory_name(String accessory_name) {
		this.accessory_name = accessory_name;
	}
	public void setAccessory_url(String accessory_url) {
		this.accessory_url = accessory_url;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setPr_title(String pr_title) {
		this.pr_title = pr_title;
	}
}
