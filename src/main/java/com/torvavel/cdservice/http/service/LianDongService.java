/*
 * Runs a background service that owns one LDChatUtil, with the service itself registered as the
 * chat callback. While a call is ringing, it loops the device's default ringtone. onRingStart
 * sends message 0 to the handler, which starts the ringtone, and onCallStart sends message 1,
 * which stops it. Before sending, each callback passes a state string to the listener if one is
 * set. The other chat callbacks only log. The service returns START_STICKY, and onDestroy starts
 * it again after stopping the ringtone.
 */
package com.torvavel.cdservice.http.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.lanbebex.anychat.AnychatServiceBack;
import cn.lanbebex.anychat.LDChatUtil;

import com.torvavel.cdservice.utils.LogUtils;

public class LianDongService extends Service implements AnychatServiceBack {

	private LDChatUtil chatUtil;
	
	/** 播放铃声 */
    private MediaPlayer mediaPlayer = null;
    
    private LianDongServiceListener listener;
    
    
    private void startRingtone(){
        // The player is created lazily. MediaPlayer.create returns null when it fails, which is
        // why the null check follows.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        }
        if ((mediaPlayer != null) && !mediaPlayer.isPlaying()) {
            // Looping keeps the ringtone playing until stopRingtone runs.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }
    
    private void stopRingtone(){
        if (mediaPlayer != null) {
            // stop playing
            try {
                mediaPlayer.stop();
                // A released player cannot be used again, so the field is cleared and the next
                // startRingtone creates a new one.
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
                // The field is cleared even when stop or release throws, so a broken player is
                // never reused.
                mediaPlayer = null;
            }
        }
    }

	@Override
	public IBinder onBind(Intent intent) {
		return new LianDongBind();
	}

	public class LianDongBind extends Binder{
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate and initChatUtil lock the same class monitor. Java locks are reentrant, so the
		// nested lock does not block.
		synchronized (LianDongService.class) {
			LogUtils.debug("LianDong", "LianDongService-----onCreate");
			initChatUtil();
		}
	}
	
	private void initChatUtil(){
		synchronized (LianDongService.class) {
			if (chatUtil == null) {
				
				// The service is passed both as the context and as the AnychatServiceBack that
				// receives call events.
				chatUtil = new LDChatUtil(this,this);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopRingtone();
		//重新启动service
    	LogUtils.debug("LianDong", "onDestroy");
    	// Starting the service again from onDestroy brings it back each time it is destroyed.
    	Intent localIntent = new Intent();
    	localIntent.setClass(this, LianDongService.class);
    	//启动Service
    	this.startService(localIntent);
	}



	
	
	@Override
	public void onCallStart() {
		LogUtils.debug("LianDong", "StopWaitRing--停止呼叫");
		if(listener!=null){
			listener.onStateChanged("StopWaitRing");
		}
		// The stop request goes through the handler, so the player is only touched on the thread
		// that built the handler, whichever thread the SDK calls from.
		handler.sendEmptyMessage(1);
	}

	
	@Override
	public void onCallEvent(int event, String userName, int errorCode) {
		LogUtils.debug("LianDong", "StartChat---视频界面");
	}

	
	@Override
	public void onStatusMessage(String text) {
		LogUtils.debug("LianDong", "StartAnswer-----通话界面");
	}

	
	@Override
	public void onCallEnd() {
		LogUtils.debug("LianDong", "------------LoginFail");
	}

	
	@Override
	public void onRingStart() {
		LogUtils.debug("LianDong", "StartWaitRing--呼叫中");
		if(listener!=null){
			listener.onStateChanged("StartWaitRing");
		}
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Built while the service is constructed, so the handler is bound to that thread's looper.
	 * Message 0 starts the ringtone, 1 stops it, and any other value is ignored.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				
				LogUtils.debug("LianDong", "initLDChatUtils--开始呼叫");
				startRingtone();
				break;
			case 1:
				stopRingtone();
				break;
			default:
				break;
			}
		}
		
	};
	
	
	public interface LianDongServiceListener{
		void onStateChanged(String state);
	}
}
