/* Stand-in for the DaHao (大豪) BLE door-lock SDK (com.dh.bluelock, not served by any registry): callback base class
 * with empty defaults; apps override the events they need. */
package com.dh.bluelock.imp;

import com.dh.bluelock.object.LEDevice;

public abstract class BlueLockPubCallBackBase {

    /** Bluetooth state change with an error code. */
    public void onBluetoothState(int state, int errorCode) {
    }

    /** Result of an open/close command: 0 is success; the ids of the devices concerned follow. */
    public void onCommandResult(int result, int deviceType, String... deviceId) {
    }

    /** A lock device was found while scanning. */
    public void onDeviceFound(LEDevice device, int deviceType, int doorState) {
    }
}
