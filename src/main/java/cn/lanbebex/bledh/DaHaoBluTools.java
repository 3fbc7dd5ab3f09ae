/*
 * Opens a door over Bluetooth through the BlueLockPub library and reports the outcome to a
 * DhBluetoothBack. init turns Bluetooth on if needed on a worker thread, then creates lockPub and
 * registers LockCallBack on the UI thread. openDoor sends a command for the given devices and
 * starts a timeout Timer. The timer task and onCommandResult check the shared timeoutTimer and
 * timedOut under this object's lock, so a result that arrives after the timeout is dropped.
 * LockCallBack.onDeviceFound calls stopOpen on the second sighting of the first MAC code, and
 * release unregisters the callback and cancels the timeout.
 */
package cn.lanbebex.bledh;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.lanbebex.ble.CodeMsg;
import cn.lanbebex.ble.MyLog;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DaHaoBluTools {
    /**
     * Receives calls from the caller's thread, the init worker, the UI thread, the Timer thread
     * and the lock library's callbacks.
     */
    private DhBluetoothBack callback = null;
    private BlueLockPub lockPub;
    private LockCallBack lockCallBack;
    /**
     * Number of sightings of macCodes[0] in the current search, either 0 or 1.
     */
    private int foundCount = 0;
    /**
     * Set by any discovered device, whether or not a search is running.
     */
    public boolean deviceFound;
    private boolean searching;
    /**
     * Only index 0 is read.
     */
    private String[] macCodes;
    private Timer timeoutTimer = null;
    private BluetoothAdapter adapter = null;
    /**
     * Set by the timer task and reset only by startTimeout.
     */
    private boolean timedOut = false;
    /**
     * Timer.schedule takes its delay in milliseconds, so waitMillis is used as a millisecond count.
     * For example, 5000 gives five seconds.
     */
    private synchronized void startTimeout(int waitMillis) {
        timedOut = false;
        // A fresh Timer each time, because a cancelled java.util.Timer cannot schedule again.
        final Timer timer = new Timer();
        timeoutTimer = timer;
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (DaHaoBluTools.this) {
                    // A replaced or cancelled timer whose task still runs finds a different
                    // timeoutTimer and exits without reporting.
                    if (timeoutTimer != timer) {
                        return;
                    }
                    timedOut = true;
                }
                try {
                    // Runs on the Timer thread, outside the lock.
                    callback.onError("开门失败", CodeMsg.getInstance().statusDenied);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, waitMillis);
    }

    private synchronized void cancelTimeout() {
        try {
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                // Nulling the field makes a task that is already running fail its identity check.
                timeoutTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Any exception from the library calls is printed, and cancelTimeout still runs.
        try {
            lockPub.removeCallback(lockCallBack);
            lockPub.sendCommand(4, null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancelTimeout();
    }

    public DaHaoBluTools(DhBluetoothBack callback) {
        this.callback = callback;
    }

    public void init(final Context context) {
        // Null on devices without Bluetooth.
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Toast.makeText(context, "手机蓝牙不可用", Toast.LENGTH_LONG).show();
            callback.onError("手机蓝牙不可用", CodeMsg.getInstance().statusLinkLost);
            return;
        }
        // Runs on a worker thread because of the sleeps below.
        Thread init = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!adapter.isEnabled()) {
                    adapter.enable();
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Polls at most 10 times, 500 ms apart. If Bluetooth comes on after the first
                // check, it waits an extra second. The worst case is 1 s plus 10 × 500 ms, or 6 s,
                // before giving up.
                int waitCount = 10;
                for (int i = 0; i < waitCount; i++) {
                    if (adapter.isEnabled()) {
                        if (i != 0) {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    } else {
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (adapter.isEnabled()) {
                    // The context must be an Activity for this cast.
                    Activity activity = (Activity) context;
                    final Context capturedContext = context;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // lockPub is assigned here on the UI thread; an openDoor call before
                            // this runs reports the not-initialized error.
                            lockPub = BlueLockPub.getInstance(capturedContext);
                            int ret = lockPub.init(capturedContext);
                            // On a nonzero result lockPub is cleared and no LockCallBack is
                            // registered.
                            if (ret != 0) {
                                lockPub = null;
                                Toast.makeText(capturedContext, "初始化蓝牙控件失败", Toast.LENGTH_LONG).show();
                                callback.onError("初始化蓝牙控件失败", CodeMsg.getInstance().statusPairFailed);
                            } else {
                                lockCallBack = new LockCallBack();
                                lockPub.addCallback(lockCallBack);
                                MyLog.info("DaHaoBluTools", "大豪蓝牙初始化完成");
                            }
                        }
                    });
                } else {
                    callback.onError("手机尚未启动蓝牙，无法使用蓝牙开门功能，请开启蓝牙重试", CodeMsg.getInstance().statusUnknown);
                }
            }
        });
        init.start();
    }

    public void openDoor(String[] macCodes, String[] deviceIds, String[] keys, int doorType, int waitMillis) {
        if (lockPub != null) {
            List<LEDevice> deviceList = new ArrayList<LEDevice>();
            // keys needs at least deviceIds.length entries, and every device gets the same
            // doorType.
            for (int i = 0; i < deviceIds.length; i++) {
                LEDevice device = new LEDevice();
                device.setDeviceId(deviceIds[i]);
                device.setKey(keys[i]);
                device.setDoorType(doorType);
                deviceList.add(device);
            }
            // Cancelling first stops an earlier request's timer from firing against this one.
            this.cancelTimeout();
            this.startTimeout(waitMillis);
            this.macCodes = macCodes;
            lockPub.sendCommand(1, deviceList, false);
            // Arms onDeviceFound to count sightings of macCodes[0] from zero.
            searching = true;
            foundCount = 0;
        } else {
            callback.onError("蓝牙尚未初始化成功，无法开门", CodeMsg.getInstance().statusPairFailed);
        }
    }

    public void stopOpen() {
        if (lockPub != null) {
            // Passes nulls to openDevice; onDeviceFound calls this on the second sighting.
            lockPub.openDevice((LEDevice) null, (String) null, (String) null);
        }
    }

    class LockCallBack extends BlueLockPubCallBackBase {

        @Override
        public void onBluetoothState(int state, int errorCode) {

        }

        @Override
        public void onCommandResult(int open_close_door_success_Or_fail, int leDEVICE_TYPE, String... deviceId) {
            boolean late;
            // Uses the same lock as the timer task, so exactly one of them sees timeoutTimer still
            // set.
            synchronized (DaHaoBluTools.this) {
                cancelTimeout();
                late = timedOut;
            }
            Log.e("DaHaoBluTools", "大豪开门返回 =============openCloseDeviceCallBack result: "
                    + open_close_door_success_Or_fail);
            if (deviceId != null && deviceId.length > 0) {
                Log.e("DaHaoBluTools", " ============device Id: " + deviceId[0]);
            }
            if (late) {
                MyLog.error("DaHaoBluTools", "已超时不在做回调判断");
                return;
            }
            // Only 0 counts as success.
            if (open_close_door_success_Or_fail == 0) {
                callback.onSuccess("开门成功", CodeMsg.getInstance().statusClosed);
            } else {
                callback.onError("开门失败", CodeMsg.getInstance().statusDenied);
            }
        }

        @Override
        public void onDeviceFound(LEDevice ledevice, int leDEVICE_TYPE, int leDoorState) {
            deviceFound = true;

            try {
                if (searching) {
                    // For example, "12:34:56:78:9A:BC" becomes "123456789ABC", which is compared
                    // case-sensitively with macCodes[0].
                    String macCode = ledevice.getDeviceId().replace(":", "");
                    if (macCode.equals(macCodes[0])) {
                        // The first match moves foundCount from 0 to 1; the second match calls
                        // stopOpen and ends the search.
                        if (foundCount == 1) {
                            MyLog.info("DaHaoBluTools", "第二次搜索到mMacCodes[0]，并开门");
                            stopOpen();
                            searching = false;
                            foundCount = 0;
                        } else {
                            foundCount++;
                            MyLog.info("DaHaoBluTools", "第一次搜索到mMacCodes[0]");
                        }
                    }
                }
            } catch (Exception e) {
                // Errors, such as macCodes still being null before the first openDoor, are printed
                // and that sighting is dropped.
                e.printStackTrace();
            }
        }
    }
}
