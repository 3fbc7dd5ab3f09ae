package com.dalretec.miaodou.sdk.core.bluetooth.opendoor;

public class OpenDoorItem {
    public int index = 0;
    public String address= "";
    private OpenDoorPair pair;

    public OpenDoorItem(int index, String address, OpenDoorPair pair){
        this.index = index;
        this.address = address;
        this.pair = pair;
    }

    public String getAddress(){
        return this.address;
    }

    public OpenDoorPair getPair(){
       return this.pair;
    }
}
