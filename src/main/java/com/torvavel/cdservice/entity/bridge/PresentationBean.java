/*
 * Pairs a presentation id with its title in a plain holder, with private fields and a getter and
 * setter for each.
 */
package com.torvavel.cdservice.entity.bridge;

//presentation实体类
public class PresentationBean {
	private int pr_id;
	private String pr_title;
	public int getPr_id() {
		return pr_id;
	}
	public String getPr_title() {
		return pr_title;
	}
	public void setPr_id(int pr_id) {
		this.pr_id = pr_id;
	}
	public void setPr_title(String pr_title) {
		this.pr_title = pr_title;
	}
}
