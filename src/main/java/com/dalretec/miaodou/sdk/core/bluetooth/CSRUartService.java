/*
 * Runs as a bound Android service that holds at most one GATT client. connect opens the client,
 * and the callback starts service discovery once the link is up. findUartService then locates the
 * serviceUuid/characteristicUuid pair and turns on notifications, and send writes bytes to that
 * characteristic. Notifications, reads and connection changes go out as broadcasts limited to this
 * app's package, with received bytes in an extra. Callers get the instance through LocalBinder and
 * must call initialize before connect. They can only send after the services-discovered broadcast,
 * when uartCharacteristic is set; close or unbinding drops both the client and the characteristic.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.annotation.SuppressLint;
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
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.dalretec.miaodou.sdk.common.util.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class CSRUartService extends Service {

    private final static String TAG = CSRUartService.class.getSimpleName();
    private final IBinder binder = new LocalBinder();
    /**
     * Set only by findUartService and cleared by close. send does nothing while it is null, which
     * is from connect until discovery finds the characteristic.
     */
    public BluetoothGattCharacteristic uartCharacteristic;

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Created by connect and released and nulled by close. connect closes the old client first, so
     * there is never more than one.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * findUartService compares these as strings, ignoring case, against the UUIDs the remote
     * device reports.
     */
    public final static UUID characteristicUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public final static UUID serviceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");

    /**
     * Received notifications and successful reads both end up here, under the same action.
     */
    private void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {

        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());


        final byte[] data = characteristic.getValue();
        // The extra is added only for a non-empty value, so receivers must allow for a broadcast
        // without "com.hm.csrUART.EXTRA_DATA".
        if (data != null && data.length > 0) {
            intent.putExtra("com.hm.csrUART.EXTRA_DATA", data);
        }
        sendBroadcast(intent);
    }

    private void broadcastAction(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private final BluetoothGattCallback  gattCallback = new BluetoothGattCallback(){
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {
            // Pushed values and read results share one action, so receivers cannot tell them
            // apart.
            broadcastUpdate("com.hm.csrUART.ACTION_DATA_AVAILABLE", characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic,int status) {

            // Failed reads are dropped without any broadcast.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate("com.hm.csrUART.ACTION_DATA_AVAILABLE", characteristic);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt,int status,int newState) {

            // Only newState decides the branch; the status argument is ignored, so a connection
            // drop reported with an error status still takes the disconnected path.
            if (newState == BluetoothProfile.STATE_CONNECTED) {

                broadcastAction("com.hm.csrUART.ACTION_GATT_CONNECTED");
                Logger.log(TAG,"Connected to GATT server.");
                // The discovery result arrives later in onServicesDiscovered; the logged boolean
                // only says whether the request was started.
                Logger.log(TAG,"Attempting to start service discovery:" +gatt.discoverServices());

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logger.log(TAG,"Disconnected from GATT server.");
                broadcastAction("com.hm.csrUART.ACTION_GATT_DISCONNECTED");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt,int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // With a successful discovery, the service list is searched for the UART service
                // and characteristic; other statuses are only logged.
                findUartService(gatt.getServices());
            } else {
                Log.w(TAG,"onServicesDiscovered received: " + status);
            }
        }
    };

    /**
     * Enabling takes two steps: the local flag makes Android deliver notifications, and the
     * descriptor write asks the remote device to send them. It needs both an adapter from
     * initialize and a client from connect, otherwise it only logs.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,boolean enabled) {
        if (bluetoothAdapter != null) {
            if (bluetoothGatt != null) {
                bluetoothGatt.setCharacteristicNotification(characteristic,enabled);
                // This is the descriptor that receives ENABLE_NOTIFICATION_VALUE or
                // DISABLE_NOTIFICATION_VALUE. If the characteristic lacks it, only the local flag
                // changes.
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                if (descriptor != null) {
                    descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    bluetoothGatt.writeDescriptor(descriptor);
                }
                // The results of setCharacteristicNotification and writeDescriptor are not
                // checked, so the method cannot report a failed enable.
                return;
            }
        }
        Log.w(TAG,"BluetoothAdapter not initialized");
    }


    /**
     * Walks every service, but looks at characteristics only inside services whose UUID matches
     * serviceUuid. A matching service without the characteristic lets the search go on to later
     * services, and the first matching characteristic ends it. If nothing matches, no broadcast is
     * sent and uartCharacteristic keeps its old value.
     */
    public void findUartService(List<BluetoothGattService> gattServices) {
        Iterator it = gattServices.iterator();
        BluetoothGattService gattService;
        Iterator it2;
        BluetoothGattCharacteristic characteristic;
        while (it.hasNext()) {
            gattService = (BluetoothGattService) it.next();
            if (!gattService.getUuid().toString().equalsIgnoreCase(serviceUuid.toString())) {
                continue;
            }
            it2 = gattService.getCharacteristics().iterator();
            while (it2.hasNext()) {
                characteristic = (BluetoothGattCharacteristic) it2.next();
                if (characteristic.getUuid().toString().equalsIgnoreCase(characteristicUuid.toString())) {
                    this.uartCharacteristic = characteristic;
                    // Notifications are switched on before the discovered broadcast, so listeners
                    // can send as soon as they hear it.
                    setCharacteristicNotification(this.uartCharacteristic, true);
                    broadcastAction("com.hm.csrUART.ACTION_GATT_SERVICES_DISCOVERED");
                    return;
                }
            }
        }
    }

     /**
      * Null input or a missing characteristic or client is ignored without a log. The value is set
      * on the shared characteristic object, and the boolean from writeCharacteristic is discarded.
      */
     public void send(byte[] src) {
         if (src != null && this.uartCharacteristic != null && this.bluetoothGatt != null) {
             this.uartCharacteristic.setValue(src);
             bluetoothGatt.writeCharacteristic(this.uartCharacteristic);
         }
     }

    public class LocalBinder extends Binder {//LocalBinder是Binder的子类，可以通过CSRUartService.this访问外部类的成员对象和成员方法。
        public CSRUartService getService() {
            return CSRUartService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Releasing the client here keeps a GATT connection from outliving the clients bound to the
     * service.
     */
    @Override
    public boolean onUnbind(Intent intent) {

        close();
        return super.onUnbind(intent);
    }

    /**
     * Caches the BluetoothManager but fetches the adapter again on each call. It returns false
     * when either is missing, and connect then refuses to run because bluetoothAdapter stays null.
     */
    public boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager)getSystemService(BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG,"Unable to initialize BluetoothManager.");
                return false;
            }
        }
        // A false return leaves bluetoothAdapter null, which also makes
        // setCharacteristicNotification and disconnect only log a warning.
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG,"Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * A true return means only that a connection attempt started; success or failure arrives later
     * as a connected or disconnected broadcast.
     */
    public boolean connect(String address) {

        if (bluetoothAdapter == null || address == null) {
            Log.w(TAG,"BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG,"Device not found.  Unable to connect.");
            return false;
        }
        // Closing first releases any previous client and clears uartCharacteristic, so sends wait
        // for discovery on the new connection.
        close();
        // With autoConnect false, Android makes one direct connection attempt instead of waiting
        // in the background for the device to appear.
        this.bluetoothGatt = device.connectGatt(this, false, this.gattCallback);
        Log.d(TAG,"Trying to create a new connection.");
        return true;
    }

    /**
     * The client is kept after disconnecting, and the disconnected broadcast comes from the
     * callback once the link drops.
     */
    public void disconnect() {
        if (this.bluetoothAdapter == null || this.bluetoothGatt == null) {
            Log.w(TAG,"BluetoothAdapter not initialized");
        } else {
            this.bluetoothGatt.disconnect();
        }
    }

    /**
     * Releases the GATT client and clears the fields, so repeated calls do nothing. disconnect()
     * alone keeps the client.
     */
    public void close() {
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
        uartCharacteristic = null;
    }
}
