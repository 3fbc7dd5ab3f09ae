/* Stand-in for the DaHao (大豪) BLE door-lock SDK (com.dh.bluelock, not served by any registry): a lock device as
 * handed to and reported by BlueLockPub. */
package com.dh.bluelock.object;

public class LEDevice {

    private String deviceId;
    private String key;
    private int doorType;

    /** Device id (the lock's address). */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /** Open key of the device. */
    public void setKey(String key) {
        this.key = key;
    }

    /** Door type. */
    public void setDoorType(int doorType) {
        this.doorType = doorType;
    }

    @Override
    public String toString() {
        return "LEDevice [id=" + deviceId + ", type=" + doorType + "]";
    }
}
