/*
 * Holds one user's profile fields, such as room, master contact, status flags and Bluetooth
 * settings. They are filled through the full constructor or left at defaults by the no-argument
 * one. Only address is processed on the way in: it may be shortened depending on the XIANG_XI
 * preference, which is read through the Context passed to the constructor.
 */
package cn.lanbebex.utils;

import android.content.Context;

import java.util.ArrayList;

//用户数据类 本用户相关的一些数据的储存类
public final class UserData {
	private String androidCode = "";
	private int type = 0;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private String name = "";
	private String phone = "";
	private String roomId = "";//房间号
	private String masterId = "";
	private String masterName = "";
	private String masterPhone = "";

	private String address = "";

	// XIANG_XI 为 0 时去掉地址末尾 5 个字符
	public void setAddress(String address) {
		PrefsUtil.getInstance();
		// Uses the stored context, so it must be assigned before this method runs.
		if(PrefsUtil.getInt(context, "XIANG_XI")==0){
			try {
				if(address.length()>5){
					address=address.substring(0,address.length()-5);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.address = address;
	}

	private String sipStatus = "0";
	private String passwordStatus = "0";
	private boolean isPressedSetPrior = false;
	private ArrayList priorList = new ArrayList();
	private ArrayList idList = new ArrayList();
	private String userId = "0";//用户ID号
	private String loanFlag = "1";
	private String limitTime = "";//有效时段
	private String callEntranceStatus = "0";
	private String callMasterStatus = "0";
	private String blueToothFlag = "";
	private String blueToothPin = "";
	private String blueToothName = "";
	private String blueToothMac = "0";
	private Context context;

	public String getAndroidCode() {
		return androidCode;
	}

	public void setAndroidCode(String androidCode) {
		this.androidCode = androidCode;
	}
	
	/**
	 * Note the parameter order: the Bluetooth MAC comes before name and pin, unlike the order in
	 * which the fields are declared.
	 */
	public UserData(String androidCode, int type, String name,
			String phone, String roomId, String masterId, String masterName,
			String masterPhone, String address, String sipStatus,
			String passwordStatus, String userId, String loanFlag,String limitTime,
			String callEntranceStatus, 
			String callMasterStatus, String blueToothFlag,
			String blueToothMac, String blueToothName, 
			String blueToothPin,Context context) {
		// Assigned before the setAddress call below, because setAddress reads preferences through
		// this context.
		this.context = context;
		this.androidCode = androidCode;
		this.type = type;
		this.name = name;
		this.phone = phone;
		this.roomId = roomId;
		this.masterId = masterId;
		this.masterName = masterName;
		this.masterPhone = masterPhone;
		setAddress(address);
		this.sipStatus = sipStatus;
		this.passwordStatus = passwordStatus;
		
		this.userId = userId;
		this.loanFlag = loanFlag;
		this.limitTime = limitTime;
		this.callEntranceStatus=callEntranceStatus;
		this.callMasterStatus=callMasterStatus;
		this.blueToothFlag=blueToothFlag;
		this.blueToothPin=blueToothPin;
		this.blueToothName=blueToothName;
		this.blueToothMac=blueToothMac;
	}

	/**
	 * Leaves context null and every field at its initializer, for example type 0 and userId "0".
	 */
	public UserData() {
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String toString() {
		// Bluetooth pin, name and MAC are appended after blueToothFlag with no labels or
		// separators.
		return "UserData [androidCode=" + androidCode + ", type=" + type
				+ ", name=" + name + ", phone=" + phone + ", roomId=" + roomId
				+ ", masterId="
				+ masterId + ", masterName=" + masterName + ", masterPhone="
				+ masterPhone + ", address=" + address + ", sipStatus="
				+ sipStatus + ", passwordStatus=" + passwordStatus
				+ ", isPressedSetPrior=" + isPressedSetPrior
				+ ", priorList=" + priorList+ ", idList=" + idList 
				+ ", userId=" + userId + ", loanFlag=" + loanFlag + ", limitTime=" + limitTime
				+ ", callEntranceStatus=" + callEntranceStatus
				+ ", callMasterStatus=" + callMasterStatus
				+ ", blueToothFlag=" + blueToothFlag
				+ blueToothPin+blueToothName+blueToothMac+"]";
	}
}
