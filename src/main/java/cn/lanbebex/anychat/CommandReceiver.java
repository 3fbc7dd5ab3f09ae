/*
 * Dispatches commands sent by broadcast to the AnychatService, choosing the action from the msg
 * string extra. Login connects to the room and arms a single 40 second timeout whose
 * LoginTimeoutTask resets the call. The other commands end calls, close or ping the socket client,
 * send lock commands and show their results, answer or reject an incoming video call through the
 * AnyChat SDK, or dial another user. The receiver shares the service's peerUserId, socketClient
 * and callTimeoutTimer, and the process-wide calling flag in WebService.
 */
package cn.lanbebex.anychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanbebex.ble.MyLog;
import cn.lanbebex.utils.ServerConfig;
import cn.lanbebex.utils.MyToast;
import cn.lanbebex.utils.PrefsUtil;
import cn.lanbebex.web.WebService;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 信息传递类
 * 接收intent传过来的消息
 */
final class CommandReceiver extends BroadcastReceiver
{
    AnychatService service;

    CommandReceiver(AnychatService service)
    {
        this.service = service;
    }

    @Override
    public final void onReceive(Context paramContext, Intent intent)
    {
        // Each branch reads msg again and compares it; a value that matches no branch does
        // nothing.
        if (intent.getStringExtra("msg").equals("login"))
        {//登录
            //判断呼叫是否进行中
            if (WebService.getInstance().isCalling())
            {
                MyLog.debug("AnychatService", "呼叫进行中");
                return;
            }
            // The flag is set before connecting, so a second login broadcast arriving while this
            // one is under way returns at the check above.
            WebService.getInstance().setCalling(true);
            String ip = null;
            try
            {
                ip = intent.getStringExtra("ip");
            }
            catch (Exception e)
            {
                MyLog.error("AnychatService", "解析被呼叫广播");
            }
            //如果ip为空则使用默认ip
            if (ip == null || ip.equals(""))
            {
                // A missing or empty ip extra falls back to ServerConfig.serverAddress.
                ip = ServerConfig.serverAddress;
            }
            service.connectAndEnterRoom(PrefsUtil.getInstance().getString(service, "username"), ip);
            // A timeout is scheduled only when no timer is held, so repeated logins do not stack
            // tasks; the task calls service.resetCall() after 40000 ms and nothing in this
            // receiver cancels it.
            if (service.callTimeoutTimer == null)
            {
                service.callTimeoutTimer = new Timer();
                //登陆超时事件为40秒
                service.callTimeoutTimer.schedule(new LoginTimeoutTask(this), 40000L);
            }
        }
        else
        {
            if (intent.getStringExtra("msg").equals("out"))
            {//退出
                service.resetCall();
            }
            else if (intent.getStringExtra("msg").equals("logout"))
            {//退出登录,退出登录时候把客户端退出
                // Without a socket client there is nothing to log out, so the branch does nothing.
                if (service.socketClient != null)
                    try
                    {
                        service.socketClient.logout(PrefsUtil.getInstance().getString(service, "username"));
                        service.socketClient.close(1, 10000);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
            }
            else if (intent.getStringExtra("msg").equals("return_socket"))
            {//return_socket
                //在新线程中关闭连接
                new Thread(new ReturnSocketTask(this)).start();
                // The close runs on a background thread, so resetCall() here does not wait for it
                // to finish.
                service.resetCall();

            }
            else if (intent.getStringExtra("msg").equals("sendheart"))
            {
                //发送心跳包
                try
                {
                    // Any exception from the heartbeat, including one from a null socketClient, is
                    // caught and printed.
                    service.socketClient.sendHeartbeat(0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (intent.getStringExtra("msg").equals("OPEN_LOCK"))
            {//开门结果
                String msg = intent.getStringExtra("date");
                try
                {
                    JSONObject json = new JSONObject(msg);
                    // These reads act only as presence checks: a reply missing imei, aimId,
                    // opentype or callId throws before any toast is shown.
                    json.getString("imei");
                    json.getString("aimId");
                    json.getInt("opentype");
                    json.getInt("callId");

                    if (json.getString("ret").equals("NOT_ONLINE"))
                    {
                        MyToast.show(paramContext, "该门禁机器不在线");
                        return;
                    }
                    MyToast.show(paramContext, "开门操作成功!");
                    //发送到MainActivity，进行振动
                    Intent msgIntent = new Intent("cn.lanbebex.ldentrancetalkback.MainActivity");
                    msgIntent.putExtra("msg", "NEED_ZHEN");
                    paramContext.sendBroadcast(msgIntent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (intent.getStringExtra("msg").equals("NEED_OPEN_LOCK"))
            {//发送开门命令
                String imei = intent.getStringExtra("id");
                // Missing type or callId extras default to 0 and are passed to openLock as they
                // are.
                int opentype = intent.getIntExtra("type", 0);
                int callId = intent.getIntExtra("callId", 0);
                try
                {
                    if (service.socketClient != null)
                    {
                        service.socketClient.openLock(imei, opentype, callId);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (intent.getStringExtra("msg").equals("NO_TAKE_CALL"))
            {//拒绝来电
                // Same reply event as TAKE_CALL but with error code 100104 instead of 0; unlike
                // TAKE_CALL this branch also resets the call after stopping the ringtone.
                MyAnyChatCoreSDK.getInstance().getSdk().VideoCallControl(
                        2,//	事件类型:应答
                        service.peerUserId,
                        100104,    //	错误代码
                        0,//dwFlags,//	标志
                        0,//dwParam,//	参数
                        PrefsUtil.getInstance().getString(service, "username"));//	用户定义字串
                service.stopRingtone();
                service.resetCall();
            }
            else if (intent.getStringExtra("msg").equals("release_now"))
            {//释放视频
                service.resetCall();
            }
            else if (intent.getStringExtra("msg").equals("TAKE_CALL"))
            {//接听,应答
                MyAnyChatCoreSDK.getInstance().getSdk().VideoCallControl(
                        2,//	事件类型:应答
                        service.peerUserId,
                        0,    //	错误代码
                        0,//dwFlags,//	标志
                        0,//dwParam,//	参数
                        PrefsUtil.getInstance().getString(service, "username"));//	用户定义字串
                // Unlike NO_TAKE_CALL, no resetCall() follows, so the call state is left as it is.
                service.stopRingtone();
            }
            else if (intent.getStringExtra("msg").equals("CALL_OTHER"))
            {
                String name = intent.getStringExtra("num");
                //判断是否是有效名字
                if (name != null)
                {
                    AnychatService.callNumber(service, name);
                }
            }
        }
    }
}
