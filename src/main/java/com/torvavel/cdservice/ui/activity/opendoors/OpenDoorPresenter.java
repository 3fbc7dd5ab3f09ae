/*
 * Plays the door-open sound and writes a record of each open attempt. playOpenSound builds one
 * MediaPlayer from a raw resource on first use and replays it afterwards. recordOpenDoor resolves
 * the key by name in the local key store, fills an OpenDoorRecordBean, and then either saves it
 * locally when there is no network or hands it to BluetoothKeyService for upload. The activity
 * passed to the constructor supplies the resources, the volume control and the network check.
 */
package com.torvavel.cdservice.ui.activity.opendoors;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.bean.OpenDoorRecordBean;
import com.torvavel.cdservice.db.dao.BluetoothKeyDao;
import com.torvavel.cdservice.db.dao.OpenRecordDao;
import com.torvavel.cdservice.entity.bridge.BluetoothKeyBean;
import com.torvavel.cdservice.http.service.BluetoothKeyService;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.utils.AndroidUtils;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.TimeUtils;

import java.io.IOException;
import java.util.List;

/**
 * 开门提示音与开门记录
 */
public class OpenDoorPresenter{
    private MediaPlayer mediaPlayer;
    private BaseActivity activity;

    /**
     * Rewinds the player after each playback so the next start() plays the sound from the
     * beginning instead of from its end.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer arg0) {
            arg0.seekTo(0);
        }
    };

    public OpenDoorPresenter(BaseActivity activity) {
       this.activity = activity;
    }

    public void playOpenSound() {
        // The player is built only once and then reused; the activity's hardware volume keys are
        // pointed at the music stream it plays on.
        if(mediaPlayer == null){
            try {
                activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(completionListener);
                AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.door_open);
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor can be closed as soon as setDataSource has returned, before
                // prepare.
                file.close();
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On a load failure the field is reset, so the next call tries to build the player
                // again and this call plays nothing.
                mediaPlayer = null;
            }
        }
        if(mediaPlayer != null){
            mediaPlayer.start();
        }
    }

    /**
     * Looks up the key whose key_name equals keyName among the current village's keys; the first match
     * wins. Without a match the lock name is empty and the village comes from UserService.
     */
    public void recordOpenDoor(String keyName, int type, int code) {
        List<BluetoothKeyBean> list = BluetoothKeyDao.getInstance().queryCurrentVillage();
        BluetoothKeyBean bean = null;
        if( list != null && keyName != null) {
            for (BluetoothKeyBean key:list) {
                // A key with no name is compared as an empty string, so an empty keyName can match
                // it.
                if(key != null && (key.getKey_name() == null ? "" : key.getKey_name()).equals(keyName)){
                    bean = key;
                    break;
                }
            }
        }
        OpenDoorRecordBean record = new OpenDoorRecordBean();
        Long village_id;
        if(bean != null) {
            record.lock_name = bean.getKey_name();
            record.setUser_id(ZJHPropertyApplication.getInstance().getLoginInfo().getUserID());
            village_id = bean.getVillage_id();
        }else {
            record.lock_name = "";
            record.setUser_id(ZJHPropertyApplication.getInstance().getLoginInfo().getUserID());
            village_id = UserService.getInstance().getVillageId();
        }
        record.setVillage_id(village_id);
        record.create_time = TimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        record.setSource("android");
        record.setAppvcode(AndroidUtils.getVersionName(ZJHPropertyApplication.getInstance()));
        // Success is written as "0000"; any other code becomes its decimal text, e.g. -2009
        // becomes "-2009".
        record.error_code = code == 0 ? "0000" : String.valueOf(code);
        // With a network the record is only passed to the upload service and is not stored here;
        // without one it is saved through OpenRecordDao, and a save failure is just printed.
        if(!NetworkUtils.isNetworkAvailable(activity)){//无网状态直接保存到本地
            try {
                OpenRecordDao.getInstance().save(record);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        BluetoothKeyService.getInstance().uploadOpenDoorRecord(record);
    }
}
