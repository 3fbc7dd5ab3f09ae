/*
 * Runs a background routine that finds a BLE door lock, connects to it through the bound
 * UartService and answers its challenge so the door opens. onCreate binds UartService and
 * registers a local receiver. onStartCommand reads the request, then either opens a given MAC at
 * once or starts a timed LE scan whose hits go to onDeviceFound and on to openDoor. The receiver
 * sends the first request once GATT services are found, and passes each reply to the handler,
 * which either answers the challenge or reports the final status. The opening and scanning flags,
 * the two timers and uartService are shared across these callbacks, the handler and the worker
 * threads.
 */
package cn.lanbebex.ble;

import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Started service that finds a BLE door device, connects through the bound UartService and answers
 * its challenge to open it. useType selects the mode: 1 scans for macCode and opens, 3 reports
 * nearby devices, and 4 opens the given MAC directly. Results go out as broadcasts with action
 * cn.lanbebex.blutooth.back.
 */
public class AutoOpenServices extends Service {

	private UartService uartService = null;// 蓝牙服务对象
	private BluetoothAdapter bluetoothAdapter = null; // 蓝牙适配器
	/**
	 * Only while this is true does a scan hit in mode 1 lead to openDoor; scan(false) and openDoor
	 * clear it.
	 */
	boolean scanning = true; // 是否正在搜索蓝牙
	/**
	 * Guards openDoor so that repeated scan hits start only one attempt; clearing it also ends a
	 * connect thread still waiting for uartService.
	 */
	boolean opening = false; //正在开门操作
	
	/**
	 * Static, so each start request overwrites it for every instance; the values are in
	 * milliseconds.
	 */
	private static long searchTime = 4000; //总的搜索时间
	private static long openOutTime = 6000; //总的开门操作超时时间
	
	private String deviceId = "";
	private String password;
	private String macCode = "";
	private int useType = 0;
	//1-开门，3-搜索附近设备，4-直接开门
	
	Timer searchTimer = null;
	Timer openTimer = null;
	
	public static String TYPE_SUCCESS = "success"; //成功的广播
	public static String TYPE_ERROR = "error"; //失败的广播
	public static String TYPE_SEARCH = "search"; //搜索的广播
	public static String ACTION_START_SEARCH = "start_search"; //开始搜索的广播
	public static String ACTION_STOP_SEARCH = "stop_search"; //停止搜索的广播

