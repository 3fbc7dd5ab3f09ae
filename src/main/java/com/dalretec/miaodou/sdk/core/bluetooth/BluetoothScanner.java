/*
 * Finds a nearby door device over Bluetooth, by BLE scan or classic discovery, and reports the
 * result to a Handler the caller supplies. A public start method sets scanMode and the callback
 * handler. restartDiscovery then registers the broadcast receiver, stops any running scan, starts
 * the chosen scan and arms a timeout. Each found device, whether from the LE callback or an
 * ACTION_FOUND broadcast, goes through onDeviceFound, which matches it and calls finishDiscovery.
 * On timeout, scanTimeoutTask posts to resultHandler, which either fails or retries as a classic
 * scan that accepts any SmartKey name, and finishDiscovery stops scanning, unregisters the
 * receiver and sends what 1001 with a key or device, or 1002 on failure.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.common.util.AppConfig;
import com.dalretec.miaodou.sdk.common.util.CommonUtil;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class BluetoothScanner {

	/**
	 * Single shared scanner whose fields hold the state of the one scan in progress, so a new
	 * start call overwrites the handler and mode of any earlier scan.
	 */
	private static BluetoothScanner instance;

	private Handler scanHandler;
	private BluetoothAdapter bluetoothAdapter;
	private DeviceFoundReceiver receiver;
	private Context context;

	/**
	 * If set true, scan with BLE, else with classic discovery (SPP).
	 */
	private static boolean bleMode = true;
	
	/**
	 * If set, a failed BLE scan does not retry with SPP.
	 */
	private static boolean fallbackUsed = false;
	
	private boolean scanFailed;
	/**
	 * Milliseconds before scanTimeoutTask fires; startDiscovery sets it to 6000 when any key has
	 * validity 6, else 4000, and the other start paths keep the last value.
	 */
	private int scanTimeout = 4000;
	/**
	 * Selects how onDeviceFound matches: 1 tries every key in MiaodouKeyAgent.keyList, 2 only
	 * virtualKey, 3 any device named like a SmartKey.
	 */
	private int scanMode = 2;
	/**
	 * Name and address of the latest device seen, written by onDeviceFound and then read by
	 * matchesKey and isSmartKeyName.
	 */
	private String deviceName, deviceAddress;
	private String logTag = "BluetoothScan";
	private MDVirtualKey virtualKey;
	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that first
	 * calls getInstance; that thread must have one, and timeout callbacks run there.
	 */
	Handler timeoutHandler = new Handler();
	
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback leScanCallback = null;
	/**
	 * Devices already reported by the LE callback during the current BLE scan; it is cleared
	 * before each BLE start, so a device seen in an earlier scan is reported again.
	 */
	private List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();

	/**
	 * what codes for resultHandler: notFoundWhat ends with failure, retryWhat restarts as a
	 * classic SmartKey-name scan, and retryDelayWhat restarts the full scan if BLE is supported.
	 */
	private int retryDelayWhat = 1000;
	private int retryWhat = 1;
	private int notFoundWhat = 0;

	@SuppressLint("NewApi")
	private BluetoothScanner(Context context) {
		this.context = context;
		// The LE callback is built only on SDK 18 or later; below that leScanCallback stays null.
		if (AppConfig.getSdkVersion() >= 18) {
			leScanCallback = new BluetoothAdapter.LeScanCallback() {

				@Override
				public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
					Log.i(logTag, "Device" + device.getAddress() + " rssi " + rssi);
					// An LE scan can report one device many times, so only its first sighting goes
					// on to matching.
					if (!foundDevices.contains(device)) {
						foundDevices.add(device);
						onDeviceFound(device);
						Logger.info(logTag, "Device found" + device.getAddress());
					}
				}
			};
		}
	}

	/**
	 * Not synchronized; the context passed on the first call is kept for all later receiver
	 * registration.
	 */
	public static BluetoothScanner getInstance(Context context) {
		if (instance == null) {
			instance = new BluetoothScanner(context);
		}
		return instance;
	}

	/**
	 * Synchronized because the LE callback and the broadcast receiver both call it and share
	 * deviceName and deviceAddress, which must be set before matching reads them.
	 */
	private synchronized void onDeviceFound(BluetoothDevice device) {
		deviceName = device.getName();
		deviceAddress = device.getAddress();
        Logger.info(logTag, "scan device call back" + deviceAddress);
		MDVirtualKey key = null;
		switch (scanMode) {
		case 1:// the following for startDiscovery
			// The first matching key in keyList wins; if its door id is empty it is filled from
			// the address, e.g. AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, so later matches compare
			// addresses.
			if ((key = findMatchingKey()) == null) {
				return;
			}
			if (CommonUtil.isEmpty(key.doorId)) {
				key.doorId = deviceAddress.replaceAll(":", "");
			}
			break;
		case 2:
			if (matchesKey(virtualKey)) {
				if (CommonUtil.isEmpty(virtualKey.doorId)) {
					virtualKey.doorId = deviceAddress.replaceAll(":", "");
				}
				key = virtualKey;
			} else {
				return;
			}
			break;
		case 3:// accept any device with a SmartKey name
			// A name match hands back the BluetoothDevice itself rather than a key; any other
			// device is ignored and the scan keeps running.
			if (isSmartKeyName()) {
				finishDiscovery(true, null, device);
			}
			return;
		default:
			return;
		}
		// Stop scanning devices
		finishDiscovery(true, key, null);
	}

	/**
	 * Match if there is same key door id or key code
	 */
	private boolean matchesKey(MDVirtualKey key) {
		// A door id takes priority: when set, only the address is compared and the key code is
		// ignored.
		if (CommonUtil.isNotEmpty(key.doorId)) {
			return matchesAddress(key.doorId, deviceAddress);
		}
		return isSameNonEmpty(deviceName, key.keyCode);
	}

	/**
	 * Whether both strings are non-empty and equal
	 */
	private boolean isSameNonEmpty(String first, String second) {
		return CommonUtil.isNotEmpty(first) && CommonUtil.isNotEmpty(second) && first.equals(second);
	}

	/**
	 * Begin to scan again
	 * 
	 * @param handler
	 */
	private void startScan(Handler handler) {
		scanHandler = handler;
		// Each full scan starts from BLE unless the SDK is below 18, so an earlier fallback to
		// classic discovery does not carry over.
		bleMode = true;

		if (AppConfig.getSdkVersion() < 18) {
			// If we are on low level sdk, disable BLE
			bleMode = false;
			Log.w(logTag, "Ble not supported by SDK " + AppConfig.getSdkVersion());
		}
		scanMode = 1;
        Logger.info(logTag, "Try to get adapter");
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		restartDiscovery(bleMode);
	}

	@SuppressLint("NewApi")
	private void restartDiscovery(boolean bleMode) {
        Logger.info(logTag, "discoveryOnline ble? " + BluetoothScanner.bleMode);
		// The receiver must be in place before classic discovery starts; it is registered once and
		// stays until finishDiscovery clears it.
		registerReceivers();
        Logger.info(logTag, bluetoothAdapter.isDiscovering() ? "Scanning" : "Not Scanning");
		// Both kinds of scan are stopped first so that only the one started below runs; failures
		// here are printed and ignored.
		try {
			bluetoothAdapter.cancelDiscovery();
			if (AppConfig.isBleSupported()) {
				bluetoothAdapter.stopLeScan(leScanCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Chooses the scan from the static bleMode field and BLE support; classic discovery
		// reports through DeviceFoundReceiver instead of the LE callback.
		if (BluetoothScanner.bleMode && AppConfig.isBleSupported()) {
			foundDevices.clear();
            Logger.info(logTag, (bluetoothAdapter.startLeScan(leScanCallback) ? "BLE scan begin!" : "BLE scan Error!"));
		} else {
            Logger.info(logTag, "startDiscovery!");
			bluetoothAdapter.startDiscovery();
		}
		// Re-arming replaces any pending timeout, so each restart gets a full scanTimeout before
		// failing.
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(scanTimeoutTask);
			timeoutHandler.postDelayed(scanTimeoutTask, scanTimeout);
		}
	}

	/**
	 * @return true if address matched
	 */
	private boolean matchesAddress(String doorId, String address) {
		// Colons are stripped from the address before comparing, e.g. AA:BB:CC:DD:EE:FF matches
		// door id AABBCCDDEEFF; an empty address or door id never matches.
		if (CommonUtil.isNotEmpty(address)) {
			String addressWithoutDot = address.replaceAll(":", "");
			if (CommonUtil.isNotEmpty(doorId) && doorId.equals(addressWithoutDot)) {
				return true;
			}
		}
		return false;
	}

	public void startDiscovery(Handler handler) {
		scanTimeout = hasBleKeyType()?6000:4000;
		startScan(handler);
	}

	/**
	 * Start discovery, and call back on handler when the key's device is found
	 * 
	 * @param handler
	 * @param key
	 *          must contain a valid name or door id
	 */
	public void startKeyScan(Handler handler, MDVirtualKey key) {
		// Keeps whatever bleMode and scanTimeout the previous scan left.
		scanMode = 2;
		virtualKey = key;
		scanHandler = handler;
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		restartDiscovery(bleMode);
	}

	/**
	 * Start SPP scan, which will return immediately and call back on handler
	 * when found specified smartkey device
	 * 
	 * @param handler
	 */
	private void startSppScan(Handler handler) {
		// Classic discovery that matches by name only; reached as the fallback after a BLE
		// timeout.
		scanMode = 3;
		scanHandler = handler;
		bleMode = false;
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		restartDiscovery(bleMode);
	}

	/**
	 * Check if SmartKey is follow specific rule. Use this in SPP scan.
	 */
	private boolean isSmartKeyName() {
		// In BLE mode names ending in L or B pass; in classic mode L or E pass, and B also passes
		// but sets MiaodouKeyAgent.bleReady. E.g. SmartKey_12E is accepted only in classic mode.
		if (bleMode) {
			if (CommonUtil.isNotEmpty(deviceName) && deviceName.startsWith("SmartKey_") && (deviceName.endsWith("L") || deviceName.endsWith("B"))) {
				return true;
			}
		} else {
			if (CommonUtil.isNotEmpty(deviceName) && deviceName.startsWith("SmartKey_") && (deviceName.endsWith("L") || deviceName.endsWith("E"))) {
				return true;
			}
			if (CommonUtil.isNotEmpty(deviceName) && deviceName.startsWith("SmartKey_") && deviceName.endsWith("B")) {
				MiaodouKeyAgent.bleReady = true;
				return true;
			}
		}
		return false;
	}

	@SuppressLint("NewApi")
	public void finishDiscovery(boolean success, MDVirtualKey key, BluetoothDevice device) {
        Logger.info(logTag, "FinishDiscovery ");
		// Cancelling the timeout first keeps scanTimeoutTask from reporting failure after a
		// success.
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(scanTimeoutTask);
		}
		if (bluetoothAdapter != null) {
			// Stops whichever scan the current bleMode says is running.
			if (bleMode && AppConfig.isBleSupported()) {
				bluetoothAdapter.stopLeScan(leScanCallback);
			} else {
				bluetoothAdapter.cancelDiscovery();
			}
		}
		// Unregistering drops all three filter registrations, and clearing the field lets
		// registerReceivers register afresh on the next scan.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}

		if (scanHandler != null) {
            Logger.info(logTag, "finishDiscovery scanHandler not null");
			Message msg;
			if (success) {
				msg = new Message();
				// On success with neither key nor device, the message carries no object.
				if (key != null) {
					msg.obj = key;
                    Logger.info(logTag, "get key" + key.doorId);
				} else if (device != null) {
					msg.obj = device;
                    Logger.info(logTag, "device is not null");
				}
				msg.what = 1001;
			} else {
				Logger.error(logTag, "Device discover return false");
				msg = new Message();
				msg.what = 1002;
			}
			scanHandler.sendMessage(msg);
		} else {
			Log.e(logTag, "Call back handler is null");
		}
	}

	/**
	 * If the device we want is not found in time, fail or retry.
	 */
	private Runnable scanTimeoutTask = new Runnable() {

		@Override
		public void run() {
			if (bleMode) {
				scanFailed = true;
				Log.i(logTag, "Ble scan failed!");
				// If already use fallback, or contains BLE module , do not need
				// to search again
				if (fallbackUsed || hasBleKeyType()) {
					resultHandler.sendEmptyMessage(notFoundWhat);
				} else {
					resultHandler.sendEmptyMessage(retryWhat);
				}
			} else {
				Log.i(logTag, "SPP scan failed!");
				scanFailed = true;
				// A classic scan that times out always ends with failure.
				resultHandler.sendEmptyMessage(notFoundWhat);
			}
		}
	};
	/**
	 * Bound to the same thread as timeoutHandler; messages are handled there, and the 100 ms
	 * sleeps below block that thread.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
            Logger.info(logTag, "Detect device failed :  " + msg.what);
			if (msg.what == notFoundWhat) {
				finishDiscovery(false, null, null);
			} else if (msg.what == retryWhat) {
				CommonUtil.sleep(100L);
				startSppScan(scanHandler);
			} else if (msg.what == retryDelayWhat) {
				CommonUtil.sleep(100L);
				if (AppConfig.isBleSupported()) {
					bleMode = true;
					startScan(scanHandler);
				} else {
					finishDiscovery(false, null, null);
				}
			}
		};
	};

	/**
	 * @return true if contains a BLE key
	 */
	boolean hasBleKeyType() {
		// Reads MiaodouKeyAgent.keyList directly, so that list must not be null here.
		for (MDVirtualKey key : MiaodouKeyAgent.keyList) {
			if (key.validity == 6) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the matching key, or null if none matched
	 */
	private MDVirtualKey findMatchingKey() {
		List<MDVirtualKey> keys = MiaodouKeyAgent.keyList;
		// A null list and an empty list both mean no match.
		if (keys == null) {
			return null;
		}
		if (keys.size() == 0) {
			return null;
		}
		for (MDVirtualKey key : MiaodouKeyAgent.keyList) {
			if (matchesKey(key)) {
                Logger.info(logTag, "Check key: key is " + key.doorId + " type " + key.validity);
				return key;
			}
		}
        Logger.info(logTag, "No key matched!");
		return null;
	}

	protected void registerReceivers() {
		// One receiver is registered under three filters; the null check keeps restarts from
		// registering it twice.
		if (receiver == null) {
			receiver = new DeviceFoundReceiver();
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			context.registerReceiver(receiver, filter);
			filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			context.registerReceiver(receiver, filter);
			filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			context.registerReceiver(receiver, filter);
		}
	}

	private class DeviceFoundReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Matching runs before logging, so a match may already have finished the scan and
				// unregistered this receiver.
				onDeviceFound(device);
                Logger.info(logTag, "Get device by cj : " + device.getAddress());
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// Nothing to do
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				// Nothing to do
			}
		}
	}
}
