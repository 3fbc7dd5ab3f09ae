/*
 * Holds the status codes 128 to 137 in one lazily created instance; BluetoothUtils reports
 * statusClosed for every tools success.
 */
package cn.lanbebex.ble;

public class CodeMsg {

	private static CodeMsg instance;

	public int statusOk = 128;
	public int statusBusy = 129;
	public int statusTimeout = 130;
	public int statusNotFound = 131;
	public int statusDenied = 132;
	public int statusLinkLost = 135;
	public int statusPairFailed = 136;
	public int statusUnknown = 137;
	public int statusError = 133;

	// 关闭
	public int statusClosed = 134;

	public static CodeMsg getInstance() {
		if (instance == null)
			instance = new CodeMsg();
		return instance;
	}

}
