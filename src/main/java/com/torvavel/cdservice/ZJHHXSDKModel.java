/*
 * Gives the chat SDK fixed answers instead of stored ones: no saved chat id or password, save
 * calls that report failure, the package name as the process name, notification, sound and
 * vibration on, speaker off, and setters that ignore their input.
 */
package com.torvavel.cdservice;

import android.content.Context;

import com.easemob.applib.model.HXSDKModel;

public class ZJHHXSDKModel extends HXSDKModel {

	private Context context;

	public ZJHHXSDKModel(Context ctx){
		context = ctx;
	}

	@Override
	public String getHXId(){
		return null;
	}
	
	@Override
	public String getPwd(){
		return null;
	}
	
	@Override
	public boolean saveHXId(String hxid){
		return false;
	}
	
    @Override
    public boolean savePassword(String pwd){
    	return false;
    }
    
    @Override
    public String getAppProcessName(){
    	// The SDK receives the package name, which is the name of the app's default process.
    	return context.getPackageName();
    }

	@Override
	public boolean getSettingMsgNotification() {
		return true;
	}

	@Override
	public void setSettingMsgNotification(boolean paramBoolean) {
	}

	@Override
	public  boolean getSettingMsgSound() {
	    return true;
	}

	@Override
	public  void setSettingMsgSound(boolean paramBoolean) {
	}

	@Override
	public  boolean getSettingMsgVibrate() {
	    return true;
	}

	@Override
	public  void setSettingMsgVibrate(boolean paramBoolean) {
	}

	@Override
	public  boolean getSettingMsgSpeaker() {
	    return false;
	}

	@Override
	public  void setSettingMsgSpeaker(boolean paramBoolean) {
	}
}
