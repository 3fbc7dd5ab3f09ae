/* Stand-in for the DaHao (大豪) BLE door-lock SDK (com.dh.bluelock, not served by any registry). The real class scans
 * for and talks to DaHao locks over BLE through the vendor's closed library; that library is not available, so
 * initialisation fails plainly and every open command is reported back as failed. */
package com.dh.bluelock.pub;

import android.content.Context;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.object.LEDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BlueLockPub {

    /** Returned by init(Context) when the lock SDK cannot be initialised. */
    public static final int ERROR_SDK_UNAVAILABLE = -1;

    /** Result code reported for an open/close command that was not carried out. */
    public static final int RESULT_FAILED = 1;

    private static BlueLockPub instance;

    private final List<BlueLockPubCallBackBase> callbacks = new CopyOnWriteArrayList<BlueLockPubCallBackBase>();

    private BlueLockPub() {
    }

    /** The shared instance. */
    public static synchronized BlueLockPub getInstance(Context context) {
        if (instance == null) {
            instance = new BlueLockPub();
        }
        return instance;
    }

    /** Initialises the lock SDK; 0 on success. Always fails here: the vendor library is missing. */
    public int init(Context context) {
        return ERROR_SDK_UNAVAILABLE;
    }

    /** Registers a callback. */
    public void addCallback(BlueLockPubCallBackBase callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** Unregisters a callback. */
    public void removeCallback(BlueLockPubCallBackBase callback) {
        callbacks.remove(callback);
    }

    /**
     * Runs a command (1 opens the given devices) on the given devices. No lock can be reached without the vendor
     * library, so each registered callback gets RESULT_FAILED for the devices' ids.
     */
    public void sendCommand(int command, List<LEDevice> devices, boolean flag) {
        if (devices == null || devices.isEmpty()) {
            return;
        }
        String[] ids = new String[devices.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = devices.get(i).getDeviceId();
        }
        for (BlueLockPubCallBackBase callback : callbacks) {
            callback.onCommandResult(RESULT_FAILED, 0, ids);
        }
    }

    /** Opens one found device with the given key, or with all nulls stops scanning; nothing is running here. */
    public void openDevice(LEDevice device, String key, String extra) {
    }
}
