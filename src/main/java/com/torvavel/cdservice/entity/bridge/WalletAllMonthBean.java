/*
 * Holds one month of wallet records: an amount as text, the month's date, flower and knife sums,
 * and that month's rows. Each row is a WalletAllEntity with a type, status, title, source,
 * creation time, a Float number, a list of senders and a WithdrawalsRecordBean detail. The outer
 * class and both nested classes implement Serializable, so the whole graph can travel as one
 * serialized value. Java serialization also walks the detail field, so its type must be
 * serializable for that to succeed.
 */
package com.torvavel.cdservice.entity.bridge;

import java.io.Serializable;
import java.util.List;

public class WalletAllMonthBean implements Serializable {

	private String amount;//已领取
	private String date;
	/**
	 * A boxed Float, so it is null when no value was given. Unboxing it to float without a null
	 * check would throw.
	 */
	private Float flower_sum;//本月花朵数
	private Float knife_sum;//本月刀片数
	private List<WalletAllEntity> rows;

	public String getAmount() {
		return amount;
	}

	public String getDate() {
		return date;
	}

	public Float getFlower_sum() {
		return flower_sum;
	}

	public Float getKnife_sum() {
		return knife_sum;
	}

	public List<WalletAllEntity> getRows() {
		return rows;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFlower_sum(Float flower_sum) {
		this.flower_sum = flower_sum;
	}

	public void setKnife_sum(Float knife_sum) {
		this.knife_sum = knife_sum;
	}

	public void setRows(List<WalletAllEntity> rows) {
		this.rows = rows;
	}

	/**
	 * One record of the month. Its number is a boxed Float, and its sender list holds SenderEntity
	 * items and stays null until set.
	 */
	public static class WalletAllEntity implements Serializable {
		private String type;
		private Long detail_id;
		private String create_time;
		private WithdrawalsRecordBean detail;
		private Float number;
		private List<SenderEntity> sender;
		private String status;
		private String title;
		private String source;

		public String getCreate_time() {
			return create_time;
		}

		public WithdrawalsRecordBean getDetail() {
			return detail;
		}

		public Long getDetail_id() {
			return detail_id;
		}

		public Float getNumber() {
			return number;
		}

		public List<SenderEntity> getSender() {
			return sender;
		}

		public String getSource() {
			return source;
		}

		public String getStatus() {
			return status;
		}

		public String getTitle() {
			return title;
		}

		public String getType() {
			return type;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public void setDetail(WithdrawalsRecordBean detail) {
			this.detail = detail;
		}

		public void setDetail_id(Long detail_id) {
			this.detail_id = detail_id;
		}

		public void setNumber(Float number) {
			this.number = number;
		}

		public void setSender(List<SenderEntity> sender) {
			this.sender = sender;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	/**
	 * Sender of a record: nickname, truename and userPhoto, all plain strings.
	 */
	public static class SenderEntity implements Serializable {

		private String nickname;
		private String truename;
		private String userPhoto;

		public String getNickname() {
			return nickname;
		}

		public String getTruename() {
			return truename;
		}

		public String getUserPhoto() {
			return userPhoto;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setTruename(String truename) {
			this.truename = truename;
		}

		public void setUserPhoto(String userPhoto) {
			this.userPhoto = userPhoto;
		}
	}
}
