/*
 * Gives one entry point to the Bluetooth features, reached along two paths. start registers a
 * receiver for the service's broadcasts and builds a DaHaoBluTools instance. startSearch, and
 * connect or connectWithMac with type 1, start AutoOpenServices with extras, and its answers come
 * back through that receiver. Any other type calls tools.openDoor directly, and its answers come
 * back through the tools callback. start must run first, since only it creates tools; stop
 * unregisters the receiver, stops the service and releases tools.
 */
package cn.lanbebex.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.lanbebex.bledh.DaHaoBluTools;
import cn.lanbebex.bledh.DhBluetoothBack;

@SuppressWarnings("deprecation")
public class BluetoothUtils {

	/**
	 * Null until start calls initTools.
	 */
	DaHaoBluTools tools;
	private BroadcastReceiver receiver;

	/**
	 * Both tools outcomes go to onResult, not onError: successes report statusClosed (134) in
	 * place of their own code, and errors pass their status code through.
	 */
	private void initTools(final Context cxt, final BluetoothBack callback) {
		tools = new DaHaoBluTools(new DhBluetoothBack() {

			@Override
			public void onSuccess(String str, int statuscode) {
				callback.onResult(str, CodeMsg.getInstance().statusClosed);
			}

			@Override
			public void onError(String str, int statuscode) {
				callback.onResult(str, statuscode);
			}
		});

		tools.init(cxt);
	}

	public void stop(Context cxt) {
		// Guarded so stop can run when start never registered a receiver.
		if (receiver != null)
			cxt.unregisterReceiver(receiver);
		try {
			Intent intent = new Intent(cxt, AutoOpenServices.class);
			cxt.stopService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			tools.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends UseType 3 with an empty password and MAC code and a fixed OpenOutTime of 6, so only
	 * the caller's SearchTime varies.
	 */
	public void startSearch(Context cxt, int SearchTime) {
		Intent intent = new Intent(cxt, AutoOpenServices.class);
		intent.putExtra("mPas", "");
		intent.putExtra("mMacCodeBLE", "");
		intent.putExtra("SearchTime", SearchTime);
		intent.putExtra("OpenOutTime", 6);
		intent.putExtra("UseType", 3);
		cxt.startService(intent);
	}

	public void start(Context cxt, final BluetoothBack callback) {
		// Each method of this wrapper forwards its arguments unchanged to callback.
		BluetoothBroadcastReceiver broadcast = new BluetoothBroadcastReceiver(
				new BluetoothBack() {
					@Override
					public void onStatus(String status) {
						callback.onStatus(status);
					}

					@Override
					public void onResult(String result, int type) {
						callback.onResult(result, type);
					}

					@Override
					public void onDeviceFound(String mac, int rssi, String name) {
						callback.onDeviceFound(mac, rssi, name);
					}

					@Override
					public void onError(String str, int code) {
						callback.onError(str, code);
					}

					@Override
					public void onData(String str) {
						callback.onData(str);
					}
				});

		// Kept in a field so that stop can unregister it.
		receiver = broadcast;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.lanbebex.blutooth.back");
		cxt.registerReceiver(receiver, intentFilter);
		// The same callback also receives the tools outcomes, so a caller sees both paths in one
		// place.
		initTools(cxt, callback);
	}
	public void connect(Context cxt, String deviceId, String password, String macCode, int searchTime, int timeout, int type) {
		// For type 1, searchTime and timeout travel to the service as extras. For any other type,
		// searchTime is unused and one-element arrays go to openDoor.
		if (type == 1) {
			Intent intent = new Intent(cxt, AutoOpenServices.class);
			intent.putExtra("mID", deviceId);
			intent.putExtra("mPas", password);
			intent.putExtra("mMacCodeBLE", macCode);
			intent.putExtra("SearchTime", searchTime);
			intent.putExtra("OpenOutTime", timeout);
			intent.putExtra("UseType", 1);
			cxt.startService(intent);
		} else {
			
			String[] IDarray = { deviceId };
			String[] pasArray = { password };
			String[] macArray = { macCode };
			tools.openDoor(IDarray, macArray, pasArray, -200, timeout);
		}
	}

	public void connectWithMac(Context cxt, String deviceId, String password, String macCode,int timeout, int rssi, String macAddress,int type) {
		// For type 1, UseType 4 carries the given RSSI and MAC, with SearchTime fixed at 4. For
		// any other type, rssi and macAddress are unused.
		if(type==1){
			Intent intent = new Intent(cxt,AutoOpenServices.class);
			intent.putExtra("mID", deviceId);
			intent.putExtra("mPas", password);
			intent.putExtra("mMacCodeBLE", macCode);
			intent.putExtra("SearchTime", 4);
			intent.putExtra("OpenOutTime", timeout);
			intent.putExtra("UseType", 4);
			intent.putExtra("RSSI",rssi);
			intent.putExtra("MAC",macAddress);
			cxt.startService(intent);
		}else{
			// The array names do not match their contents: macArray holds deviceId and IDarray
			// holds macCode. They are passed in that order, so openDoor receives deviceId first
			// and macCode second, the same as in connect.
			String[] IDarray = new String[1];
			String[] pasArray = new String[1];
			String[] macArray = new String[1];
			macArray[0] = deviceId;
			pasArray[0] = password;
			IDarray[0] = macCode;
			tools.openDoor(macArray, IDarray, pasArray, -200, timeout);
		}
			
	}
	
	
	
	
	
}
