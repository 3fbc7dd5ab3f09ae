/*
 * Starts AnychatService when this broadcast arrives, but only if the stored MUST_START flag equals
 * 1. Any other value, including a missing key read as 0, just logs that automatic start is
 * suppressed.
 */
package cn.lanbebex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanbebex.anychat.AnychatService;
import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.PrefsUtil;

public class BackstageStarReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog.verbose("BackstageStarReceiver", "监听到启动后台广播");
		PrefsUtil.getInstance();
		// The flag is read from shared preferences on every broadcast, so a change takes effect at
		// the next broadcast.
		if (PrefsUtil.getInt(context, "MUST_START") == 1) {
			Intent serviceIntent = new Intent();
			serviceIntent.setClass(context, AnychatService.class);
			context.startService(serviceIntent);
		} else {
			MyLog.verbose("BackstageStarReceiver",
					"监听到启动后台广播,但手动调用过LdChatUtil.close()故此不会自动启动服务");
		}
	}
}
