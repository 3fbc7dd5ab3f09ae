/*
 * Turns broadcasts with the action cn.lanbebex.blutooth.back into calls on one BluetoothBack. The
 * TYPE extra picks the callback, and the str, code, MAC, RSSI and name extras supply its
 * arguments. Broadcasts with other actions, or with a TYPE matching none of the five constants,
 * are dropped.
 */
package cn.lanbebex.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothBroadcastReceiver extends BroadcastReceiver {

	BluetoothBack callback;

	public BluetoothBroadcastReceiver(BluetoothBack callback) {
		this.callback = callback;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("cn.lanbebex.blutooth.back")) {
			String type = intent.getStringExtra("TYPE");
			if (type.equals(AutoOpenServices.TYPE_SUCCESS)) {
				int code = 0;
				try {
					// A missing code extra gives 0, which then reaches onResult as its type.
					code = intent.getIntExtra("code", 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onResult(intent.getStringExtra("str"), code);
			} else if (type.equals(AutoOpenServices.TYPE_ERROR)) {
				int code = 0;
				try {
					code = intent.getIntExtra("code", 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onError(intent.getStringExtra("str"), code);
			} else if (type.equals(AutoOpenServices.ACTION_STOP_SEARCH)) {
				// The stop-search type delivers str as data, and the start-search type delivers it
				// as status.
				callback.onData(intent.getStringExtra("str"));
			} else if (type.equals(AutoOpenServices.ACTION_START_SEARCH)) {
				callback.onStatus(intent.getStringExtra("str"));
			} else if (type.equals(AutoOpenServices.TYPE_SEARCH)) {
				try {
					callback.onDeviceFound(intent.getStringExtra("MAC"),
							intent.getIntExtra("RSSI", 0),
							intent.getStringExtra("name"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
