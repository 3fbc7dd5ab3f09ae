/*
 * Holds a QR code's name and key string and lets Android pass it between components as a Parcel.
 * writeToParcel writes qrcode_name then qrcode_encrypt_key, and the Parcel constructor reads them
 * back in that same order, so the two must change together.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

//二维码实体类
public class QRCodeInfoBean  implements Parcelable{
	private String qrcode_name;
	private String qrcode_encrypt_key;
	public String getQrcode_encrypt_key() {
		return qrcode_encrypt_key;
	}
	public String getQrcode_name() {
		return qrcode_name;
	}
	public void setQrcode_encrypt_key(String qrcode_encrypt_key) {
		this.qrcode_encrypt_key = qrcode_encrypt_key;
	}
	public void setQrcode_name(String qrcode_name) {
		this.qrcode_name = qrcode_name;
	}
	

	@Override
	public int describeContents() {
		// A value of 0 means the parcel carries no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(qrcode_name);
		dest.writeString(qrcode_encrypt_key);
		
	}
	public QRCodeInfoBean() {
		
	}
	protected QRCodeInfoBean(Parcel in) {
		qrcode_name = in.readString();
		qrcode_encrypt_key = in.readString();
	}
	/**
	 * Android looks up this static field by name to rebuild instances, and newArray supplies typed
	 * arrays for lists of parcels.
	 */
	public static final Creator<QRCodeInfoBean> CREATOR = new Creator<QRCodeInfoBean>() {
		@Override
		public QRCodeInfoBean createFromParcel(Parcel in) {
			return new QRCodeInfoBean(in);
		}

		@Override
		public QRCodeInfoBean[] newArray(int size) {
			return new QRCodeInfoBean[size];
		}
	};
}
