/*
 * Runs one Bluetooth LE GATT connection to a UART-style service on behalf of bound clients, and
 * reports every outcome as a broadcast Intent whose action is AppConfig's prefix plus a fixed
 * suffix. connect creates or reuses a BluetoothGatt. gattCallback then starts service discovery,
 * with one delayed retry, and broadcasts the result. Clients are expected to call
 * enableTxNotification and then writePendingData, which sends the packets one at a time to the RX
 * characteristic. The instance flags are reset on each connect attempt so that each callback acts
 * at most once per connection. servicesDiscovered is static and therefore shared by every
 * instance.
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
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.common.util.AppConfig;
import com.dalretec.miaodou.sdk.common.util.CommonUtil;
import com.dalretec.miaodou.sdk.common.util.Logger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi") public class BaseUartService extends Service {
    private final static String TAG = BaseUartService.class.getSimpleName();

    /**
     * Standard Client Characteristic Configuration descriptor (0x2902); enableTxNotification
     * writes ENABLE_NOTIFICATION_VALUE into it to switch on TX notifications at the peer.
     */
    public final static UUID
            CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * The service is looked up by UART_SERVICE_UUID on every write or enable. Incoming data comes
     * from TX_CHAR_UUID, and outgoing packets go to RX_CHAR_UUID.
     */
    public final static UUID
            UART_SERVICE_UUID = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455"),
            TX_CHAR_UUID = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616"),
            RX_CHAR_UUID = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private String deviceAddress;
    private BluetoothGatt bluetoothGatt;
    private BluetoothDevice bluetoothDevice;
    private int connectionState;
    /**
     * Static, so it is shared across service instances. It is cleared before each discovery and
     * set by the first onServicesDiscovered callback, whatever its status. The disconnect branch
     * reads it to decide which failure action to broadcast.
     */
    private static boolean servicesDiscovered = false;


    /**
     * Per-connection once-only guards, all set back to false by connect before a GATT connection
     * is attempted.
     */
    private boolean
            gattConnected = false,
            dataReceived = false,
            readBlocked = false,
            disconnectHandled = false;



    /**
     * Used as the delay between packets only when debug logging is on and the value differs from
     * 80; otherwise BluetoothConfig.getWriteDelay() applies.
     */
    private static int writeDelay = 80;
    private static int discoverDelay = 2000;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the service, so
     * discoverRunnable runs on that thread.
     */
    Handler handler = new Handler();

    // Retries service discovery if no result arrived in time
    Runnable discoverRunnable = new Runnable() {

        @Override
        public void run() {
            Logger.debug(TAG, "DiscoverServices Again!");
            // The runnable does not repost itself, so at most one retry follows each connect.
            // onServicesDiscovered removes it once any discovery result arrives.
            discoverServices();
        }
    };

    //use binder for communication
    public class LocalBinder extends Binder {
    }

    // callback for communication
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Logger.debug(TAG, "onCharacteristic changed");
            // Only the first notification after a connect is broadcast. Later ones are ignored
            // until connect clears dataReceived.
            if (dataReceived) {
                return;
            }

            dataReceived = true;
            broadcastCharacteristic(".md.NRF.ACTION_DATA_AVAILABLE", characteristic);
        }

        @Override public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            if (readBlocked) {
                return;
            }
            // A failed read broadcasts nothing. A successful read of a characteristic other than
            // TX is broadcast without a data extra.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastCharacteristic(".md.NRF.ACTION_DATA_AVAILABLE", characteristic);
                Logger.debug(TAG, "onCharacteristic read GATT success");
            }
            else {
                Logger.debug(TAG, "onCharacteristic read GATT failed");
            }

        }

        @Override public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            Logger.debug(TAG, "onCharacteristicWrite, status: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {

                // Returns early when no batch was ever queued or the last packet has already been
                // removed, which ends the write chain.
                if (pendingWriteData == null || pendingWriteData.size() == 0) {
                    return;
                }

                // In with-response mode, each successful write callback sends the next queued
                // packet, so packets go out strictly one at a time. In no-response mode this
                // callback does not advance the queue.
                if (MiaodouKeyAgent.writeWithResponse) {
                    // Blocks the callback thread before the next write. For example, with debug on
                    // and writeDelay at 150 it sleeps 150 ms; with writeDelay at 80 it sleeps for
                    // the configured delay.
                    SystemClock.sleep(Logger.isDebug() && writeDelay != 80 ? writeDelay : BluetoothConfig.getWriteDelay());
                    writeNextPacket();
                    Logger.debug(TAG, "GATT_WRITE_SUCCESS,move to next");
                }
                else {
                    Logger.debug(TAG, "GATT_WRITE_SUCCESS!");
                }
            } else if (status == BluetoothGatt.GATT_WRITE_NOT_PERMITTED) {
                Logger.debug(TAG, "GATT_WRITE_NOT_PERMITTED");
            } else {
                Logger.debug(TAG, "Write failed , Status is " + status);
            }

        }

        @Override public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            Logger.debug(TAG, "onConnectionStateChange: " + status + " to " + newState);

            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                // Guards against duplicate CONNECTED callbacks, so discovery and the CONNECTED
                // broadcast happen once per connect call.
                if (gattConnected) {
                    return;
                }

                gattConnected = true;
                connectionState = BluetoothProfile.STATE_CONNECTED;
                broadcastAction(".md.NRF.ACTION_GATT_CONNECTED");
                Logger.debug(TAG, "Connected");
                // bluetoothGatt is assigned from connectGatt's return value, so a callback that
                // fires before that assignment sees null here.
                if (bluetoothGatt != null) {
                    servicesDiscovered = false;
                    discoverServices();
                    if (handler != null) {
                        handler.removeCallbacks(discoverRunnable);
                        // Schedules a single discovery retry discoverDelay ms (2000 by default)
                        // later, replacing any retry already pending.
                        handler.postDelayed(discoverRunnable, discoverDelay);
                    }
                }
                else {
                    Log.e(TAG, "On connect but gatt still null,waiting...");
                    // Waits 20 ms once for the field to be assigned. If it is still null, no
                    // discovery is started and no failure is broadcast.
                    SystemClock.sleep(20);
                    if (bluetoothGatt != null) {
                        servicesDiscovered = false;
                        discoverServices();
                        if (handler != null) {
                            handler.removeCallbacks(discoverRunnable);
                            handler.postDelayed(discoverRunnable, discoverDelay);
                        }
                    }
                }

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Updated before the guard, so connectionState reflects every disconnect callback,
                // even repeated ones.
                connectionState = BluetoothProfile.STATE_DISCONNECTED;

                if (disconnectHandled) {
                    return;
                }
                disconnectHandled = true;
                Log.i(TAG, "STATE_DISCONNECTED");
                Logger.debug(TAG, "Disconnected from GATT server." + gattConnected + servicesDiscovered);
                // Without quick reconnect the GATT is closed and nulled, so the next connect
                // builds a fresh one. With quick reconnect it is kept, so connect can reuse it for
                // the same address.
                if (!BluetoothConfig.isQuickReconnect()) {
                    if (bluetoothGatt != null) {
                        close();
                        Logger.error(TAG, "Gatt close!");
                    } else {
                        Logger.error(TAG, "UnQuickReconnectDevice get Null gatt!");
                    }
                }

                // Classifies the disconnect. Never connected gives CONNECTED_FAILED; connected but
                // no discovery callback gives SERVICE_ERROR; connected with discovery gives
                // DISCONNECTED. For example, a drop after CONNECTED but before
                // onServicesDiscovered broadcasts GATT_SERVICE_ERROR.
                if (!gattConnected) {
                    broadcastAction(".md.NRF.ACTION_GATT_CONNECTED_FAILED");
                }
                else if (!servicesDiscovered) {
                    broadcastAction(".md.NRF.GATT_SERVICE_ERROR");
                }
                else {
                    broadcastAction(".md.NRF.ACTION_GATT_DISCONNECTED");
                }

            } else {
                Logger.debug(TAG, "onConnectionStateChange code" + newState);
            }
        }

        @Override public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Logger.debug(TAG, "onDescriptorWrite: " + status);
            // Broadcast regardless of status, so receivers of WRITE_DES_DONE cannot tell whether
            // enabling notifications succeeded.
            broadcastAction(".md.NRF.ACTION_WRITE_DES_DONE");
        }

        @Override public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            // Cancels the pending retry before the guard, so even a duplicate result stops it.
            handler.removeCallbacks(discoverRunnable);
            if (servicesDiscovered) {
                return;
            }
            // Set even when the status is a failure. The failure then blocks later results and
            // counts as discovered when a later disconnect is classified.
            servicesDiscovered = true;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logger.error(TAG, "mNRFBluetoothGatt service get");
                broadcastAction(".md.NRF.ACTION_GATT_SERVICES_DISCOVERED");
            } else {
                Logger.error(TAG, "onServicesDiscovered received: " + status);
            }
        }
    };

    private final IBinder binder = new LocalBinder();

    /**
     * Builds the action the same way as broadcastAction. The data extra is attached only when the
     * characteristic is TX, under a key that carries no prefix.
     */
    private void broadcastCharacteristic(final String action,

            final BluetoothGattCharacteristic characteristic) {

        String newAction = AppConfig.getActionPrefix() + action;
        Logger.debug(TAG, "Broadcat: " + newAction);
        final Intent intent = new Intent(newAction);

        if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
            Logger.info(TAG, "Received TX: " + CommonUtil.toHexString(characteristic.getValue()));
            intent.putExtra("com.md.NRF.EXTRA_DATA", characteristic.getValue());

        }

        sendBroadcast(intent);
    }

    private void broadcastAction(String action) {

        // Every action is prefixed at send time. Receivers must register for
        // AppConfig.getActionPrefix() plus the suffix, not for the suffix alone.
        String newAction = AppConfig.getActionPrefix() + action;
        Logger.debug(TAG, "Broadcat: " + newAction);
        Intent intent = new Intent(newAction);



        sendBroadcast(intent);

    }

    private void logError(String msg) {
        Log.e(TAG, msg);
    }

    private void discoverServices() {
        if (bluetoothGatt != null) {
            Logger.debug(TAG, "DiscoverServices begin");

            // A false return only logs and, while bonding is in progress, broadcasts
            // ACTION_GATT_BINDING. Any further attempt comes only from discoverRunnable.
            if (!bluetoothGatt.discoverServices()) {
                Logger.debug(TAG, "discoverServices return false");
                if (bluetoothGatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDING) {
                    Logger.warn(TAG, "BluetoothDevice.BOND_BONDING");
                    broadcastAction(".md.NRF.ACTION_GATT_BINDING");
                }
            }
            else {
                Logger.debug(TAG, "DiscoverServices return true");
            }
        }
        else {
            Logger.warn(TAG, "disCoverServiceRunable，Gatt is null!");
        }

    }

    @Override public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override public boolean onUnbind(Intent intent) {
        // Releases the GATT when the clients unbind. The return value is the superclass default.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Holds the caller's list itself, not a copy. writeNextPacket removes sent items from it, so
     * the list must support remove and clear, and the caller sees it shrink.
     */
    private List<byte[]> pendingWriteData = null;

    /**
     * Sends the head packet and removes it only when the stack accepts the write. A rejected write
     * broadcasts WRITE_DATA_FAILED and drops all remaining packets. The list must be non-null
     * here.
     */
    private void writeNextPacket() {

        if (pendingWriteData.size() == 0) {
            Logger.debug(TAG, "Data list size is 0, finished");
            pendingWriteData.clear();
            return;
        }

        boolean ret = writeRxCharacteristic(pendingWriteData.get(0));

        if (ret) {
            pendingWriteData.remove(0);
        }
        else {
            Logger.debug(TAG, "WriteRXCharacteristicItem failed!");
            //Send Action write failed
            broadcastAction(".md.NRF.ACTION_WRITE_DATA_FAILED");
            pendingWriteData.clear();
        }

    }

    /**
     * A null or empty list is ignored. A new list replaces any batch still in progress, and its
     * first packet is sent right away on the caller's thread.
     */
    public void writePendingData(List<byte[]> datalist) {

        if (datalist == null || datalist.size() == 0) {
            return;
        }
        Logger.debug(TAG, "Data list size" + datalist.size());
        pendingWriteData = datalist;
        writeNextPacket();
    }

    /**

     * Initializes a reference to the local Bluetooth adapter.

     *

     * @return Return true if the initialization is successful.

     */

    public  boolean initialize() {

        // Get a reference to BluetoothAdapter through BluetoothManager.

        if (bluetoothManager == null) {

            // The manager is cached after the first success. The adapter is fetched again on every
            // call.
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }


        bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;

        }


        return true;

    }

    public boolean connectGatt(BluetoothDevice device, Context context, BluetoothGattCallback callback) {
        // A leftover GATT is closed first. The 1000 ms sleep blocks the caller before the new
        // connection is created.
        if (bluetoothGatt != null) {
            Logger.warn(TAG, "Gatt not null, seems close got error!");
            try {
                bluetoothGatt.close();
                bluetoothGatt = null;
            }
            catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            SystemClock.sleep(1000);
        }

        /*TRANSPORT_LE = 2*/
        try {
            // Looks up the four-argument connectGatt so the LE transport (2) can be requested. If
            // that lookup or call fails, the three-argument overload below is used, also with
            // autoConnect false.
            Method connectGattMethod = device.getClass().getMethod("connectGatt", Context.class, boolean.class, BluetoothGattCallback.class,
                    int.class);
            try {
                Logger.debug(TAG, "connectGattMethod");
                connectGattMethod.setAccessible(true);
                bluetoothGatt = (BluetoothGatt) connectGattMethod.invoke(device, new Object[]{context, false, callback, Integer.valueOf(2)});
            } catch (Exception e) {
                Logger.exception(TAG, "connectGatt by LE faied", e);
            }
        } catch (NoSuchMethodException e) {
            Logger.warn(TAG, "Can not find the hidden api... ");
        }
        if (bluetoothGatt == null) {
            Logger.debug(TAG, "connectGatt");
            bluetoothGatt = device.connectGatt(context, false, callback);
        }

        // True only means a GATT object was obtained. The connection outcome arrives later through
        // onConnectionStateChange.
        if (bluetoothGatt == null) {
            Log.e(TAG, "Bluetooth gatt fetch error");
            return false;
        } else {
            Logger.debug(TAG, "Wait for call back");
            return true;
        }

    }

    /**

     * Connects to the GATT server hosted on the Bluetooth LE device.

     *

     * @param address

     *            The device address of the destination device.

     *

     * @return Return true if the connection is initiated successfully. The

     *         connection result is reported through the GATT callback.

     */

    public synchronized boolean connect(final String address) {

        // Synchronized so that two callers cannot interleave flag resets and GATT creation.
        Logger.debug(TAG, "NRF Connect begin");

        if (bluetoothAdapter == null || address == null) {
            Logger.debug(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        if (bluetoothGatt == null) {
            Logger.debug(TAG, "Null gatt");
        }

        if (deviceAddress != null) {
            Logger.debug(TAG, "add " + deviceAddress + " in:" + address);
        }

        // Previously connected device. Try to reconnect.

        if (BluetoothConfig.isQuickReconnect() && deviceAddress != null && address.equals(deviceAddress) && bluetoothGatt != null) {

            Log.i(TAG, "Trying to use an existing mNRFBluetoothGatt for connection.");

            gattConnected = false;
            disconnectHandled = false;
            dataReceived = false;
            readBlocked = false;

            if (bluetoothGatt.connect()) {

                return true;

            } else {
                Logger.debug(TAG, "gatt connect failed");

                close();

                return false;

            }

        }

        //Get gatt status and prepare for connect
        try {

            // Only logs the bond state of the previous GATT; it does not affect the flow.
            if (bluetoothGatt != null) {
                switch (bluetoothGatt.getDevice().getBondState()) {
                    case BluetoothDevice.BOND_NONE:
                        Logger.warn(TAG, "Gatt bond none!");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Logger.warn(TAG, "Gatt bond BOND_BONDING!");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Logger.warn(TAG, "Gatt bond BOND_BONDING!");
                        break;

                }
            }

        } catch (Exception e) {
            Logger.debug(TAG, "gatt status get failed");
        }

        // getRemoteDevice throws IllegalArgumentException for a malformed address, and that
        // exception is not caught here.
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

        if (device == null) {

            Logger.debug(TAG, "Device not found.  Unable to connect.");
            return false;

        }

        bluetoothDevice = device;

        // We want to directly connect to the device, so we are setting the
        // autoConnect parameter to false.

        Log.d(TAG, "Create a new connection begin.");

        // The flags must be cleared before connectGatt, because callbacks for the new connection
        // may arrive before it returns.
        gattConnected = false;
        disconnectHandled = false;
        dataReceived = false;
        readBlocked = false;
        if (connectGatt(device, this, gattCallback)) {
            servicesDiscovered = false;
        } else {
            return false;
        }

        // Recorded only after a successful start. It is the address that the quick-reconnect path
        // compares against, and reset clears it.
        deviceAddress = address;

        return true;

    }

    public boolean writeRxCharacteristic(byte[] txvalue) {

        Logger.warn(TAG,Arrays.toString(txvalue));
        if (bluetoothGatt == null) {
            Logger.debug(TAG, "Gatt is null");
            return false;
        }

        // The service and characteristic are looked up on each write. If either is missing,
        // DEVICE_DOES_NOT_SUPPORT_UART is broadcast and false is returned, which makes
        // writeNextPacket abandon the batch.
        BluetoothGattService RxService = bluetoothGatt.getService(UART_SERVICE_UUID);

        if (RxService == null) {
            logError("Rx service not found!");
            broadcastAction(".md.NRF.DEVICE_DOES_NOT_SUPPORT_UART");
            return false;
        }

        BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(RX_CHAR_UUID);

        if (RxChar == null) {
            logError("Rx charateristic not found!");
            broadcastAction(".md.NRF.DEVICE_DOES_NOT_SUPPORT_UART");
            return false;
        }

        RxChar.setValue(txvalue);
        // The write type is changed only for no-response mode. Otherwise it stays whatever the
        // characteristic already carries.
        if (!MiaodouKeyAgent.writeWithResponse) {
            RxChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        }


        // True means the stack queued the write, not that the device received it. The result
        // arrives in onCharacteristicWrite.
        boolean status = bluetoothGatt.writeCharacteristic(RxChar);

        if (!status) {
            Logger.warn(TAG, "Write data failed!");
        }
        return status;
    }

    public void disconnect() {
        Logger.debug(TAG, "Disconnect executed");
        // Any exception is ignored, including one from a null GATT. The outcome is reported
        // through the DISCONNECTED callback branch.
        try {
            bluetoothGatt.disconnect();
        } catch (Exception e) {

        }

    }

    /**

     * After using a given Bluetooth mNRFBluetoothGatt, should be called so resources are

     * released properly.

     */

    public void close() {
        // Safe to call repeatedly. Nulling the field makes the next connect create a new GATT and
        // skip quick reconnect.
        if (bluetoothGatt == null) {
            return;
        }
        Logger.debug(TAG, "mNRFBluetoothGatt close");
        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    public void reset() {
        if (bluetoothGatt == null) {
            return;
        }

        try {

            Logger.debug(TAG, "Reset , disconnect executed!");

            // Disconnects without closing. The GATT is closed later by the disconnect callback
            // when quick reconnect is off, or by connectGatt's leftover check.
            bluetoothGatt.disconnect();

            if (handler != null) {
                handler.removeCallbacks(discoverRunnable);
            }


            // Blocks for 500 ms so the disconnect can take effect before the caller continues.
            CommonUtil.sleep(500L);

        } catch (Exception e) {
            Logger.warn(TAG, "Gatt already been disconnected");
        }

        // Clearing the address stops the next connect from reusing this GATT through quick
        // reconnect.
        deviceAddress = null;
    }

    public void enableTxNotification() {
        if (bluetoothGatt == null) {
            Logger.warn(TAG, "Gatt not inited!");
            return;
        }

        BluetoothGattService RxService = bluetoothGatt.getService(UART_SERVICE_UUID);
        if (RxService == null) {
            logError("Rx service not found!");
            broadcastAction(".md.NRF.DEVICE_DOES_NOT_SUPPORT_UART");
            return;
        }
        BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(BaseUartService.TX_CHAR_UUID);
        if (TxChar == null) {
            logError("Tx charateristic not found!");
            broadcastAction(".md.NRF.DEVICE_DOES_NOT_SUPPORT_UART");
            return;
        }

        // Enabling notifications locally is not enough on its own. The CCCD write below tells the
        // peer to send them, and onDescriptorWrite reports completion.
        bluetoothGatt.setCharacteristicNotification(TxChar, true);


        BluetoothGattDescriptor descriptor = TxChar.getDescriptor(BaseUartService.CLIENT_CONFIG_UUID);
        // If the descriptor is absent, only local notification is enabled and no WRITE_DES_DONE
        // broadcast follows.
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (bluetoothGatt.writeDescriptor(descriptor)) {
                Logger.debug(TAG, "writeDescriptor done");
            } else {
                Logger.debug(TAG, "writeDescriptor failed");
            }
        }


    }


}
