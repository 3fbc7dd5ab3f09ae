/*
 * Turns broadcasts from a UART GATT service into Handler messages with numeric what codes. Each
 * action is checked against names built from AppConfig.getBroadcastTag() plus .md.NRF., or against
 * fixed com.hm.csrUART names, and the connected, disconnected, services-discovered and data
 * actions from both families map to the same codes. Incoming data arrives as what 10000, with the
 * byte array in obj and its length in arg1. An IO_FINISHED_MSG broadcast is forwarded to
 * OpenDoorManager2.signalReady, and adapter on or off changes show a toast.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalretec.miaodou.sdk.common.util.AppConfig;
import com.dalretec.miaodou.sdk.common.util.CommonUtil;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.opendoor.OpenDoorManager2;

public class NRFUartReceiver extends BroadcastReceiver {

	final String TAG = NRFUartReceiver.class.getSimpleName();
	/**
	 * Receives every code; set once in the constructor.
	 */
	private Handler handler;

	public NRFUartReceiver(Handler h) {
		super();
		handler = h;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Actions not listed fall through every branch and are ignored.
		final String action = intent.getAction();
		if (action.equals(AppConfig.getBroadcastTag() + ".md.NRF.ACTION_GATT_CONNECTED")
				|| action.equals("com.hm.csrUART.ACTION_GATT_CONNECTED")) {
			// Nothing to do on connect
		} else if (action.equals(AppConfig.getBroadcastTag()
				+ ".md.NRF.ACTION_GATT_DISCONNECTED")
				|| action.equals("com.hm.csrUART.ACTION_GATT_DISCONNECTED")) {
			// Disconnects from either service family share code 10002.
			handler.sendEmptyMessage(10002);
		} else if (action.equals(AppConfig.getBroadcastTag() + ".md.NRF.GATT_SERVICE_ERROR")) {
			handler.sendEmptyMessage(10003);
		} else if (action.equals(AppConfig.getBroadcastTag()
				+ ".md.NRF.ACTION_GATT_CONNECTED_FAILED")) {
			handler.sendEmptyMessage(10005);
		} else if (action.equals(AppConfig.getBroadcastTag()
				+ ".md.NRF.ACTION_GATT_SERVICES_DISCOVERED")) {
			handler.sendEmptyMessage(10001);
		} else if (action.equals(AppConfig.getBroadcastTag() + ".md.NRF.ACTION_WRITE_DES_DONE")) {
			handler.sendEmptyMessage(10007);
		} else if (action.equals(AppConfig.getBroadcastTag() + ".md.NRF.ACTION_WRITE_DATA_FAILED")) {
			handler.sendEmptyMessage(10006);
		} else if (action.equals(AppConfig.getBroadcastTag() + ".md.NRF.ACTION_GATT_BINDING")) {
			Logger.error(TAG, "CommonInfo.getBroadcastTag() + NRFUartService.ACTION_GATT_BINDING");
			// Binding is reported with the same code 10006 as a failed write, so the handler
			// cannot tell them apart.
			handler.sendEmptyMessage(10006);
		} else if (action.equals("com.hm.csrUART.ACTION_GATT_SERVICES_DISCOVERED")) {
			handler.sendEmptyMessage(10001);
		} else if (action.equals(AppConfig.getBroadcastTag() + ".md.NRF.ACTION_DATA_AVAILABLE")) {
			// The extra key is a fixed com.md.NRF name, not built from the broadcast tag; with no
			// extra the message still goes out, with obj null and arg1 0.
			final byte[] data = intent.getByteArrayExtra("com.md.NRF.EXTRA_DATA");
			Message msg = new Message();
			msg.what = 10000;
			if (data != null) {
				msg.obj = data;
				msg.arg1 = data.length;
			}
			handler.sendMessage(msg);
		} else if (action.equals("com.hm.csrUART.ACTION_DATA_AVAILABLE")) {
			// The csr family reads its data from its own extra key.
			final byte[] txValue = intent.getByteArrayExtra("com.hm.csrUART.EXTRA_DATA");
			Message msg = new Message();
			msg.what = 10000;
			msg.obj = txValue;
			msg.arg1 = txValue.length;
			handler.sendMessage(msg);
		} else if (action.equals(AppConfig.getBroadcastTag()
				+ ".md.NRF.DEVICE_DOES_NOT_SUPPORT_UART")) {
			// Nothing to do
		} else if ("IO_FINISHED_MSG".equals(action)) {
            Logger.info(TAG, "Done, Move to next....");
			// Lets OpenDoorManager2 move on to its next step.
			OpenDoorManager2.getInstance().signalReady();
		} else if (intent.getAction().equals(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// -1 is the fallback when the intent has no state extra, and it matches neither branch
			// below.
			int state = intent.getIntExtra(android.bluetooth.BluetoothAdapter.EXTRA_STATE, -1);
            Logger.info(TAG, "ACTION_STATE_CHANGED Extra Status : " + state);
			if (state == BluetoothAdapter.STATE_ON) {
				CommonUtil.showToast(context, "[MD]Bluetooth on.. ");
			} else  if (state == BluetoothAdapter.STATE_OFF) {
				CommonUtil.showToast(context, "Bluetooth off, reopening... ");
				try {
					BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				} catch(Exception e) {

				}
			}
		} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
		}
	}
}
