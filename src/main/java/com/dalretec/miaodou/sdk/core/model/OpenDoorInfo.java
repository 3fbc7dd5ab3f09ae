/*
 * Builds an open-door record from a virtual key and the outcome of one attempt. The result code
 * becomes the sequence and the elapsed time becomes the open time. The key supplies the door,
 * device MAC, expiry, pair key and start. The record also gets this device's id, the current time
 * formatted by DateUtil, the type, status "2" and sync flag "0".
 */
package com.dalretec.miaodou.sdk.core.model;

import com.dalretec.miaodou.sdk.common.util.CommonUtil;
import com.dalretec.miaodou.sdk.common.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class OpenDoorInfo {

    public static OpenDoorInfo create(MDVirtualKey key, int ret, long timeSpan, int type) {
        // A null key, or any exception while filling the record, makes create return null instead
        // of a partial record.
        if(key != null) {
            try {
                OpenDoorInfo info = new OpenDoorInfo();
                info.setSequence(Integer.toString(ret));
                info.setDoorId(key.doorId);
                info.setOpenTime(Long.toString(timeSpan));
                info.setDeviceMac(key.deviceMac);
                info.setDeviceId(CommonUtil.getDeviceId());
                // The record's date is the moment create runs, taken from a Calendar set to now.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                info.setDateTime(DateUtil.format(calendar));
                info.setExpireTime(key.expireTime);
                info.setType(Integer.toString(type));
                info.setPairKey(key.pairKey);
                info.setKeyStart(key.keyStart);
                info.setStatus("2");
                info.setSyncFlag("0");

                return info;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public void setPairKey(String pairKey) {

    }

    public void setDeviceMac(String deviceMac) {

    }

    public void setExpireTime(String expireTime) {

    }

    public void setType(String s) {

    }

    public void setSyncFlag(String s) {

    }

    public void setDoorId(String doorId) {

    }

    public void setStatus(String s) {

    }

    public void setDateTime(String s) {

    }

    public void setDeviceId(String deviceId) {

    }

    public void setSequence(String s) {

    }

    public void setKeyStart(String keyStart) {

    }

    public void setOpenTime(String s) {

    }
}
