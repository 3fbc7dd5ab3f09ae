/*
 * Holds the door-access helpers. formatMacAddress is an instance method on a lazily created
 * singleton. playOpenSound and recordOpenDoor are static, and the sound method keeps a single
 * MediaPlayer in a static field across calls. recordOpenDoor matches an opened virtual key to the
 * locally stored Bluetooth keys by name. For a match, it uploads an open-door record with the
 * current user, village and time.
 */
package com.torvavel.cdservice.module.manager;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.bean.OpenDoorRecordBean;
import com.torvavel.cdservice.entity.bridge.BluetoothKeyBean;
import com.torvavel.cdservice.http.service.BluetoothKeyService;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.utils.TimeUtils;

import java.io.IOException;
import java.util.List;

/**
 * 门禁操作类
 */
public class OpenDoorManager {

    /**
     * Created on first use by getInstance and never replaced.
     */
    private static OpenDoorManager instance;

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized OpenDoorManager getInstance() {
        if (instance == null) {
            instance = new OpenDoorManager();
        }
        return instance;
    }

    /**
     * 在线钥匙直连开门时使用的设备地址：把钥匙的 BLE MAC 码（12 位十六进制，不带冒号）按两位一组
     * 用冒号连接，例如 "AABBCCDDEEFF" 变为 "AA:BB:CC:DD:EE:FF"，蓝牙连接只接受这种格式。
     * 为空或不足 12 位时返回 null。
     */
    public String formatMacAddress(String macCodeBLE) {
        if (macCodeBLE == null || macCodeBLE.length() < 12) {
            return null;
        }
        StringBuilder mac = new StringBuilder();
        // Only the first 12 characters are used, and extra characters are ignored. The characters
        // are not checked to be hexadecimal.
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                mac.append(":");
            }
            mac.append(macCodeBLE.substring(i, i + 2));
        }
        return mac.toString();
    }

    //开锁音效
    private static MediaPlayer mediaPlayer;
    /**
     * 开锁提示音
     */
    public static void playOpenSound(Activity context){
        // The player is built and prepared only on the first successful call. Later calls reuse it
        // and just start it.
        if (mediaPlayer == null) {
            try {
                // This makes the activity's volume keys adjust the music stream, which the tone
                // plays on.
                context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Rewinds after each play so the next start() plays the tone from the
                        // beginning.
                        mediaPlayer.seekTo(0);
                    }
                });
                AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.door_open);
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The asset descriptor is closed once its file descriptor, offset and length have
                // been passed to setDataSource.
                file.close();
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the field is reset to null, so nothing plays now and the next call
                // tries to build the player again.
                mediaPlayer = null;
            }
        }
        if (null != mediaPlayer) {
            mediaPlayer.start();
        }
    }

    /**
     * 门禁开门上传数据
     */
    public static void recordOpenDoor(MDVirtualKey mdVirtualKey){
        // Uses the first local key whose name equals mdVirtualKey.keyName, with a null name compared as
        // "". If the key list is null or nothing matches, no record is uploaded.
        OpenDoorRecordBean recordBean = null;
        List<BluetoothKeyBean> list = BluetoothKeyService.getInstance().getLocalBluetoothKeys();
        BluetoothKeyBean keyBean = null;
        if (list != null) {
            for (BluetoothKeyBean bluetoothKeyBean : list) {
                // Stored keys with a null name compare as "". A null mdVirtualKey.keyName never
                // matches, because equals(null) is false, so no record is uploaded.
                if (bluetoothKeyBean != null && (bluetoothKeyBean.getKey_name() == null ? "" : bluetoothKeyBean.getKey_name()).equals(mdVirtualKey.keyName)) {
                    keyBean = bluetoothKeyBean;
                    break;
                }
            }
        }

        if (keyBean != null) {
            recordBean = new OpenDoorRecordBean();
            recordBean.lock_name = keyBean.getKey_name();
            // The user id comes from the application object, while the village id comes from
            // UserService.
            recordBean.user_id = ZJHPropertyApplication.getInstance().getLoginUserId();
            recordBean.village_id = UserService.getInstance().getVillageId();
            // The open time is the current moment, formatted as "yyyy-MM-dd HH:mm:ss".
            recordBean.create_time = TimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            BluetoothKeyService.getInstance().uploadOpenDoorRecord(recordBean);
        }

    }


}
