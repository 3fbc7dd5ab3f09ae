/*
 * Callback contract through which errors, found devices, data, status text and results reach the
 * caller.
 */
package cn.lanbebex.ble;

public interface BluetoothBack {

	// 错误信息
	public void onError(String str, int code);
	
	// 发现设备
	public void onDeviceFound(String mac, int rssi, String name);

	public void onData(String str);
	
	public void onStatus(String status);

	public void onResult(String result, int type);
}
