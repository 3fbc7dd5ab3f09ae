/*
 * Records one door-open attempt, with its start time taken at construction. Address and elapsed
 * are filled in later and are exposed only through toString.
 */
package com.dalretec.miaodou.sdk.core.bluetooth.opendoor;

/**
 * 一次开门尝试：开始时间（System.nanoTime）、连接的地址和耗时（毫秒，字符串）
 */
public class OpenDoorAttempt {

    private final long startTime;
    private String address;
    private String elapsed;

    public OpenDoorAttempt() {
        // A nanoTime reading is only meaningful as the difference between two readings in the same
        // process.
        startTime = System.nanoTime();
    }

    public long getStartTime() {
        return startTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setElapsed(String elapsed) {
        this.elapsed = elapsed;
    }

    @Override
    public String toString() {
        return "OpenDoorAttempt [address=" + address + ", elapsed=" + elapsed + "]";
    }
}
