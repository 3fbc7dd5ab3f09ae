/*
 * Holds a schedule entry's text and its creation time, both as strings, and lets Android pass the
 * entry as a Parcel.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class ScheduleBean implements Parcelable {
	private String schedule_content;
	private String create_time;

	public ScheduleBean() {
	}

	/**
	 * Reads the two strings in the order writeToParcel writes them, content first and then time.
	 * Swapping the order on one side only swaps the two values.
	 */
	protected ScheduleBean(Parcel in) {
		schedule_content = in.readString();
		create_time = in.readString();
	}

	public static final Creator<ScheduleBean> CREATOR = new Creator<ScheduleBean>() {
		@Override
		public ScheduleBean createFromParcel(Parcel in) {
			return new ScheduleBean(in);
		}

		@Override
		public ScheduleBean[] newArray(int size) {
			return new ScheduleBean[size];
		}
	};

	public String getCreate_time() {
		return create_time;
	}

	public String getSchedule_content() {
		return schedule_content;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setSchedule_content(String schedule_content) {
		this.schedule_content = schedule_content;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so 0 is the right flag set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(schedule_content);
		dest.writeString(create_time);
	}
}
