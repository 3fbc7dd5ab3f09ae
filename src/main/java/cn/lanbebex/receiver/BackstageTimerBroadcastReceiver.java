/*
 * Turns a timer broadcast into a heartbeat request. When the TimerType extra is "heart_jump", it
 * rebroadcasts an "org.load.anychat.needlogin" intent carrying msg "sendheart"; other timer types
 * are only logged.
 */
package cn.lanbebex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanbebex.utils.MyLog;

public class BackstageTimerBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The incoming intent must carry extras with a TimerType string, otherwise this line and
		// the next throw a NullPointerException.
		MyLog.info("BackstageTimerBroadcastReceiver","TimerType:" + intent.getExtras().getString("TimerType"));

		if(intent.getExtras().getString("TimerType").equals("heart_jump")){
			MyLog.verbose("BackstageTimerBroadcastReceiver","定时器：发送心跳-开始");
			Intent loginIntent=new Intent("org.load.anychat.needlogin");
			loginIntent.putExtra("msg", "sendheart");
			context.sendBroadcast(loginIntent);
			MyLog.verbose("BackstageTimerBroadcastReceiver","定时器：发送心跳-结束");
		}
	}

}
