/*
 * Drives Bluetooth door unlocking with one key at a time, keeping all state in static fields.
 * Callers run init, registerBluetooth and setActionListener, then pass a key to openDoor or
 * openDoorByRaw, or shake the phone. startOpenDoorFlow then posts openDoorTask, which connects
 * according to the key's class. The Bluetooth listener sends the encoded request once connected,
 * gathers reply bytes until a tail check passes, and lets finishParsing report through the
 * listener. The flags openingDoor, scanning, connecting and pickingKey are shared by every path
 * and block re-entry. Each result is saved as an open record, uploaded at once when online or
 * written to a file that init later uploads.
 */
package com.dalretec.miaodou.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.dalretec.miaodou.sdk.common.util.ArrayUtil;
import com.dalretec.miaodou.sdk.common.util.AppConfig;
import com.dalretec.miaodou.sdk.common.util.CommonUtil;
import com.dalretec.miaodou.sdk.common.util.JsonUtil;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.common.util.NativeCryptUtil;
import com.dalretec.miaodou.sdk.common.util.ProguardChecker;
import com.dalretec.miaodou.sdk.core.bluetooth.BluetoothConfig;
import com.dalretec.miaodou.sdk.core.bluetooth.BluetoothListener;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.bluetooth.MDBluetoothManager;
import com.dalretec.miaodou.sdk.core.model.FirstUse;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.dalretec.miaodou.sdk.core.model.OpenDoorInfo;
import com.dalretec.miaodou.sdk.core.parser.PacketEncoder;
import com.dalretec.miaodou.sdk.core.protocol.MDKeyProtocol;
import com.dalretec.miaodou.sdk.core.protocol.MDNativeKeyUtil;
import com.dalretec.miaodou.sdk.core.storage.FileStore;
import com.dalretec.miaodou.sdk.core.storage.RecordStore;
import com.dalretec.miaodou.sdk.core.upload.RegOpenLogTask;
import com.dalretec.miaodou.sdk.core.upload.SdkServiceTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MiaodouKeyAgent {
    /**
     * Substrings that classifyKey looks for in the trimmed, upper-cased token; a token that
     * contains this one is checked for "MDA".
     */
    private static String mdKeyword = "MD";
    /**
     * When a token contains this substring, the BLZX rule in classifyKey takes precedence over the
     * MD rule.
     */
    private static String blzxKeyword = "BLZX";
    /**
     * Read by sendData for classes 4 and 6: when true, blocks are queued and flushed with
     * sendPendingWrites; when false, each block is written directly with the write delay in
     * between.
     */
    public static boolean writeWithResponse = true;
    /**
     * Loaded from the manifest meta-data MIAODOU_APP_KEY during init. When it is empty, openDoor
     * and the shake path report -1000, and createKey copies it into each key's pairKey.
     */
    private static volatile String appKey;
    private static boolean initialized = false;
    private static volatile boolean libraryLoaded = false;
    /**
     * The key of the run in progress, set by openDoor and startOpenDoorFlow and read by the task,
     * listener, send and parse steps.
     */
    protected static MDVirtualKey currentKey;
    /**
     * Holds the key a discovery returned while connecting was set; scanDevice hands it out instead
     * of scanning until DISCOVERY_EXPIRED_MS has passed.
     */
    protected static MDVirtualKey foundKey;
    private static MDActionListener actionListener;
    /**
     * Delay that scheduleTimeout posts timeoutRunnable with; every received packet cancels it.
     */
    private static int timeoutMillis = 8000;
    private static MDBluetoothManager bluetoothManager;
    private static boolean scanning;
    private static boolean connecting;
    /**
     * Set by startOpenDoorFlow and cleared by notifyError (except for -2028) and by
     * onOpenDoorComplete. While it is set, new open, scan and shake requests only log the busy
     * message.
     */
    private static boolean openingDoor;
    /**
     * Set when a shake starts discovery; it makes onMessage check expiry and enabled state and arm
     * the timeout before opening the discovered key.
     */
    private static boolean shakeMode;
    /**
     * Allows one automatic reconnect in onError; openDoor and onMessage clear it for each new run.
     */
    private static boolean retried;
    /**
     * Set by scanDevice so that the next discovered key goes to onKeyAdded instead of starting an
     * unlock.
     */
    private static boolean pickingKey;
    /**
     * Reply buffer built across notifications; it is dropped on disconnect and after
     * finishParsing.
     */
    private static byte[] receivedBytes;
    /**
     * Shake and scanDevice do nothing while this is null, and the shake path also needs at least
     * one entry.
     */
    public static List<MDVirtualKey> keyList;
    //  判断是否开启摇一摇找门功能
    private static boolean shakeEnabled;
    private static boolean bluetoothRegistered;
    private static Context appContext;
    private static SensorManager sensorManager;

    /**
     * Read by connectNrfDevice and connectCsrDevice: when false they report -2024 instead of
     * connecting.
     */
    public static boolean bleReady;
    private static Vibrator vibrator;
    /**
     * Compared with the absolute value of each accelerometer axis in m/s²; for example x = 17.2
     * counts as a shake, while gravity alone, about 9.8, never does.
     */
    private static int shakeThreshold = 16;
    /**
     * init starts this on a new thread so stored open records are uploaded off the caller's
     * thread.
     */
    private static Runnable syncRecordsRunnable = new Runnable() {
        @Override
        public void run() {
            syncSavedOpenRecords();
        }
    };
    /**
     * Set when a discovery arrives during connecting. With a 10000 ms expiry, a scan 9000 ms later
     * reuses foundKey, while one 10001 ms later starts a new discovery.
     */
    private static long lastDiscoveryTime = 0;
    private static final long DISCOVERY_EXPIRED_MS = 10000;
    /**
     * Taken just before each connect; onOpenDoorComplete subtracts it from lastResponseTime to get
     * the time recorded for the unlock.
     */
    private static long openStartTime;
    /**
     * Updated on every received packet, on every reported error and on a retry; startOpenDoorFlow
     * uses it to keep runs at least 5000 ms apart.
     */
    private static long lastResponseTime;
    /**
     * Marks that a time result is in place. DefaultTimeTask writes the fallback flag only while
     * this is false, and fetchNetworkTime sets it on every exit path it reaches.
     */
    private static boolean timeSettled;

    /**
     * Validity 0 and 3 take the cj path, 4 and 6 the nrf path with a time fetch, and 5 the csr
     * path. A key with no doorId is scanned for instead of connected. Nothing happens when Bluetooth is
     * off, so only the timeout reports that case.
     */
    private static Runnable openDoorTask = new Runnable() {
        @Override
        public void run() {
            Logger.debug("MiaodouKeyAgent", "openDoorRunnable");
            switch (currentKey.validity) {
                case 0:
                case 3:
                    if (bluetoothManager.isBluetoothEnabled()) {
                        if (CommonUtil.isNotEmpty(currentKey.doorId)) {
                            Logger.debug("MiaodouKeyAgent", "Connect cj begin");
                            MDKeyProtocol.getInstance().buildRequest(currentKey, timeFlag, networkTime);
                            // The clock starts here, so the recorded duration covers the connect,
                            // the write and the reply.
                            openStartTime = System.currentTimeMillis();
                            connectCjDevice();
                        } else {
                            // Without a door address, the manager scans by key, and discovered
                            // keys come back through onMessage.
                            bluetoothManager.scanForKey(currentKey);
                        }
                    }
                    break;
                case 4:
                case 6:
                    if (bluetoothManager.isBluetoothEnabled()) {
                        if (CommonUtil.isNotEmpty(currentKey.doorId)) {
                            // The 500 ms fallback is armed before the fetch thread starts, so the
                            // connect goes ahead without waiting on the network; the request later
                            // uses whatever time values are present when sendData runs.
                            scheduleTimeTask();
                            //获取网络时间
                            startTimeSync();
                            Logger.debug("MiaodouKeyAgent", "Connect nrf begin");
                            openStartTime = System.currentTimeMillis();
                            connectNrfDevice();
                        } else {
                            bluetoothManager.scanForKey(currentKey);
                        }
                    }
                    break;
                case 5:
                    if (bluetoothManager.isBluetoothEnabled()) {
                        if (CommonUtil.isNotEmpty(currentKey.doorId)) {
                            Logger.debug("MiaodouKeyAgent", "Connect csr begin");
                            openStartTime = System.currentTimeMillis();
                            connectCsrDevice();
                        } else {
                            bluetoothManager.scanForKey(currentKey);
                        }
                    }
                    break;
                default:
                    // An unlisted validity starts no connection and only zeroes openStartTime.
                    openStartTime = 0;
                    break;


            }
        }
    };
    /**
     * Both handlers are built with no Looper argument, so they post to the thread on which this
     * class is first initialized.
     */
    private static Handler doorHandler = new Handler();
    private static Handler timeoutHandler = new Handler();
    private static Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug("MiaodouKeyAgent", "sdk open door time out");
            // Ends a run that received no data in time: it resumes services, stops the transport
            // and reports -2022, which also clears openingDoor through notifyError.
            bluetoothManager.resumeServices();
            bluetoothManager.stopBleTransport();
            scanning = false;
            notifyError(1008,
                    -2022,
                    currentKey);
        }
    };


    /**
     * For 4 and 6 the NRF notification is enabled here, and sending is reached only through
     * onReady once its descriptor is written. Every other case, including a null key, writes
     * after the configured delay.
     */
    private static BluetoothListener bluetoothListener = new BluetoothListener() {
        @Override
        public void onConnected() {
            connecting = false;
            if (currentKey != null) {
                switch (currentKey.validity) {
                    case 4:
                    case 6:
                        bluetoothManager.enableNrfNotification();
                        Logger.debug("MiaodouKeyAgent", "Device connected and write begin");
                        break;
                    default:
                        // Sleeps the configured write delay on the calling thread before the first
                        // write.
                        CommonUtil.sleep(BluetoothConfig.getWriteDelay());
                        Logger.debug("MiaodouKeyAgent", "Device connected and write begin");
                        sendData();
                        break;
                }
            } else {
                CommonUtil.sleep(BluetoothConfig.getWriteDelay());
                Logger.debug("MiaodouKeyAgent", "Device connected and write begin");
                sendData();

            }
        }

        @Override
        public void onReady() {
            Log.i("MiaodouKeyAgent", "BLE write des done");
            sendData();
        }

        @Override
        public void onError(int status) {
            Logger.error("MiaodouKeyAgent", "Connect or write error,code:" + status +
                    " had retry " + retried);
            // Only the first -2004 or -2015 of a run triggers a retry. Because lastResponseTime
            // has just been set to now, -2015 waits about 5000 ms in startOpenDoorFlow, while
            // -2004 re-posts after 100 ms.
            if (!retried &&
                    (status == -2004 ||
                            status == -2015)) {
                retried = true;
                scanning = false;
                connecting = false;
                openingDoor = false;
                lastResponseTime = System.currentTimeMillis();
                Logger.debug("MiaodouKeyAgent", "Retry connect!");
                switch (status) {
                    case -2004:
                        startOpenDoorFlow(currentKey, false);
                        break;
                    case -2015:
                        startOpenDoorFlow(currentKey, true);
                        break;
                }
                return;
            }
            // Other errors, or a second failure, are reported only when connecting is false; then
            // the transport restarts and the scan flags clear.
            if (!connecting) {
                notifyError(1008, status, currentKey);
            }
            bluetoothManager.startBleTransport();
            scanning = false;
            connecting = false;
        }

        @Override
        public void onMessage(Object msg) {
            if (msg instanceof MDVirtualKey) {
                MDVirtualKey key = (MDVirtualKey) msg;
                // Checked in order: a pending connect stores the key in foundKey, a pick request
                // hands it to onKeyAdded, and only otherwise does the key start an unlock.
                if (connecting) {
                    foundKey = key;
                    scanning = false;
                    connecting = false;
                    lastDiscoveryTime = System.currentTimeMillis();
                    return;
                }
                if (pickingKey) {
                    if (actionListener != null) {
                        actionListener.onKeyAdded(key);
                    }
                    pickingKey = false;
                    return;
                }
                if (shakeMode) {
                    // In shake mode, an expired or disabled key ends the scan with -3002 instead
                    // of connecting.
                    if (MDNativeKeyUtil.isExpired(key) || !key.enabled) {
                        scanning = false;
                        notifyError(1008, -3002, key);
                        return;
                    }
                    Logger.debug("MiaodouKeyAgent", "Shake shake discoveryed");
                    retried = false;
                    scheduleTimeout();
                } else {
                    Logger.debug("MiaodouKeyAgent", "on discovery and connect item");
                    retried = false;
                }
                // waitTalk is true, so the task is delayed until 5000 ms after the last response.
                startOpenDoorFlow(key, true);
            } else {
                Logger.error("MiaodouKeyAgent", "Discovery is not a instance of MDVirtualKey");
                // A message that is not a key is reported as -2009 only when a listener exists;
                // the scan and pick flags clear either way.
                if (actionListener != null) {
                    notifyError(1008, -2009, null);
                }
                scanning = false;
                pickingKey = false;
            }
        }

        @Override
        public void onDeviceReady() {
            // A pick or scan that ends here is reported as -2009 under 1009, and any other case as
            // -2003 under 1008; notifyError itself stays silent while connecting is set.
            if (pickingKey) {
                notifyError(1009, -2009, null);
                pickingKey = false;
            } else if (actionListener != null && !connecting) {
                if (scanning) {
                    notifyError(1009, -2009, null);
                } else {
                    notifyError(1008, -2003,
                            null);
                }
            } else if (!connecting) {
                Log.e("MiaodouKeyAgent", "Error: Is listener inited?");
            }
            bluetoothManager.startBleTransport();
            scanning = false;
            connecting = false;
        }

        @Override
        public void onDisconnected() {
            // Drops any partial reply, then stops or pauses services according to the config, and
            // tells the listener through onFailure.
            receivedBytes = null;
            if (BluetoothConfig.shouldStopServices()) {
                bluetoothManager.stopServices();
            } else {
                bluetoothManager.pauseServices();
            }
            scanning = false;
            if (actionListener != null) {
                actionListener.onFailure();
            }
        }

        @Override
        public void onDataReceived(byte[] data, int length) {
            // The timeout is cancelled on any arrival, even a null one, so a read error does not
            // also produce -2022.
            timeoutHandler.removeCallbacks(timeoutRunnable);
            if (data == null) {
                Logger.error("MiaodouKeyAgent", "Data read error");
                return;
            }
            String raw = CommonUtil.toHex(data);
            // Only the first 160 hex characters are logged, to keep log lines short.
            Logger.debug("MiaodouKeyAgent", "Read message back" +
                    (raw.length() > 160 ? raw.substring(0, 160) : raw));
            lastResponseTime = System.currentTimeMillis();
            handleResponse(data, length);
        }
    };
    private static SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            int sensorType = event.sensor.getType();
            float[] values = event.values;

            // Any single axis over the threshold counts; during an unlock it only logs busy, and
            // an empty app key reports -1000.
            if (sensorType == Sensor.TYPE_ACCELEROMETER &&
                    (Math.abs(values[0]) > shakeThreshold ||
                            Math.abs(values[1]) > shakeThreshold ||
                            Math.abs(values[2]) > shakeThreshold)) {
                if (openingDoor) {
                    showBusyMessage();
                } else {
                    if (TextUtils.isEmpty(appKey)) {
                        Logger.error("MiaodouKeyAgent", "APP_KEY can not be empty");
                        notifyError(1008,
                                -1000,
                                currentKey);
                    } else {
                        // Message 1 moves the scan start onto shakeHandler's thread instead of the
                        // sensor callback.
                        shakeHandler.sendEmptyMessage(1);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    private static Handler shakeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (keyList == null) {
                    Logger.error("MiaodouKeyAgent", "key list is null");
                    return;
                }
                // Clearing connecting makes onMessage treat the next discovery as an unlock
                // instead of storing it in foundKey.
                if (connecting) {
                    connecting = false;
                }
                Logger.debug("MiaodouKeyAgent", "shake shake in");
                // Discovery starts only when idle, with keys loaded, Bluetooth on and shake
                // enabled; it then vibrates for 500 ms and reports onSuccess.
                if (!scanning && keyList != null && keyList.size() > 0 &&
                        bluetoothManager.isBluetoothEnabled() && shakeEnabled) {
                    scanning = true;
                    shakeMode = true;
                    vibrator.vibrate(500);
                    bluetoothManager.startDiscovery();
                    if (actionListener != null) {
                        actionListener.onSuccess();
                    }
                } else {
                    Logger.debug("MiaodouKeyAgent",
                            "shake shake ingroned isScaning ? " + scanning + " ");
                    // When shake is enabled but one of the other conditions fails while idle,
                    // -2013 is reported.
                    if (!scanning && shakeEnabled) {
                        notifyError(1008,
                                -2013,
                                null);

                    }

                }
            }

        }
    };
    /**
     * fetchNetworkTime sets this to "001000" once a server time is stored; every other path sets
     * it to "000000". buildRequest receives it together with networkTime.
     */
    private static String timeFlag = "000000";
    private static long networkTime = 0;
    private static Timer timeTimer = null;
    private static DefaultTimeTask timeTask = null;
    private static final Object timeLock = new Object();

    /**
     * Resets to the local clock and the "000000" flag, clears timeSettled, and then fetches on a
     * separate thread.
     */
    public static void startTimeSync() {
        timeSettled = false;
        timeFlag = "000000";
        networkTime = System.currentTimeMillis();
        new TimeSyncThread().start();
    }

    public static long getNetworkTime() {
        return networkTime;
    }

    public static String getTimeFlag() {
        return timeFlag;
    }

    /**
     * Cancels any earlier timer and task so that only one fallback is pending, then fires it once
     * after 500 ms on a daemon timer.
     */
    public static void scheduleTimeTask() {

        if (timeTask != null) {
            timeTask.cancel();
            timeTask = null;
        }
        if (timeTimer != null) {
            timeTimer.cancel();
            timeTimer.purge();
            timeTimer = null;
        }
        timeTimer = new Timer("GETCURRENTTIME", true);
        timeTask = new DefaultTimeTask();
        timeTimer.schedule(timeTask, 500);
    }

    private static class TimeSyncThread extends Thread {
        @Override
        public void run() {
            super.run();
            fetchNetworkTime();
        }
    }

    /**
     * Runs 500 ms after scheduleTimeTask. If the fetch has not yet set timeSettled, it forces
     * timeFlag to "000000", so the request falls back to the local clock that startTimeSync stored
     * in networkTime.
     */
    static class DefaultTimeTask extends TimerTask {
        @Override
        public void run() {
            synchronized (timeLock) {
                if (timeSettled) {
                    return;
                }
                timeFlag = "000000";
                timeSettled = true;
            }
        }
    }

    /**
     * Sends a GET request with a 300 ms connect timeout; on HTTP 200 it stores the response's Date
     * header in milliseconds as networkTime, under timeLock.
     */
    private static void fetchNetworkTime() {
        long serverDate;
        HttpURLConnection conn=null;
        try {
            URL url=new URL("https://www.baidu.com/index.html");
            Logger.debug("MiaodouKeyAgent", "openConnection: ");
            conn=(HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(300);
            conn.connect();
            if (200==conn.getResponseCode()){
                Logger.debug("MiaodouKeyAgent", "200 == conn.getResponseCode: ");
                serverDate=conn.getDate();
                synchronized (timeLock) {
                    networkTime = serverDate;
                    timeFlag = "001000";
                    timeSettled = true;
                }
            }
        } catch (Exception e) {
            Logger.debug("MiaodouKeyAgent", "Exception: ");
            timeFlag = "000000";
        } catch (Error e) {
            // an error is only passed on while the time result is still pending
            if (timeSettled) {
                return;
            }
            timeSettled = true;
            throw e;
        } finally {
            if(conn!=null){
                conn.disconnect();
            }
        }
        // After a non-200 reply or a caught exception, this marks the result settled so the
        // pending fallback leaves timeFlag alone.
        if(timeSettled){
            return;
        }
        timeSettled = true;

    }

    /**
     * The checks run in order: a null key list, a pending connect (cleared and answered with
     * onSuccess), a busy unlock, and a cached foundKey less than 10 s old. Only after them does a
     * discovery start, with pickingKey set so its result goes to onKeyAdded.
     */
    public static void scanDevice() {
        Logger.debug("MiaodouKeyAgent", "Scan Device");
        if (keyList == null) {
            Logger.error("MiaodouKeyAgent", "key list is null");
            return;
        }
        if (connecting) {
            connecting = false;
            if (actionListener != null) {
                actionListener.onSuccess();
            }
            return;
        }
        if (openingDoor) {
            showBusyMessage();
            return;
        }
        if (foundKey != null && !isDiscoveryExpired()) {
            Logger.debug("MiaodouKeyAgent", "Already got a key!");
            if (actionListener != null) {
                actionListener.onKeyAdded(foundKey);
            }
            return;
        }
        if (!scanning) {
            scanning = true;
            pickingKey = true;
            foundKey = null;
            Logger.debug("MiaodouKeyAgent", "Scan device begin");
            bluetoothManager.startDiscovery();
            if (actionListener != null) {
                actionListener.onSuccess();
            }
        }
    }

    /**
     * Returns without any callback while connecting is set or for -2006. For -2028 the run keeps
     * going, while every other code ends it. Both listener callbacks fire and a record is saved
     * only when a listener is set. Services stop here only when the config's shouldStopServices is
     * false, the opposite of onDisconnected.
     */
    private static void notifyError(int operation, int error, MDVirtualKey key) {
        Log.e("MiaodouKeyAgent", "onErrorAdapter " + error);
        if (connecting) return;
        if(error == -2006){
            Logger.debug("MiaodouKeyAgent", "DEVICE_DISCONNECT");
            return;
        }
        lastResponseTime = System.currentTimeMillis();

        if (error != -2028) {
            openingDoor = false;
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        if (actionListener != null) {
            actionListener.onActionResult(operation, error);
            actionListener.onKeyResult(operation, error, key);
            // The error code goes into the third parameter, and the first parameter gets 0.
            saveOpenDoorRecord(0, 0, error);
        }
        if (!BluetoothConfig.shouldStopServices() && bluetoothManager != null) {
            bluetoothManager.stopServices();
        }
    }

    /*解析钥匙数据*/
    public static synchronized MDVirtualKey createKey(Context context, String macAdress, String
            keyValidity, String keyTime, String
                                                              keyData) {
        // keyData is split on "&#". With at least 7 parts, they map as: 0 keyId, 1 secret, 2
        // keyCode, 3 encrypted keyStart, 4 encrypted keyName, 5 doorId, 6 token. With fewer parts,
        // only mac, type and expiry are set.
        MDVirtualKey key = new MDVirtualKey();
        if (CommonUtil.isNotEmpty(keyData)) {
            String[] values = keyData.split("&#");
            key.deviceMac = macAdress;
            key.keyType = keyValidity;
            key.expireTime = keyTime;
            if (values.length >= 7) {
                try {
                    key.keyId = values[0];
                    key.doorId = values[5];
                    key.keyCode = values[2];
                    // Both fields are decrypted using keyId padded by padToLength as the key.
                    key.keyStart = NativeCryptUtil.decrypt(MDVirtualKey.padToLength(key.keyId), values[3]);
                    key.keyName = NativeCryptUtil.decrypt(MDVirtualKey.padToLength(key.keyId), values[4]);
                    Log.e("TAG", "key.id: " + key.keyId);
                    key.secret = values[1];
                    key.remark = key.getNativeKey();
                    key.pairKey = appKey;
                    context.getPackageName();
                    key.token = values[6];
                    classifyKey(key);
                    Logger.info("MiaodouKeyAgent", "key id: " + key.token + " type: " + key
                            .validity);
                    // Today is packed as YEAR*10000 + month*100 + day, so the secret is compared
                    // as an integer of that form; when today's value is larger, the key is
                    // revoked.
                    int currentTime = Calendar.getInstance().get(Calendar.YEAR) * 10000 +
                            (Calendar.getInstance().get(Calendar.MONTH) + 1) * 100 +
                            Calendar.getInstance().get(Calendar.DAY_OF_MONTH
                            );
                    if (key.secret != null && currentTime > Integer.valueOf(key.secret).intValue()) {
                        key.revoked = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return key;
    }

    public static synchronized void init(Context context) {
        Log.w("MiaodouKeyAgent", "Miaodou SDK version 1.1.5.6.2017070201 init begin, Package " +
                "name: " + context.getPackageName());
        Logger.debug("MiaodouKeyAgent", "Miaodou Sdk init time: " + Calendar.getInstance().get
                (Calendar.YEAR) + (Calendar.getInstance().get(Calendar.MONTH) +
                1) + Calendar.getInstance().get
                (Calendar.DAY_OF_MONTH) + Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        // When the checker returns true, -4001 is reported under 1010 and init stops before any
        // setup.
        ProguardChecker check = new ProguardChecker();
        if (check.isObfuscated()) {
            notifyError(1010, -4001, null);
            Log.e("MiaodouKeyAgent", "-keep public com.dalretec.miaodou.sdk.** { *;}");
            return;
        }
        Log.i("MiaodouKeyAgent", "Class name : " + check.getClass().getSimpleName());
        AppConfig.setPackageName(context.getPackageName());
        // A repeated init only re-registers the accelerometer listener, which release removes, and
        // returns.
        if (initialized) {
            if (sensorManager != null && vibrator != null) {
                sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor
                        .TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            }
            return;
        }
        // On the first init, the steps run in this order: app context, Bluetooth manager, native
        // library, app key, background upload of stored records, first-use report and sensor
        // registration. initialized is set last.
        appContext = context.getApplicationContext();
        if (appContext != null) {
            bluetoothManager = MDBluetoothManager.getInstance(appContext);
        }


        loadNativeLibrary();
        appKey = readAppKey(context);
        new Thread(syncRecordsRunnable).start();
        recordFirstUse();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor
                .TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        openStartTime = 0;
        lastResponseTime = 0;
        initialized = true;
    }

    /**
     * Clears the listener and shake, restarts the transport, releases services, and unregisters
     * the sensor and status receiver. initialized stays true, so a later init takes the short
     * path.
     */
    public static synchronized void release() {
        actionListener = null;
        shakeEnabled = false;
        resetBluetooth();
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener, sensorManager.getDefaultSensor
                    (Sensor.TYPE_ACCELEROMETER));
        }
        if(bluetoothManager != null){
            bluetoothManager.unregisterStatusReceiver();
        }
    }

    /*根据密钥开门*/
    public static synchronized void openDoorByRaw(Context context, String mac, String validity, String time, String rawData) {
        // A key that createKey marks as revoked is reported as -2018 without connecting.
        if (!initialized) {
            Log.e("MiaodouKeyAgent", "ERROR:Is sdk initialized?");
            return;
        }
        if (openingDoor) {
            showBusyMessage();
            return;
        }
        MDVirtualKey key = createKey(context, mac, validity, time, rawData);
        Logger.debug("MiaodouKeyAgent", " synchronized open door begin");
        if (!key.revoked) {
            openDoor(key);
        } else {
            notifyError(1008, -2018, key);
        }

    }
    public static void setActionListener(MDActionListener listener) {
        actionListener = listener;
    }

    /**
     * Runs once until resetBluetooth clears the flag. When the adapter is off, it asks the user to
     * enable it with request code 1028 and continues setup without waiting for the answer.
     */
    public static void registerBluetooth(Activity activity) {
        Logger.debug("MiaodouKeyAgent", "Reg bt begin");
        if (bluetoothManager == null){
            return;
        }
        if (bluetoothRegistered) return;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, 1028);
        }
        bluetoothManager.initBluetooth();
        bluetoothManager.registerStatusReceiver();
        bluetoothManager.setListener(bluetoothListener);
        bluetoothManager.startBleTransport();
        bluetoothRegistered = true;
    }

    /**
     * The checks run in order, each reporting its own code: null key (-3005, even before the init
     * check), busy, empty app key, expired key, no adapter, Bluetooth off, and empty door address.
     * Only then is the timeout armed and the flow started.
     */
    public static void openDoor(MDVirtualKey key) {
        if (key == null) {
            notifyError(1008,
                    -3005,
                    null);
            return;
        }

        if (!initialized) {
            Log.e("MiaodouKeyAgent", "ERROR:Is sdk initialized?");
            return;
        }
        if (openingDoor) {
            showBusyMessage();
            return;
        }
        Logger.debug("MiaodouKeyAgent", "Open door");
        connecting = false;
        classifyKey(key);
        currentKey = key;
        Logger.info("MiaodouKeyAgent", "Opendoor begin,key id: " + currentKey
                .token + " type: " + currentKey.validity);
        if (TextUtils.isEmpty(appKey)) {
            Logger.error("MiaodouKeyAgent", "APP_KEY can not be empty");
            notifyError(1008, -1000, key);
            return;
        }
        if (MDNativeKeyUtil.isExpired(key)) {
            notifyError(1008, -2018, key);
            return;
        }
        if (!hasBluetoothAdapter()) {
            notifyError(1008, -2019,
                    null);
            return;
        }
        if (!isBluetoothEnabled()) {
            Logger.error("MiaodouKeyAgent", "device's bluetooth not open");
            notifyError(1008, -2002, key);
            return;
        }
        if (TextUtils.isEmpty(key.doorId)) {
            Logger.error("MiaodouKeyAgent", "target device's mac address is empty");
            notifyError(1008, -2001, key);
            return;
        }
        retried = false;
        scheduleTimeout();
        startOpenDoorFlow(key, true);

    }

    /**
     * Removes any pending task so only one is queued. For example, with the last response 1200 ms
     * ago the task is posted after 3800 ms, and with none for 5000 ms or more it runs at once;
     * without waitTalk it runs after 100 ms.
     */
    private static void startOpenDoorFlow(MDVirtualKey key, boolean waitTalk) {
        Logger.debug("MiaodouKeyAgent", "OpenDoorFlowBegin begin");
        openingDoor = true;
        classifyKey(key);
        currentKey = key;
        if (openDoorTask != null) {
            doorHandler.removeCallbacks(openDoorTask);
        }
        if (waitTalk) {
            long elapsed = System.currentTimeMillis() - lastResponseTime;
            if (elapsed < 5000) {
                doorHandler.postDelayed(openDoorTask, 5000 - elapsed);
            } else {
                doorHandler.post(openDoorTask);
            }
        } else {
            doorHandler.postDelayed(openDoorTask, 100);
        }
    }


    /**
     * Results in 4 for a BLZX token that also contains BLZXC or BLZXH, or for an MD token without
     * MDA; everything else, including a null or empty token, results in 3. For example, "md7"
     * becomes 4 after upper-casing, and "MDA12" becomes 3.
     */
    private static void classifyKey(MDVirtualKey key) {
        if (key.token == null || key.token.length() == 0) {
            key.validity = 3;
        } else if (key.token.trim().toUpperCase().contains(blzxKeyword) ||
                key.token.trim().toUpperCase().contains(mdKeyword)) {
            if (key.token.trim().toUpperCase().contains(blzxKeyword)
                    ? key.token.trim().toUpperCase().contains("BLZXC") ||
                            key.token.trim().toUpperCase().contains("BLZXH")
                    : !key.token.trim().toUpperCase().contains("MDA")) {
                key.validity = 4;
            } else {
                key.validity = 3;
            }
        } else {
            key.validity = 3;
        }
    }

    /**
     * Pairs the first 12 characters with colons, so "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6".
     * Input that is shorter or already contains a colon returns null.
     */
    private static String formatMac(String originStr) {

        StringBuilder newMac = new StringBuilder();
        if (CommonUtil.isNotEmpty(originStr) && originStr.length() >= 12) {
            if (originStr.indexOf(":") == -1) {
                newMac.append(originStr.substring(0, 2))
                        .append(":").append(originStr.substring(2, 4)).append(":").append(originStr
                        .substring(4, 6)).append(":").append(originStr.substring(6, 8)).append(":")
                        .append(originStr.substring(8, 10)).append(":").append(originStr.substring
                        (10, 12));
                return newMac.toString();
            }
        }
        return null;
    }

    /**
     * True once more than 10000 ms have passed since lastDiscoveryTime; at startup it is 0, so the
     * result is true.
     */
    private static boolean isDiscoveryExpired() {
        return System.currentTimeMillis() - lastDiscoveryTime > DISCOVERY_EXPIRED_MS;
    }

    private static void handleResponse(byte[] data, int receivedLength) {
        if (currentKey != null) {
            switch (currentKey.validity) {
                //cj data
                case 0:
                case 3:
                    // For classes 0 and 3, chunks are appended until the buffer is over 8 bytes
                    // and its last four bytes read as "95B4". Then the first 4 and last 4 bytes
                    // are stripped; for example, a 20-byte buffer keeps indexes 4 to 15.
                    byte[] buff = ArrayUtil.subArray(data, 0, receivedLength);
                    if (buff != null) {
                        receivedBytes = ArrayUtil.concat(receivedBytes, buff);
                    }
                    if (receivedBytes == null) {
                        return;
                    }
                    if (receivedBytes.length > 8) {
                        String tail = new String(ArrayUtil.subArray(receivedBytes, receivedBytes
                                .length - 4, 4));
                        if (CommonUtil.isNotEmpty(tail) && tail.equals("95B4")) {
                            receivedBytes = ArrayUtil.subArray(receivedBytes, 4, receivedBytes
                                    .length - 8);
                            finishParsing();
                        }
                    }
                    break;
                case 4:
                case 5:
                case 6:
                    // For classes 4 to 6, each packet is appended by appendBlock, but the checksum
                    // is read from the latest packet only. "FF", "03" or "00" finishes parsing,
                    // and anything else reports -2007 at once.
                    receivedBytes = PacketEncoder.appendBlock(receivedBytes, data);
                    Logger.debug("MiaodouKeyAgent", "Final parsing resbytes " + CommonUtil
                            .toHex(receivedBytes));
                    if (receivedBytes == null) {
                        notifyError(1008, -2007,
                                currentKey);
                        return;
                    }
                    String tail = PacketEncoder.parseChecksum(data);
                    Logger.debug("MiaodouKeyAgent", "Parsed tair" + tail);
                    if (CommonUtil.isNotEmpty(tail) && (tail.equals("FF") || tail.equals("03") ||
                            tail.equals
                                    ("00"))) {
                        finishParsing();
                    } else {
                        Logger.debug("MiaodouKeyAgent", "Parsing failed");
                        notifyError(1008, -2007,
                                currentKey);
                    }
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Only logs; the caller receives no callback for a rejected request.
     */
    private static void showBusyMessage() {
        Logger.error("MiaodouKeyAgent", "当前正在开门,请稍候...");
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Any exception is swallowed, including one from a manager that has not yet been created
     * before init.
     */
    private static void resetBluetooth() {
        try {
            bluetoothManager.startBleTransport();
            bluetoothManager.releaseServices();
            bluetoothRegistered = false;
        } catch (Exception localException) {
        }
    }

    /**
     * Removes before posting, so a restarted run never has two timeouts pending.
     */
    private static void scheduleTimeout() {
        timeoutHandler.removeCallbacks(timeoutRunnable);
        timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    /**
     * Unlike the nrf and csr paths, this one checks neither bleReady nor the formatted address,
     * and it passes the key along to the manager.
     */
    private static void connectCjDevice() {
        String newMac = formatMac(currentKey.doorId);
        Logger.debug("MiaodouKeyAgent", "connect cj + " + newMac);
        bluetoothManager.connectDevice(newMac, currentKey);
    }

    private static void connectNrfDevice() {
        String newMac = formatMac(currentKey.doorId);
        // An unusable address reports -2001 only when bleReady is true; otherwise -2024 takes
        // precedence.
        if (!CommonUtil.isNotEmpty(newMac) || !bleReady) {
            notifyError(1008,
                    bleReady ? -2001 :
                            -2024,
                    currentKey);
            return;
        }
        bluetoothManager.connectNrf(newMac);
    }

    private static void connectCsrDevice() {
        String newMac = formatMac(currentKey.doorId);
        if (!CommonUtil.isNotEmpty(newMac) || !bleReady) {
            notifyError(1008,
                    bleReady ? -2001 :
                            -2024,
                    null);
            return;
        }
        bluetoothManager.connectCsr(newMac);
    }

    private static void onOpenDoorComplete(boolean openDoorSuccessStatus) {
        Log.i("MiaodouKeyAgent", "on complete");
        // The duration runs from openStartTime to the last response. Anything over 99999 ms, for
        // example when openStartTime is still 0, is recorded as 666666.
        long useTime = lastResponseTime - openStartTime;

        Logger.debug("MiaodouKeyAgent", "open door done, time spend: " + useTime);

        if (useTime > 4000) {
            Logger.debug("MiaodouKeyAgent", "Take too much time");
        }
        if (useTime > 99999) {
            Logger.debug("MiaodouKeyAgent", "Time error, done at " + lastResponseTime + " begin " +
                    "at " + openStartTime);
            useTime = 666666;
        }
        saveOpenDoorRecord(1, useTime, 0);
        openingDoor = false;
        // Services are stopped 500 ms later on shakeHandler's thread, and the listener is then
        // told through onKeyEvent; finishParsing calls this only when a listener exists.
        shakeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bluetoothManager.stopServices();
            }
        }, 500);
        actionListener.onKeyEvent(1008, currentKey);
    }

    /**
     * For each stored id, the file content is wrapped in brackets and uploaded under that id, and
     * ids whose file is missing are removed. The counter is incremented before the check, so at
     * most 99 files are sent per call.
     */
    private static synchronized void syncSavedOpenRecords() {
        RecordStore recordStore = new RecordStore(appContext);
        String ids = recordStore.joinKeys();
        Logger.debug("MiaodouKeyAgent", "ids: " + ids);
        int index = 0;
        for (String id : recordStore.getKeys()) {
            Logger.debug("MiaodouKeyAgent", "id is " + id);
            FileStore fileUtil = new FileStore(appContext,
                    id);
            if (fileUtil.exists()) {
                Logger.debug("MiaodouKeyAgent", "sync open door info, file exist: " + fileUtil
                        .exists());
                String fileContent = fileUtil.readFile();
                String params = " [ " + fileContent + " ] ";
                index++;
                if (index < 100) {
                    new RegOpenLogTask(appContext, null).start(new String[]{params, id});
                }
            } else {
                recordStore.removeRecord(id);
                Logger.debug("MiaodouKeyAgent", "File " + id + "not exist");
            }
        }
    }

    /**
     * The record is named after the current time in milliseconds. When addRecord fails, nothing is
     * stored. When online, the JSON is uploaded at once; otherwise it is written to a file that
     * syncSavedOpenRecords later sends.
     */
    private static void saveOpenDoorRecord(int result, long openTime, int errorCode) {
        RecordStore recordStore = new RecordStore(appContext);
        String fileName = String.valueOf(System.currentTimeMillis());
        if (recordStore.addRecord(fileName)) {
            OpenDoorInfo openDoorInfo = OpenDoorInfo.create(currentKey, result,
                    openTime, errorCode);
            if (CommonUtil.isOnline(appContext)) {
                Logger.debug("MiaodouKeyAgent", "Open door saved");
                String content = JsonUtil.toJson(openDoorInfo);
                String params = " [ " + content + " ] ";
                new RegOpenLogTask(appContext, null).start(new String[]{params, fileName});
            } else {
                FileStore fileUtil = new FileStore(appContext, fileName);
                fileUtil.writeFile(JsonUtil.toJson(openDoorInfo));
            }
        } else {
            Logger.debug("MiaodouKeyAgent", "Add Open door saved failed");
        }
    }

    /**
     * The "USED" preference makes the first-use report go out once; the flag is committed right
     * after the task starts, whatever the task's result.
     */
    private static void recordFirstUse() {
        SharedPreferences sp = appContext.getSharedPreferences("USED", Context.MODE_PRIVATE);
        if (!sp.getBoolean("USED", false)) {
            String fileName = String.valueOf(System.currentTimeMillis());
            String content = JsonUtil.toJson(FirstUse.create(appContext,
                    readAppKey(appContext)));
            Logger.debug("MiaodouKeyAgent", content);
            new SdkServiceTask(appContext, null).start(new String[]{content, fileName});
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean("USED", true);
            e.commit();
        }
    }

    /**
     * Dispatches on validity: 0 and 3 use the framed cj send, 4 and 6 the nrf block writes, and 5
     * the csr writes.
     */
    private static void sendData() {
        if (currentKey != null) {
            Logger.info("MiaodouKeyAgent", "！！！send begin " + (System.currentTimeMillis()
                    - openStartTime));
            switch (currentKey.validity) {
                case 0:
                case 3:
                    sendCjData();
                    break;
                case 4:
                case 6:
                    if (writeWithResponse) {
                        writeBlocksWithResponse();
                    } else {
                        writeBlocksWithoutResponse();
                    }
                    break;
                case 5:
                    writeCsrBlocks();
                    break;
                default:
                    break;
            }
        } else
            Logger.info("MiaodouKeyAgent", "Key error");
    }

    private static void sendCjData() {
        // The request is built again here, so it uses the time values present after the connect.
        byte[] buff = MDKeyProtocol.getInstance().buildRequest(currentKey, timeFlag, networkTime);
        if (buff != null) {
            try {
                buff = PacketEncoder.wrapFrame(buff);
                bluetoothManager.sendBytes(buff);
            } catch (IOException localIOException) {
                Logger.info("MiaodouKeyAgent", localIOException.toString());
            }
        }
    }

    private static void writeBlocksWithResponse() {
        byte[] request = MDKeyProtocol.getInstance().buildRequest(currentKey, getTimeFlag(), getNetworkTime());
        Logger.debug("MiaodouKeyAgent","get_isOverTime(): " + getTimeFlag());
        Logger.debug("MiaodouKeyAgent", "request: " + MDKeyProtocol.toHexString(request));
        // The request is cut into 16-byte blocks by integer division; a 48-byte request, for
        // example, is sent as blocks 0 to 2.
        int blockCount = request.length / 16;
        Logger.debug("MiaodouKeyAgent", "write data list size " + blockCount);
        // Clears any queued blocks from an earlier run before queuing this request, and
        // sendPendingWrites then starts the queue.
        bluetoothManager.clearPendingWrites();
        for (int i = 0; i < blockCount; i++) {
            byte[] block = PacketEncoder.getBlock(request, i);
            bluetoothManager.queueWrite(block);
        }
        bluetoothManager.sendPendingWrites();
    }

    private static void writeBlocksWithoutResponse() {
        byte[] request = MDKeyProtocol.getInstance().buildRequest(currentKey, timeFlag, networkTime);
        Log.e("MiaodouKeyAgent", Arrays.toString(request));
        int totalBlockCount = request.length / 16;
        Logger.debug("MiaodouKeyAgent", "write data without response, list size " +
                totalBlockCount);
        // Each block is written straight to the nrf device, with the configured delay between
        // writes.
        bluetoothManager.clearPendingWrites();
        for (int i = 0; i < totalBlockCount; i++) {
            byte[] block = PacketEncoder.getBlock(request, i);
            bluetoothManager.writeNrf(block);
            SystemClock.sleep(BluetoothConfig.getWriteDelay());
        }
        Logger.debug("MiaodouKeyAgent", "write data done");
    }

    private static void writeCsrBlocks() {
        byte[] request = MDKeyProtocol.getInstance().buildRequest(currentKey, timeFlag, networkTime);
        // Blocks are written to the csr device 10 ms apart.
        int blockCount = request.length / 16;
        for (int i = 0; i < blockCount; i++) {
            byte[] block = PacketEncoder.getBlock(request, i);
            bluetoothManager.writeCsr(block);
            CommonUtil.sleep(10);
        }
    }

    private static void finishParsing() {
        int errorCode;
        if (currentKey != null) {
            String response = MDKeyProtocol.getInstance().parseResponse(receivedBytes, currentKey);
            Logger.debug("MiaodouKeyAgent", "parsing status: " + response);
            // The buffer is cleared before branching, so the next reply starts from empty whatever
            // the outcome.
            receivedBytes = null;
            if (CommonUtil.isNotEmpty(response)) {
                if (response.equals("0")) {
                    if (actionListener != null) {
                        onOpenDoorComplete(MDKeyProtocol.getInstance().isOpenSuccess());
                    } else {
                        Logger.error("MiaodouKeyAgent", "Error! is listener inited?");
                    }
                } else if (response.equals("1") || !response.equals("2")) {
                    notifyError(1008, 0, currentKey);
                } else {
                    errorCode = -2003;
                    notifyError(1008, errorCode, currentKey);
                }
            } else {
                // An empty parse result is reported as -2007, and a result of "2" as -2003.
                errorCode = -2007;
                notifyError(1008, errorCode, currentKey);
            }
        } else {
            Log.e("MiaodouKeyAgent", "Null key error");
            errorCode = -3005;
            notifyError(1008, errorCode, currentKey);
        }
        scanning = false;
    }

    private static String readAppKey(Context context) {
        return readMetaData(context, "MIAODOU_APP_KEY");
    }

    /**
     * Returns null when the app has no meta-data bundle or no such key; a missing package reports
     * -2008.
     */
    private static String readMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context
                    .getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            return info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            notifyError(1008, -2008,
                    null);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the library once per process; a failure is caught as an Error and printed, and init
     * continues.
     */
    private static void loadNativeLibrary() {
        if (libraryLoaded) {
            return;
        }
        try {
            System.loadLibrary("miaodou_key_1");
            libraryLoaded = true;
        } catch (Error localError) {
            localError.printStackTrace();
        }
    }

    /**
     * A null default adapter means the device has no Bluetooth; openDoor reports that case as
     * -2019.
     */
    public static boolean hasBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

}
