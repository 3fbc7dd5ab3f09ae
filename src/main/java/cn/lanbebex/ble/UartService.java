/*
 * Bound service that holds one BLE GATT connection and passes its events to the app as local
 * broadcasts. A client binds through LocalBinder, calls initialize to get the adapter, and then
 * calls connect. Once the link is up, gattCallback starts service discovery and announces when it
 * finishes. The client then calls findUartCharacteristics, which picks the write and notify
 * characteristics by UUID. sendData and enableNotification use those two characteristics, and they
 * broadcast DEVICE_DOES_NOT_SUPPORT_UART while the needed one is still null. Reads and
 * notifications arrive as ACTION_DATA_AVAILABLE intents, and unbinding closes the GATT.
 */
package cn.lanbebex.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/*
 * UartService provides a connection to the BLE device.
 */


public class UartService extends Service {

    /**
     * Resolves to the simple class name "UartService".
     */
    private final static String logTag = UartService.class.getSimpleName();

    /**
     * Descriptor looked up on the notify characteristic; enableNotification writes
     * ENABLE_NOTIFICATION_VALUE into it so the peer starts sending changes.
     */
    public static final UUID clientConfigUuid =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Fetched once by initialize and kept for later calls.
     */
    private BluetoothManager bluetoothManager;// 蓝牙管理器

    /**
     * Null until initialize succeeds; connect and disconnect do nothing while it is null.
     */
    private BluetoothAdapter bluetoothAdapter;// 蓝牙适配器


// 系统生命周期
    /*
     * 返回本地Binder
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same LocalBinder, so all clients share this one service object and
        // its connection.
        return binder;
    }

    /*
     * 断开连接，当所有的Activity与UartService解除绑定的时候应该调用此函数
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // 在关闭服务类的时候断开连接
        close();
        // close runs first, so the GATT is released and the next connect builds a fresh one.
        return super.onUnbind(intent);
    }

    /**
     * Compared in connect to decide whether the existing bluetoothGatt can be reused; close clears
     * it.
     */
    private String deviceAddress;//UART服务连接代表的设备地址
    /**
     * The single active connection; null before the first connect and after close.
     */
    private BluetoothGatt bluetoothGatt;



    private final IBinder binder = new LocalBinder();// 本地Binder

