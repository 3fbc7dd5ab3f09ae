/*
 * Holds one reply record and moves it between Android components as a Parcel. The record has
 * reward and message ids, the reply text, the replier's name and photo, an amount kept as text,
 * and a retry count. writeToParcel and the Parcel constructor handle the seven fields in one fixed
 * order, and CREATOR is how the platform rebuilds instances from that stream.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardReplyBean implements Parcelable {
	private Long reward_id;
	private Long message_id;
	private String content;//回复的内容
	private String user_truename;//回复的人
	private String money;//酬金金额
	private String user_photo;
	private int retryTime;//重试次数

	public RewardReplyBean() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. The stream carries no field
	 * names, so reordering one side without the other shifts every later value into the wrong
	 * field.
	 */
	protected RewardReplyBean(Parcel in) {
		// readValue paired with writeValue keeps a null id as null, which readLong and writeLong
		// cannot do.
		reward_id = (Long) in.readValue(Long.class.getClassLoader());
		message_id = (Long) in.readValue(Long.class.getClassLoader());
		content = in.readString();
		user_truename = in.readString();
		money = in.readString();
		user_photo = in.readString();
		// retryTime is a primitive int, so a bean built with the no-argument constructor carries
		// 0.
		retryTime = in.readInt();
	}

	public static final Creator<RewardReplyBean> CREATOR = new Creator<RewardReplyBean>() {
		@Override
		public RewardReplyBean createFromParcel(Parcel in) {
			return new RewardReplyBean(in);
		}

		@Override
		public RewardReplyBean[] newArray(int size) {
			return new RewardReplyBean[size];
		}
	};

	public String getContent() {
		return content;
	}

	public Long getMessage_id() {
		return message_id;
	}

	public String getMoney() {
		return money;
	}

	public int getRetryTime() {
		return retryTime;
	}

	public Long getReward_id() {
		return reward_id;
	}

	public String getUser_photo() {
		return user_photo;
	}

	public String getUser_truename() {
		return user_truename;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMessage_id(Long message_id) {
		this.message_id = message_id;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setRetryTime(int retryTime) {
		this.retryTime = retryTime;
	}

	public void setReward_id(Long reward_id) {
		this.reward_id = reward_id;
	}

	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}

	public void setUser_truename(String user_truename) {
		this.user_truename = user_truename;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(reward_id);
		dest.writeValue(message_id);
		dest.writeString(content);
		dest.writeString(user_truename);
		dest.writeString(money);
		dest.writeString(user_photo);
		dest.writeInt(retryTime);
	}

	@Override
	public String toString() {
		return "RewardReplyBean{" +
				"reward_id=" + reward_id +
				", message_id=" + message_id +
				", content='" + content + '\'' +
				", user_truename='" + user_truename + '\'' +
				", money='" + money + '\'' +
				", user_photo='" + user_photo + '\'' +
				", retryTime=" + retryTime +
				'}';
	}
}
