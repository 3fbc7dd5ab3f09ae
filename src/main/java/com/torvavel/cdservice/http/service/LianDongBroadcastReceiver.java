/*
 * Starts LianDongService on every broadcast it receives and logs each start. If the service is
 * already running, starting it again only delivers another onStartCommand.
 */
package com.torvavel.cdservice.http.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvavel.cdservice.utils.LogUtils;

public class LianDongBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {

		LogUtils.debug("LianDong", "这里启动的？");
		context.startService(new Intent(context,LianDongService.class));
    }
	
	
}