    /**
     * Holds one inner list per discovered service, in getServices order; each cacheCharacteristics
     * call replaces it as a whole.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> gattCharacteristics =
            new ArrayList<ArrayList<BluetoothGattCharacteristic>>();// 蓝牙服务特征集合


    private int connectionState;

    /**
     * Same values as BluetoothProfile.STATE_DISCONNECTED and STATE_CONNECTED.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 2;

    /*
     * 供绑定方获取服务实例的Binder
     */
    public class LocalBinder extends Binder {
        /**
         * Package-private, so only callers in this package can reach the service instance.
         */
        UartService getService() {
            return UartService.this;
        }
    }


    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        /**
         * New services discovered
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            // Success is only announced here; characteristics are not picked until the client
            // reacts by calling findUartCharacteristics.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                MyLog.warn(logTag, "mBluetoothGatt = " + bluetoothGatt);
                broadcastAction("cn.lanbebex.ACTION_GATT_SERVICES_DISCOVERED");
            } else {
                MyLog.warn(logTag, "onServicesDiscovered received: " + status);
            }
        }

        /**
         * At connection's status change
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {

            // The connected broadcast goes out before discovery starts; the discovery result comes
            // later through onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = STATE_CONNECTED;
                broadcastAction("cn.lanbebex.ACTION_GATT_CONNECTED");
                MyLog.info(logTag, "Connected to GATT server.");
                // The boolean from discoverServices is only logged, and a false result is not
                // retried.
                MyLog.info(logTag, "Attempting to start service discovery:"
                        + bluetoothGatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Other states, such as connecting or disconnecting, change nothing.
                connectionState = STATE_DISCONNECTED;
                MyLog.info(logTag, "Disconnected from GATT server.");
                broadcastAction("cn.lanbebex.ACTION_GATT_DISCONNECTED");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            // A failed read produces no broadcast.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate("cn.lanbebex.ACTION_DATA_AVAILABLE", characteristic);
            }
        }

        // 响应设备通知
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Every notification is forwarded whatever its UUID; broadcastUpdate decides whether a
            // payload is attached.
            broadcastUpdate("cn.lanbebex.ACTION_DATA_AVAILABLE", characteristic);
        }
    };



    /**
     * Sends the intent in every case, but attaches the value as EXTRA_DATA only for the notify
     * UUID, so receivers must handle a missing extra.
     */
    private void broadcastUpdate(String action,
                                 BluetoothGattCharacteristic characteristic) {

        Intent intent = new Intent(action);
        // UUID.toString yields lowercase hex, so the literal must stay lowercase to match.
        if ("49535343-6daa-4d02-abf6-19569aca69fe".equals(characteristic.getUuid().toString())) {
            intent.putExtra("cn.lanbebex.EXTRA_DATA", characteristic.getValue());
        } else {
            MyLog.error(logTag, "读取广播的uuid有误" + characteristic.getUuid());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // 缓存各服务的蓝牙特征
    private void cacheCharacteristics(
            List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            MyLog.error("BT", "未获取到GATT服务");
        }
        // The old cache is discarded, so a later discovery never mixes in characteristics from an
        // earlier connection.
        gattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        for (BluetoothGattService gattService : gattServices) {

            List<BluetoothGattCharacteristic> gattCharacteristic =
                    gattService.getCharacteristics();

            ArrayList<BluetoothGattCharacteristic> charas =
                    new ArrayList<BluetoothGattCharacteristic>();
            // Copied into a list this service owns.
            for (BluetoothGattCharacteristic characteristic : gattCharacteristic) {
                charas.add(characteristic);
            }
            gattCharacteristics.add(charas);
        }

    }

    /**
     * Set by findUartCharacteristics; sendData treats null as an unsupported device.
     */
    BluetoothGattCharacteristic writeCharacteristic = null;

    /**
     * Set by findUartCharacteristics; enableNotification needs it.
     */
    BluetoothGattCharacteristic notifyCharacteristic = null;


    private void broadcastAction(String action) {
        final Intent intent = new Intent(action);

        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


     //写入日志信息
    private void logMessage(String string) {
        MyLog.error(logTag, string);
    }


    /**
     * 关闭并释放BluetoothGatt
     *
     */
    public void close() {
        // Without a connection this does nothing, so repeated calls and unbinding without a
        // connect are harmless.
        if (bluetoothGatt == null) {
            return;
        }
        MyLog.warn(logTag, "mBluetoothGatt closed");
        // Clearing the address forces the next connect onto the new-connection path.
        deviceAddress = null;
        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    /**
     * 发送要写入的字符的数据。
     *
     * @param data 写入的数据
     */
    public void sendData(byte[] data) {
        if (writeCharacteristic == null) {
            broadcastAction("cn.lanbebex.DEVICE_DOES_NOT_SUPPORT_UART");
            return;
        }
        MyLog.info(logTag, "发送数据：" + BTUtils.toHexString(data));
        writeCharacteristic.setValue(data);

        // The boolean returned by writeCharacteristic is ignored; the write completes
        // asynchronously.
        bluetoothGatt.writeCharacteristic(writeCharacteristic);

    }
    /**
     * 通过GATT服务连接到给定的设备地址
     *
     * @param address 要连接到的设备的MAC地址
     * @return 如果连接初始化则为true。
     */
    public boolean connect(final String address) {
        // initialize must have succeeded first.
        if (bluetoothAdapter == null || address == null) {
            MyLog.warn(logTag, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Reuse case: after disconnect, a second connect("X") to the same address calls
        // bluetoothGatt.connect() instead of creating another connection.
        if (deviceAddress != null && address.equals(deviceAddress)
                && bluetoothGatt != null) {
            MyLog.debug(logTag, "Trying to use an existing mBluetoothGatt for connection.");
            if (bluetoothGatt.connect()) {
                return true;
            } else {
                return false;
            }
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            MyLog.warn(logTag, "Device not found.  Unable to connect.");
            return false;
        }
        // With autoConnect false this is a direct attempt, and true only means the request was
        // issued; the outcome arrives in onConnectionStateChange.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        MyLog.debug(logTag, "Trying to create a new connection.");
        // The address is recorded only once connectGatt has returned.
        deviceAddress = address;
        return true;
    }


    /**
     * 断开之前创建的BLE
     */
    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            MyLog.warn(logTag, "BluetoothAdapter not initialized");
            return;
        }
        try {
            // Unlike close, this keeps the GATT object, so a later connect to the same address can
            // reuse it.
            bluetoothGatt.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 开启通知
     */
    public void enableNotification() {
        System.out.println("notification  is  open");
        if (notifyCharacteristic == null) {
            broadcastAction("cn.lanbebex.DEVICE_DOES_NOT_SUPPORT_UART");
            return;
        }
        // Local enabling only routes changes to onCharacteristicChanged; the descriptor write
        // below is also needed so the peer sends them.
        bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true);
        BluetoothGattDescriptor descriptor = notifyCharacteristic
                .getDescriptor(clientConfigUuid);
        descriptor
                .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // Asynchronous; the result of the write is not checked here.
        bluetoothGatt.writeDescriptor(descriptor);

    }
    /**
     * 初始化蓝牙管理器与适配器
     *
     * @return 成功则为true
     */
    public boolean initialize() {
        // bluetooth adapter的初始化
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                MyLog.error(logTag, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        // The adapter is read again on each call, even when the manager is already cached.
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            MyLog.error(logTag, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }
    /**
     * 查找UART的写入与通知特征
     */
    public void findUartCharacteristics() {
        // Also reached when called before connect or after close.
        if (bluetoothGatt == null) {
            logMessage("mBluetoothGatt null" + bluetoothGatt);
            broadcastAction("cn.lanbebex.DEVICE_DOES_NOT_SUPPORT_UART");
            return;
        }

        // 缓存所有GATT服务的特征
        cacheCharacteristics(bluetoothGatt.getServices());

        // 按UUID选出写入与通知特征
        for (int i = 0; i < gattCharacteristics.size(); i++) {
            List<BluetoothGattCharacteristic> charas = gattCharacteristics.get(i);
            for (int j = 0; j < charas.size(); j++) {
                BluetoothGattCharacteristic chara = charas.get(j);
                MyLog.info(logTag, "uid："+chara.getUuid().toString());
                if (chara.getUuid().toString().equals("49535343-1e4d-4bd9-ba61-23c647249616")) {
                    writeCharacteristic = chara;
                } else if (chara.getUuid().toString().equals("49535343-6daa-4d02-abf6-19569aca69fe")) {
                    notifyCharacteristic = chara;
                }
            }
        }
    }
}