	// Handler Messages
	private Handler handler = new Handler() {
		// Holds the high and low bytes of the last CRC built for the challenge reply.
		private int[] crcBytes; 
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// A reply whose hex form is 28 characters long is routed here by the receiver and
			// answered with header, encoded block and CRC.
			case 241: //接收到开门挑战
				try {
					Bundle bundle = msg.getData();
					byte[] data = bundle.getByteArray("msg");
					int[] block = new int[10];
					int challengeHigh = data[4] & 0xFF;// 取出挑战码的高八位
					int challengeLow = data[5] & 0xFF;// 取出挑战码的低八位
					// For example, data[4]=0x12 and data[5]=0x34 give 0x12*256+0x34 = 4660.
					int challenge = challengeHigh * 256 + challengeLow;// 计算挑战码
					String allKey = password + deviceId; //密码+机器码
					// Each two hex characters become one value: password "1234" plus id "ABCD"
					// give {0x12, 0x34, 0xAB, 0xCD}; an odd last character is dropped by the
					// integer division, and a pair that fails to parse leaves 0 in its slot.
					int[] keyValues = new int[allKey.length() / 2]; //将拼接的密码按十六进制转为数组
					MyLog.info("BLE  Service", "allKey length:" + allKey.length());
					for (int b = 0; b < keyValues.length; b++) {
						try {
							keyValues[b] = Integer.parseInt(allKey.substring(b * 2,  b * 2+2), 16);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					BTUtils.encodeBlock(challenge, keyValues, block, 10);
					int[] header = { 0x1D, 0x1C, 0x0E, 0x03 };
					
					//发送真正的开门命令
					int[] command = BTUtils.concat(header, block);
					// 计算出CRC码
					int crc = BTUtils.crc16(command, 14);
					String crcHex = Integer.toHexString(crc);
					String paddedCrcHex = "";
					// Pads the CRC to four hex digits so it always splits into two bytes, high
					// byte first. For example, 0xABC gives "abc", then "0abc", then {0x0A, 0xBC}.
					// crcBytes is a handler field, so a longer string leaves the bytes from an earlier
					// message in place.
					if (crcHex.length() == 3) {//保证crc为两个字节
						paddedCrcHex = "0" + crcHex;
						crcBytes = new int[] {
								Integer.parseInt((paddedCrcHex.substring(0, 2)), 16),
								Integer.parseInt((paddedCrcHex.substring(2, 4)), 16) };
					} else if (crcHex.length() == 4) {
						crcBytes = new int[] {
								Integer.parseInt((crcHex.substring(0, 2)), 16),
								Integer.parseInt((crcHex.substring(2, 4)), 16) };
					} else if(crcHex.length() == 2){
						paddedCrcHex = "00" + crcHex;
						crcBytes = new int[] {
								Integer.parseInt((paddedCrcHex.substring(0, 2)), 16),
								Integer.parseInt((paddedCrcHex.substring(2, 4)), 16) };
					}else if(crcHex.length() == 1){
						paddedCrcHex = "000" + crcHex;
						crcBytes = new int[] {
								Integer.parseInt((paddedCrcHex.substring(0, 2)), 16),
								Integer.parseInt((paddedCrcHex.substring(2, 4)), 16) };
					}else if(crcHex.length() == 0){
						paddedCrcHex = "0000" + crcHex;
						crcBytes = new int[] {
								Integer.parseInt((paddedCrcHex.substring(0, 2)), 16),
								Integer.parseInt((paddedCrcHex.substring(2, 4)), 16) };
					}else{
						MyLog.error("BLE  Service", "sb:" + crcHex);
					}
					// 拼装上CRC码组成一个完整命令
					int[] write = BTUtils.concat(command, crcBytes);
					byte[] writeByte = new byte[write.length];
					for (int i = 0; i < write.length; i++) {
						// The cast keeps the low 8 bits, so values from 0x80 to 0xFF become
						// negative Java bytes with the same bit pattern.
						writeByte[i] = (byte) write[i];
					}
					uartService.sendData(writeByte);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// A reply whose hex form is 16 characters long lands here; characters 8 and 9 of that
			// hex string hold the status.
			case 242: //接收到开门成功信息

				String statusStr =  BTUtils.toHexString(msg.getData().getByteArray("msg")).substring(8, 10);
				if (statusStr.equals("01")) {//0x01-开门状态：已经处于开门
					// statusClosed (134) is the code the callers take as an open door.
					sendResult(CodeMsg.getInstance().statusClosed, AutoOpenServices.TYPE_SUCCESS, "蓝牙开门成功");
					
					try {
						// Only a success cancels the timeout timer, so the statusDenied timeout
						// result is not sent after the door opened.
						if (openTimer != null) {
							openTimer.cancel();
							openTimer = null;
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					
				} else if(statusStr.equals("03")){
					sendResult(CodeMsg.getInstance().statusError,  AutoOpenServices.TYPE_ERROR, "发送蓝牙信息错误");
				}else{
					sendResult(CodeMsg.getInstance().statusBusy,  AutoOpenServices.TYPE_ERROR, "发送蓝牙信息失败");
				}
				// The link is closed whatever the status, so the next attempt starts from a fresh
				// connection.
				uartService.disconnect();
				break;
			case 19: // 打印信息到屏幕
				MyToast.showVerbose(AutoOpenServices.this, msg.getData().getString("str"));
				break;
			case 20://蓝牙错误信息
				MyToast.showError(AutoOpenServices.this, msg.getData().getString("str"));
				break;
			}
		}
	};

	// 搜索蓝牙回调
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override		
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// In mode 3 the same device may be reported once per advertisement, so listeners can
			// get several broadcasts for one MAC.
			onDeviceFound(device, rssi);
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// 开启服务
		bindServices();	
		// 获取手机蓝牙设备
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			Toast.makeText(getApplication(), "Bluetooth is not available",Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.debug("BLE  Service", "onDestroy()");
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		} catch (Exception e) {
			MyLog.error("BLE  Service", e.toString());
		}
		
		try {
			searchTimer.cancel();
			searchTimer = null;
		}catch (Exception e){
			e.printStackTrace();
		}
		
		try {
			if (openTimer != null) {
				openTimer.cancel();
				openTimer = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		// Unbinding comes before stopping UartService, and clearing opening below makes any
		// waiting connect thread return.
		unbindService(serviceConnection);
		boolean uartRunning = isServiceRunning(getApplication(), "cn.lanbebex.ble.UartService");
		if (uartRunning) {
			uartService.stopSelf();
		}
		opening = false;
		uartService = null;
		bluetoothAdapter.stopLeScan(leScanCallback); // 停止扫描
	}

	// 启动服务
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Enabling runs asynchronously, so the one-second sleep gives the adapter time to come up
		// before the extras are read.
		if (!bluetoothAdapter.isEnabled()) {//如果蓝牙服务没有打开,就打开
			bluetoothAdapter.enable();
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		deviceId = intent.getStringExtra("mID");
		macCode = intent.getStringExtra("mMacCodeBLE");
		password = intent.getStringExtra("mPas");
		searchTime = intent.getIntExtra("SearchTime", 4000);
		openOutTime = intent.getIntExtra("OpenOutTime", 6000);
		
		useType = intent.getIntExtra("UseType", 0);
		// Mode 2 passes this check and starts a scan, but onDeviceFound ignores it, so it ends
		// with the search-timeout result.
		if(useType != 1 && useType != 2 && useType != 3 && useType != 4){
			MyToast.showError(this, "蓝牙操作类型有误请");
			return Service.START_NOT_STICKY;
		}
	
		// 获取手机蓝牙设备
		BluetoothManager bluetoothManager = (BluetoothManager)this.getSystemService(BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		try {
			if (searchTimer != null) {
				searchTimer.cancel();
				searchTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Waits up to 10 times 500 ms for the adapter; once enabled after at least one wait it
		// pauses 1 s more, and when already enabled it goes on at once.
		if(useType == 4){
			for (int i = 0; i < 10; i++) {
				if(!bluetoothAdapter.isEnabled()){
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					if(i != 0){
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
			try {
				// uartService may still be null if binding has not finished; the catch covers that
				// as well as any error from disconnect.
				uartService.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Cleared first so the duplicate guard in openDoor does not drop this direct request.
			opening = false;
			openDoor(intent.getIntExtra("RSSI", 0), intent.getStringExtra("MAC"));
		}else{
			scan(true);
		}
		return Service.START_NOT_STICKY;
	}
	
	/**
	 * Starts one open attempt: stops the scan and its timer, arms the open timeout and then
	 * connects on a worker thread.
	 */
	private void openDoor(final int rssi, final String address) {
		
		synchronized (this) {
			if(opening){
				// 正在开门时忽略重复请求
			}else{
				//开始搜索,执行开门操作		
				try {
					// Canceling the search timer keeps its "not found" result from being sent once
					// a matching device is being opened.
					if (searchTimer != null) {
						searchTimer.cancel();
						searchTimer = null;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (openTimer != null) {
						openTimer.cancel();
						openTimer = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					openTimer = new Timer();
					// After openOutTime (6000 ms by default) the attempt is stopped and
					// statusDenied is sent, unless a success reply canceled this timer first.
					openTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							scan(false);//停止搜索，断开连接
							sendResult(CodeMsg.getInstance().statusDenied,  AutoOpenServices.TYPE_ERROR, "开门超时，请重试");
						}
					}, openOutTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				opening = true;
				MyLog.verbose("BLE  Service", "机器名：" + macCode+ "  信号强度：" + rssi + "   设备MAC：" + address);
				scanning = false;//停止搜索
				scan(false);
				
				new Thread() {
					@Override
					public void run() {
						// Waits at most 10 × 200 ms = 2 s for the bound service; if it is still
						// null afterwards, connect throws and the catch only logs it.
						for (int i = 0; i < 10; i++) {
							if(!opening){
								MyLog.verbose("BLE  Service", "停止开门操作，服务还未启动");
								return;
							}
							if (uartService != null) {
								break;
							}
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						try {
							MyLog.error("BLE  Service", "蓝牙发起连接");
							uartService.connect(address);
						} catch (Exception e) {
							e.printStackTrace();
							MyLog.error("BLE  Service", "蓝牙连接出现错误" + address);
						}
					}
				}.start();
			}
		}
	}
	
	/**
	 * Sends the final outcome to the app's own package with TYPE, str and code extras; sendStatus
	 * below sends the same without a code.
	 */
	private void sendResult(int code,String type,String str){
		Intent intent = new Intent("cn.lanbebex.blutooth.back");
		intent.putExtra("TYPE", type);
		intent.putExtra("str", str);
		intent.putExtra("code", code);
		intent.setPackage(getPackageName());
		MyLog.info("BLE  Service", "发送广播：" + type + "--" + str);
		sendBroadcast(intent);
	}
	
	private void onDeviceFound(final BluetoothDevice device, final int rssi) {
		switch (useType) {
		case 1:
			// In mode 1 a null parameter stops the scan and reports statusNotFound on the first
			// scan hit, before any address is compared.
			if(password == null || macCode == null || deviceId == null){
				MyLog.error("BLE  Service", "输入的参数有空值");
				sendResult(CodeMsg.getInstance().statusNotFound,  AutoOpenServices.TYPE_ERROR, "输入的参数有空值,已停止搜索");
				scan(false);
				return;
			}
			
			if (scanning) {
				// 要搜索的MAC地址==获取到MAC地址
				if (macCode.equalsIgnoreCase(device.getAddress().replace(":", ""))) {
					// 搜索到了指定的设备,开启开门操作
					openDoor(rssi, device.getAddress());
				}
			}
			break;
		case 2:			
			break;
		case 3:
			sendDeviceBroadcast(AutoOpenServices.TYPE_SEARCH, device.getAddress(),
					rssi, device.getName());
			break;
		default:
			break;
		}
	}

	private void sendStatus(String type,String str) {
		Intent intent = new Intent("cn.lanbebex.blutooth.back");
		intent.putExtra("TYPE", type);
		intent.putExtra("str", str);
		intent.setPackage(getPackageName());
		MyLog.info("BLE  Service", "发送广播：" + type + "--" + str);
		sendBroadcast(intent);
	}

	/**
	 * Reports each device seen in mode 3 with its MAC, RSSI and name.
	 */
	private void sendDeviceBroadcast(String type, String address, int rssi,
			String name) {
		Intent intent = new Intent("cn.lanbebex.blutooth.back");
		intent.putExtra("TYPE", type);
		intent.putExtra("MAC", address);
		intent.putExtra("RSSI", rssi);
		intent.putExtra("name", name);
		intent.setPackage(getPackageName());
		MyLog.info("BLE  Service", "发送广播：" + type + "--" + address + "--"+ rssi + "--" + name);
		sendBroadcast(intent);
	}

	/**
	 * Waits for the adapter as onStartCommand does, then starts or stops the LE scan and announces
	 * which one it did.
	 */
	private void scan(final boolean status) {
		
		for (int i = 0; i < 10; i++) {
			if(!bluetoothAdapter.isEnabled()){
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				if(i != 0){
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
		
		if (status) {
			searchTimer = new Timer();
			// When searchTime runs out the scan stops; in mode 3 this is the normal end and is
			// sent as TYPE_SUCCESS, in the other modes it means no matching device was found.
			searchTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					scan(false);//停止搜索，断开连接
					if(useType == 3){
						sendResult(CodeMsg.getInstance().statusError,  AutoOpenServices.TYPE_SUCCESS, "搜索完成");
					}else{
						sendResult(CodeMsg.getInstance().statusTimeout,  AutoOpenServices.TYPE_ERROR, "没有找到可用的设备，已停止搜索，请重试");
					}
				}
			}, searchTime);//搜索时间
			
			try {
				// A scan starts from a closed link and with no open attempt in progress, so a
				// later hit can start openDoor again.
				uartService.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 用于判断当前是否在执行开门操作
			opening = false;

			scanning = true;
			bluetoothAdapter.startLeScan(leScanCallback);
			sendStatus(AutoOpenServices.ACTION_START_SEARCH, "开始搜索附近蓝牙");
		} else {
			// 停止搜索操作
			try {
				uartService.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}

			scanning = false;
			// Clearing scanning before stopping means callbacks still arriving are no longer
			// matched in mode 1.
			bluetoothAdapter.stopLeScan(leScanCallback); // 停止扫描
			sendStatus(AutoOpenServices.ACTION_STOP_SEARCH, "停止搜索附近蓝牙");
		}
	}
	

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 根据名称获取蓝牙动作
			final String action = intent.getAction();
			// 执行对应的方法
			if (action.equals("cn.lanbebex.ACTION_GATT_SERVICES_DISCOVERED")) {
				try {
					uartService.findUartCharacteristics();
					uartService.enableNotification();
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					MyLog.info("BLE  Service", "发送第一句开门请求");
					byte[] dataSend = { 0x1D, 0x1C, 0x06, 0x01, 0x00, 0x00, (byte) 0xCB, 0x1F };
					uartService.sendData(dataSend);
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.error("BLE  Service", "连接门禁出错");
				}
			}
			if (action.equals("cn.lanbebex.ACTION_DATA_AVAILABLE")) {
				final byte[] txValue = intent.getByteArrayExtra("cn.lanbebex.EXTRA_DATA");
				MyLog.info("BLE  Service", "接收到蓝牙返回数据：" + BTUtils.toHexString(txValue));
				String hex = BTUtils.toHexString(txValue);
				Bundle bundle = new Bundle();
				bundle.putByteArray("msg", txValue);
				Message msg = new Message();
				// Any other length leaves what at 0, which the handler has no case for, so the
				// reply is ignored.
				if (hex.length() == 28){
					msg.what = 241;
				}
				if (hex.length() == 16){
					msg.what = 242;
				}
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			// Only three of the registered actions are acted on here; the others in the filter are
			// received and ignored.
			if (action.equals("cn.lanbebex.DEVICE_DOES_NOT_SUPPORT_UART")) {
				uartService.close();
				MyLog.info("BLE  Service", "蓝牙连接断开");
			}
		}
	};
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder rawBinder) {
			// An initialize failure is only logged, and uartService is kept either way.
			uartService = ((UartService.LocalBinder) rawBinder).getService();
			MyLog.verbose("BLE  Service", "onServiceConnected mService= "+ uartService);
			if (!uartService.initialize()) {
				MyLog.error("BLE  Service", "Unable to initialize Bluetooth");
			}
		}

		public void onServiceDisconnected(ComponentName classname) {
			uartService.close();
		}
	};
	
	private void bindServices() {
		// 开启服务
		Intent bindIntent = new Intent(this, UartService.class);
		// BIND_AUTO_CREATE creates UartService if it is not running, so the service lives as long
		// as this binding.
		bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		// 注册广播接收器
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,createIntentFilter());
	}
	
	private IntentFilter createIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction("cn.lanbebex.ACTION_GATT_CONNECTED");
		intentFilter.addAction("cn.lanbebex.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("cn.lanbebex.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("cn.lanbebex.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("cn.lanbebex.DEVICE_DOES_NOT_SUPPORT_UART");
		return intentFilter;
	}

	public boolean isServiceRunning(Context context, String ServiceName) {
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(40);
		if (runningService.size() <= 0)
			return false;
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString()
					.equals(ServiceName)) {
				return true;
			}
		}
		return false;
	}

}
