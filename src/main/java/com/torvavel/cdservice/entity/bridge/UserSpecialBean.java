/*
 * Holds one user's special status as two flags and two strings. The JavaBeans accessor names give
 * isIs_specialist and isIs_read_num for the boolean getters.
 */
package com.torvavel.cdservice.entity.bridge;

/**
 * is_specialist布尔类型，是否豁免检查用户
 * is_read_num布尔类型，是否需要展示用户
 * point豁免点展示信息
 * point_code认证码，用于下次判断
 */
public class UserSpecialBean {

	/**
	 * Both flags are primitive, so they start as false until set.
	 */
	private boolean is_specialist;
	private boolean is_read_num;
	private String point;
	private String point_code;

	public String getPoint() {
		return point;
	}

	public String getPoint_code() {
		return point_code;
	}

	public boolean isIs_read_num() {
		return is_read_num;
	}

	public boolean isIs_specialist() {
		return is_specialist;
	}

	public void setIs_read_num(boolean is_read_num) {
		this.is_read_num = is_read_num;
	}

	public void setIs_specialist(boolean is_specialist) {
		this.is_specialist = is_specialist;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setPoint_code(String point_code) {
		this.point_code = point_code;
	}
}
