/*
 * Carries the outcome of one open-door request: a public numeric code and message, plus the
 * OpenDoorPair it belongs to, read back through getters.
 */
package com.dalretec.miaodou.sdk.core.bluetooth.opendoor;

public class OpenDoorItem {
    public int code = 0;
    public String message= "";
    private OpenDoorPair pair;

    public OpenDoorItem(int code, String message, OpenDoorPair pair){
        this.code = code;
        this.message = message;
        this.pair = pair;
    }

    public String getMessage(){
        return this.message;
    }

    public OpenDoorPair getPair(){
       return this.pair;
    }
}
