/*
 * Runs in the background as an Android service and drives AnyChat video calls alongside a push
 * socket client. onStartCommand may first log in with stored credentials, then either asks
 * ServiceHandler to start the socket (message 4) or runs LoginRetryTask, which ends by posting 4
 * or 1. An outgoing call goes callNumber, startCall, connectAndEnterRoom, and then the SDK
 * callbacks in this class: entering the room sends the socket call, and video call events report
 * progress as broadcasts on "cn.lanbebex.anychat.back". A 30 s timer, disconnects, error replies
 * and onDestroy all end in resetCall, which undoes the call state that these methods share.
 */
package cn.lanbebex.anychat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import cn.lanbebex.push.CallClient;
import cn.lanbebex.receiver.BackstageTimerBroadcastReceiver;
import cn.lanbebex.utils.AppSession;
import cn.lanbebex.utils.LogRecorder;
import cn.lanbebex.utils.Md5Util;
import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.MyToast;
import cn.lanbebex.utils.PrefsUtil;
import cn.lanbebex.utils.VibratorUtil;
import cn.lanbebex.web.WebService;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatRecordEvent;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;

import java.util.Timer;

import org.json.JSONObject;

public class AnychatService extends Service implements AnyChatBaseEvent, AnyChatRecordEvent,
		AnyChatTextMsgEvent, AnyChatVideoCallEvent {
	/**
	 * Peer id string sent in the StartAnswer and StartChat broadcasts; set from an incoming
	 * request (event 1) or from the first user in the WebService list when a call is sent.
	 */
	String userStr = "";

	/**
	 * Created lazily by playRingtone; stopRingtone releases it and sets it back to null, so the
	 * next ring builds a fresh player.
	 */
	MediaPlayer ringPlayer = null;

	/**
	 * Created and started by ServiceHandler message 4, and stopped and nulled by message 1 or
	 * onDestroy; null means no push connection is running.
	 */
	CallClient socketClient = null;
	private BroadcastReceiver loginReceiver = null;
	/**
	 * Set only while no timer exists; case 3 of the call event and resetCall cancel it and set it
	 * back to null.
	 */
	Timer callTimeoutTimer = null;// 呼叫超时定时器
	/**
	 * Peer that resetCall hangs up on; set when a listed user shows up in the room or when a call
	 * starts, and -1 until then.
	 */
	int callUserId = -1;
	/**
	 * Empty means no outgoing call is pending; "0000" makes the enter-room callback fetch room
	 * status instead of calling.
	 */
	private String phoneNumber = "";

	/**
	 * Last "CallRecord" value from a JSON text message, or 0 when that key is absent.
	 */
	int callRecordId = 0;

	/**
	 * True only after our own call request is accepted (event 2 with error 0); it decides whether
	 * event 3 uploads a call record.
	 */
	boolean callInProgress = false;

	/**
	 * Set and cleared by LoginRetryTask; onStartCommand reads it so that it does not start a
	 * second retry thread.
	 */
	boolean loginInProgress = false;

	/**
	 * Built with the service, so it runs on that thread's looper; ServiceHandler owns the socket
	 * lifecycle through messages 1, 4 and 36.
	 */
	Handler handler = new ServiceHandler(this);

	int peerUserId;

	/**
	 * Uploads a call record on its own thread; event 3 calls it with our login id, the peer id and
	 * kind 1.
	 */
	private void startCallThread(int fromUserId, int toUserId, int callKind) {
		new CallRecordUploader(this, fromUserId, toUserId, callKind).start();
	}

	/**
	 * 发起呼叫
	 */
	static void callNumber(AnychatService service, String number) {
		service.startCall(number);
	}

	/**
	 * WebService's calling flag guards against overlapping calls: a second request is only logged,
	 * and only resetCall clears the flag again.
	 */
	private void startCall(String number) {
		if (!WebService.getInstance().isCalling()) {
			WebService.getInstance().setCalling(true);
			String user_name = PrefsUtil.getInstance().getString(this, "username");
			// Connects, logs in and enters the room; OnAnyChatEnterRoomMessage later reads
			// phoneNumber to decide what to send.
			connectAndEnterRoom(user_name,
					"203.0.113.13");

			// 30 * 1000 = 30000 ms: if event 3 has not cancelled the timer by then, ResetTimerTask
			// runs resetCall on the timer thread.
			if (callTimeoutTimer == null) {
				callTimeoutTimer = new Timer();
				callTimeoutTimer.schedule(new ResetTimerTask(this), 30 * 1000);
			}
			try {
				phoneNumber = number;
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.show(this, "输入的号码有误");
				return;
			}
			startWaitRing();

		} else {
			MyLog.info("AnychatService", "呼叫进行中");
		}

	}

	private void connectInBackground(String roomId, String userId) {
		new RoomStatusFetcher(this, roomId, userId).start();

	}

	/**
	 * Every status message uses the action that LDChatUtil listens for, with the kind in "TYPE"
	 * and text in "str".
	 */
	private void sendBroadcastMsg(String TYPE, String str) {
		Intent intent = new Intent("cn.lanbebex.anychat.back");
		intent.putExtra("TYPE", TYPE);
		intent.putExtra("str", str);
		MyLog.info("AnychatService", "发送广播：" + TYPE + "--" + str);
		sendBroadcast(intent);
	}

	/**
	 * Does nothing but log an error when either stored value is empty; otherwise it logs in on a
	 * new thread, passing the stored password as both unlock code and password.
	 */
	private void loginWithStoredAccount() {
		String userName = PrefsUtil.getInstance().getString(this, "username");
		String passWord = PrefsUtil.getInstance().getString(this, "password");
		MyLog.verbose("AnychatService", "userName:" + userName);
		MyLog.verbose("AnychatService", "androidCode:" + passWord);
		if (userName.length() == 0 || passWord.length() == 0) {
			MyLog.error("AnychatService", "未获取到登陆可用的密码账号");
		} else {
			Md5Util.md5(passWord);
			new Thread(new LoginTask(this, userName, passWord,
					passWord)).start();
		}
	}

	/**
	 * True when the session config lacks a user id or android code, or has type 0; onStartCommand
	 * then logs in with the stored account.
	 */
	private boolean hasMissingCredentials() {
		String userId = AppSession.getInstance().getConfig().getUserId();
		String androidCode = AppSession.getInstance().getConfig().getAndroidCode();
		int type = AppSession.getInstance().getConfig().getType();
		return userId.length() == 0 || androidCode.length() == 0 || type == 0;
	}

	/**
	 * Schedules a wake-up alarm that first fires 10 s from now and then repeats about every 50 s,
	 * sending "heart_jump" to BackstageTimerBroadcastReceiver. Request code 903 with
	 * FLAG_CANCEL_CURRENT replaces any earlier pending intent, and heartbeatIntent is kept so that
	 * onDestroy can cancel it.
	 */
	private void scheduleHeartbeat() {
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(AnychatService.this,
				BackstageTimerBroadcastReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putString("TimerType", "heart_jump");
		intent.putExtras(bundle);
		heartbeatIntent = PendingIntent.getBroadcast(AnychatService.this, 903,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		long firstime = System.currentTimeMillis();
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstime
				+ 10000L, 50000L,
				heartbeatIntent);
	}

	/**
	 * 注册监听登陆的广播接收器
	 */
	public void registerLoginReceiver() {
		// onDestroy unregisters this receiver, so onCreate must have registered it first.
		loginReceiver = new CommandReceiver(this);
		IntentFilter filter = new IntentFilter();
		String loginAction = "org.load.anychat.needlogin";
		filter.addAction(loginAction);
		registerReceiver(loginReceiver, filter);
	}

	/**
	 * 与服务器断开
	 */
	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		MyLog.verbose("AnychatService", "服务器断开-dwErrorCode:" + dwErrorCode);
		// Any loss of the server link ends the current call and logs out.
		resetCall();
	}

	/**
	 * 登陆成功之后会接着进入房间
	 */
	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		if (dwErrorCode == 0) {
			MyLog.info("AnychatService", "进入房间" + dwRoomId + "-" + "成功");
			// "0000" skips calling and fetches room status for our user on a background thread.
			if (phoneNumber.equals("0000")) {
				connectInBackground(phoneNumber, AppSession.getInstance().getConfig().getUserId());
				return;
			}
			// Calls the first listed user by id and token over the push socket; if the socket was
			// never started, the resulting exception is caught and only printed.
			if (!phoneNumber.equals("")
					&& WebService.getInstance().getUserList().size() != 0) {
				try {
					socketClient.sendCall(WebService.getInstance().getUserList().get(0)
							.getId(),
							WebService.getInstance().getUserList().get(0)
									.getTokenCode());
					userStr = WebService.getInstance().getUserList().get(0).getId();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			MyLog.error("AnychatService", "OnAnyChatEnterRoomMessage-dwRoomId:"
					+ dwRoomId + "  dwErrorCode:" + dwErrorCode);
		}
	}

	/**
	 * 通话事件回调处理过程
	 */
	@Override
	public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode,
			int dwFlags, int dwParam, String userStr) {
		Intent intent;
		// Event types, per the labels below: 1 incoming request, 2 reply to our request, 3 call
		// started, 4 call ended; any other value is ignored.
		switch (dwEventType) {
			case 1:// 有人请求通话
				playRingtone();
				peerUserId = dwUserId;
				this.userStr = userStr;

				MyLog.info("AnychatService", "有人请求通话：" + dwUserId + "  userStr:" + userStr);

				intent = new Intent();
				intent.putExtra("userStr", this.userStr);
				intent.setAction("cn.lanbebex.anychat.back");
				intent.putExtra("TYPE", "StartAnswer");
				sendBroadcast(intent);
				break;
			case 2:
				// Error 0 means the request was accepted. For any other code resetCall runs first
				// and a message follows; codes with no case below only reset.
				if (dwErrorCode == 0) {
					MyToast.show(AnychatService.this, "呼叫成功，请等待接听");
					callInProgress = true;
				} else {
					resetCall();
					switch (dwErrorCode) {
						case 100101:
							sendBroadcast(new Intent(
									"cn.lanbebex.ldentrancetalkback.AnswerPhoneActivity"));
							break;
						case 100102:
							MyToast.show(AnychatService.this, "目标用户不在线");
							break;
						case 100103:
							MyToast.show(AnychatService.this, "目标用户忙");
							break;
						case 100104:
							MyToast.show(AnychatService.this, "目标用户拒绝会话");
							break;
						case 100105:
							MyToast.show(AnychatService.this, "请求超时");
							break;
						case 100106:
							MyToast.show(AnychatService.this, "对方网络断线");
							// Repeats the broadcast and ringtone stop that resetCall also does,
							// then resets a second time.
							try {
								sendBroadcast(new Intent(
										"cn.lanbebex.ldentrancetalkback.AnswerPhoneActivity"));
								stopRingtone();
								resetCall();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
					}
				}
				break;
			case 4:// 通话结束事件
				// Only tells the player screen to close; the call state is not reset here.
				Intent broadIntent = new Intent(
						"org.load.anychat.play");
				broadIntent.putExtra("msg", "close_ac");
				super.sendBroadcast(broadIntent);
				break;
			case 3:// 开始通话事件
				// Cancelling the timer keeps the 30 s reset from ending a call that has just
				// begun.
				peerUserId = dwUserId;
				callUserId = dwUserId;
				if (callTimeoutTimer != null) {
					callTimeoutTimer.cancel();
					callTimeoutTimer = null;
				}
				stopWaitRing();

				intent = new Intent();

				MyLog.info("AnychatService", "接听通话通话：" + dwUserId + "  userStr:"
						+ userStr);
				intent.putExtra("UserID", peerUserId);
				intent.putExtra("userStr", this.userStr);
				// dwParam is passed on as the room id of the chat.
				intent.putExtra("ROOMID", dwParam);

				intent.setAction("cn.lanbebex.anychat.back");
				intent.putExtra("TYPE", "StartChat");
				sendBroadcast(intent);

				// Incoming calls never set callInProgress, so only calls we placed upload a
				// record.
				if (callInProgress) {
					startCallThread(getUserId(), dwUserId, 1);
				}
				break;
		}
	}

	/**
	 * The service registers for record and snapshot events in connectAndEnterRoom, but both
	 * handlers do nothing.
	 */
	@Override
	public void OnAnyChatRecordEvent(int iRecordMonth, int iRecordDay, String desc,
			int dwElapse, int iStartTime, int dwDoTimeHour, String bakFile) {

	}

	@Override
	public void OnAnyChatSnapShotEvent(int nRecordEvent, int iRecordMonth,
			String recordDay, int dwFileSize, int dwTime, String desc) {

	}

	/**
	 * 收到文字消息
	 */
	@Override
	public void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret,
			String message) {
		MyLog.info("AnychatService", "发送者ID:" + dwFromUserid + "  消息字符串："
				+ message);
		try {
			// Text that is not JSON throws here, and the exception is caught and printed, so
			// nothing is broadcast.
			JSONObject object = new JSONObject(message);
			callRecordId = object.optInt("CallRecord");

			Intent intent = new Intent(
					"org.load.anychat.play");
			intent.putExtra("msg", "put_call_id");
			intent.putExtra("id", callRecordId);
			super.sendBroadcast(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户进出房间
	 */
	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
		MyLog.info("AnychatService", "用户进出日志-dwUserId:" + dwUserId + "   bEnter:"
				+ bEnter);
		try {
			// Handles both entering and leaving; only the first listed user whose chat id matches
			// gets VideoCallControl type 1, carrying our username.
			for (int i = 0; i < WebService.getInstance().getUserList().size(); i++) {
				if (WebService.getInstance().getUserList().get(i).getChatId() == dwUserId) {// 能收到用户进入反馈并且请求到通话的用户id就是当前一对一对话用户的id
					callUserId = dwUserId;
					// 让对方可以通话
					MyAnyChatCoreSDK
							.getInstance()
							.getSdk()
							.VideoCallControl(
									1, dwUserId,
									0,
									0,
									0,
									PrefsUtil.getInstance().getString(AnychatService.this,
											"username"));
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 连接服务器的结果
	 */
	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
		if (bSuccess) {
			MyLog.info("AnychatService", "connect成功，接着调用登陆");
		} else {
			MyLog.error("AnychatService", "OnAnyChatConnectMessage:" + bSuccess);
		}
	}

	/**
	 * Each SDK step has its own try block, so a failed hang-up, leave or logout does not skip the
	 * later steps. In particular setCalling(false) is still reached, so startCall can run again.
	 * It is called from the timer thread, SDK callbacks, ServiceHandler and onDestroy.
	 */
	public void resetCall() {
		phoneNumber = "";

		stopWaitRing();

		callInProgress = false;
		WebService.getInstance().setBusy(false);

		Intent intent = new Intent("org.load.anychat.msg");
		intent.putExtra("msg", "set_button_text_call");
		super.sendBroadcast(intent);

		try {
			WebService.getInstance().getUserList().clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			sendBroadcast(new Intent(
					"cn.lanbebex.ldentrancetalkback.AnswerPhoneActivity"));
			stopRingtone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Type 4 is sent to callUserId, the last peer recorded.
			MyAnyChatCoreSDK
					.getInstance()
					.getSdk()
					.VideoCallControl(
							4, callUserId, 0, 0, 0,
							PrefsUtil.getInstance().getString(AnychatService.this,
									"username"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			MyAnyChatCoreSDK.getInstance().getSdk().LeaveRoom(-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			MyAnyChatCoreSDK.getInstance().getSdk().Logout();
		} catch (Exception e) {
			e.printStackTrace();
		}

		WebService.getInstance().setCalling(false);

		try {
			if (callTimeoutTimer != null) {
				callTimeoutTimer.cancel();
				callTimeoutTimer = null;
			}
			stopWaitRing();
		} catch (Exception e) {
			stopWaitRing();
			e.printStackTrace();
		}
	}

	/**
	 * Our AnyChat id from a successful login; used as the caller id for call record uploads.
	 */
	private int userId;

	public void setUserId(int i) {
		userId = i;
	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
		if (dwErrorCode == 0) {
			MyLog.info("AnychatService",
					"login成功，接着调用进入房间  dwUserId:" + dwUserId);
			setUserId(dwUserId);
		} else {
			MyLog.error("AnychatService", "OnAnyChatLoginMessage:" + dwUserId
					+ "  " + dwErrorCode);

		}
	}

	public void startWaitRing() {
		sendBroadcastMsg("StartWaitRing", "开启呼叫提示音");
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserCount, int dwRoomId) {
		MyLog.info("AnychatService", "OnAnyChatOnlineUserMessage-人数:"
				+ dwUserCount + "    房间号:" + dwRoomId);
	}

	public void stopWaitRing() {
		sendBroadcastMsg("StopWaitRing", "关闭呼叫提示音");
	}

	public int getUserId() {
		return userId;
	}

	public void playRingtone() {
		// An existing player is reused; setDataSource failures are caught, and vibration still
		// starts.
		if (ringPlayer == null) {
			ringPlayer = new MediaPlayer();
		}

		try {
			ringPlayer.setDataSource(this,
					RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			ringPlayer.prepare();
			ringPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The pattern keeps going until stopRingtone calls cancelVibrate.
		VibratorUtil.vibrate(this, new long[]{100, 200, 300, 400}, true);
	}

	public void stopRingtone() {
		if (ringPlayer != null) {
			try {
				ringPlayer.stop();
				ringPlayer.release();
				ringPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		VibratorUtil.cancelVibrate();

	}

	public void connectAndEnterRoom(String user_name, String serverAddress) {
		// Listeners are registered before connecting so that the connect, login and enter-room
		// results reach this service's callbacks.
		MyAnyChatCoreSDK.getInstance().getSdk().SetBaseEvent(this);
		MyAnyChatCoreSDK.getInstance().getSdk().SetRecordSnapShotEvent(this);
		MyAnyChatCoreSDK.getInstance().getSdk().SetVideoCallEvent(this);
		MyAnyChatCoreSDK.getInstance().getSdk().SetTextMessageEvent(this);

		// 第一步：连接服务器
		MyAnyChatCoreSDK.getInstance().getSdk().Connect(serverAddress, 8906);
		// 第二步：登陆
		MyAnyChatCoreSDK.getInstance().getSdk()
				.Login(user_name, "123");

		// 第三步：进入房间
		MyAnyChatCoreSDK.getInstance().getSdk().EnterRoom(8, "");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started service only; binding is not supported.
		return null;
	}

	AlarmManager alarmManager;
	PendingIntent heartbeatIntent;

	@Override
	public void onCreate() {

		// 注册登陆的广播接收器。。。
		registerLoginReceiver();

		scheduleHeartbeat();
		try {
			// The log recorder runs only when logLevel is nonzero, and onDestroy stops it under
			// the same test.
			if (MyLog.logLevel != 0) {
				LogRecorder.getInstance(this).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (alarmManager != null) {
			alarmManager.cancel(heartbeatIntent);
		}

		// resetCall runs before the receiver is removed and the socket is closed, so its hang-up
		// and logout still happen.
		resetCall();
		unregisterReceiver(loginReceiver);

		try {
			// If the socket was never created, the exception is caught and the field still ends up
			// null.
			socketClient.closed = true;
			socketClient.sendCommand(CallClient.CMD_STOP, 0);
			socketClient = null;
		} catch (Exception e) {
			socketClient = null;
			e.printStackTrace();
		}

		try {
			if (MyLog.logLevel != 0) {
				LogRecorder.getInstance(this).stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		sendBroadcast(new Intent("com.dbjtech.waiqin.destroy"));
		MyLog.warn("AnychatService", "服务器关闭");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.info("AnychatService", "服务器启动");

		// A START_STICKY restart delivers a null intent, which takes the automatic branch and
		// starts LoginRetryTask.
		if (hasMissingCredentials()) {
			loginWithStoredAccount();
		}

		try {
			// "isByUser" skips password checking and starts or re-logs the socket at once.
			if (intent != null && intent.getBooleanExtra("isByUser", false)) {
				MyLog.info("AnychatService", "非自动调用启动anychat后台服务，直接启动socket");
				handler.sendEmptyMessage(4);
			} else {
				if (!loginInProgress) {
					MyLog.info("AnychatService", "自动调用启动anychat后台服务，开始验证密码");
					new Thread(new LoginRetryTask(this)).start();
				} else {
					MyLog.error("AnychatService", "登陆线程启动中不再开启新线程");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.info("AnychatService", "非自动调用启动anychat后台服务，直接启动socket");
			// If deciding between the branches fails, it falls back to starting the socket
			// directly.
			handler.sendEmptyMessage(4);
		}

		return Service.START_STICKY;
	}
}
