package cn.lanbebex.utils;

import android.content.Context;

import java.util.ArrayList;

//用户数据类 本用户相关的一些数据的储存类
public final class UserData {
	private String androidCode = "";
	/**
	 * Defaults to 0; AppSession's fallback config sets 5.
	 */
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
		// Needs context, which only the full constructor sets. A missing XIANG_XI reads as 0, so
		// trimming is the default: "ABCDEFG" is stored as "AB". Strings of five characters or
		// fewer are kept whole. A null address fails inside the try, is caught, and null is
		// stored.
		PrefsUtil.getInstance();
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
	 * Fields not passed in, the prior list, id list and pressed flag, keep their defaults.
	 */
	public UserData(String androidCode2, int type2, String name2,
			String phone2, String roomId2, String masterId2, String masterName2,
			String masterPhone2, String address2, String sipStatus2,
			String passwordStatus2, String userId2, String loanFlag,String limitTime,
			String callEntranceStatus2, 
			String callMasterStatus2, String blueToothFlag2,
			String blueToothMac2, String blueToothName2, 
			String blueToothPin2,Context context2) {
		// Must come before setAddress, which reads preferences through context.
		context = context2;
		androidCode = androidCode2;
		type = type2;
		name = name2;
		phone = phone2;
		roomId = roomId2;
		masterId = masterId2;
		masterName = masterName2;
		masterPhone = masterPhone2;
		setAddress(address2);
		sipStatus = sipStatus2;
		passwordStatus = passwordStatus2;
		
		userId = userId2;
		this.loanFlag = loanFlag;
		this.limitTime = limitTime;
		this.callEntranceStatus=callEntranceStatus2;
		this.callMasterStatus=callMasterStatus2;
		blueToothFlag=blueToothFlag2;
		this.blueToothPin=blueToothPin2;
		blueToothName=blueToothName2;
		blueToothMac=blueToothMac2;
	}

	public UserData() {
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String toString() {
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
