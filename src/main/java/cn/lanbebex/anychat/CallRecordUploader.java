/*
 * Runs on its own thread to register one call with the web server and pass the resulting record id
 * to the peer. run() sends a GET carrying the caller id, responder id and call type, and reads the
 * JSON reply. It then stores the reply's id in service.callRecordId and sends {"CallRecord": id}
 * to the responder as an AnyChat text message. Every failure is logged and ends the thread without
 * retrying.
 */
package cn.lanbebex.anychat;

import cn.lanbebex.ble.MyLog;
import cn.lanbebex.utils.ServerConfig;
import cn.lanbebex.utils.StreamTool;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 上传音视频通讯记录
 */
/* ------------------- 上传通话记录 ------------------- */
final class CallRecordUploader extends Thread
{
    private AnychatService service;

    private final int callUserId;
    private final int responseUserId;
    private final int callType;

    CallRecordUploader(AnychatService svc,
                              int callUserId,
                              int respUserId,
                              int type)
    {
        super();
        this.service = svc;
        this.callUserId = callUserId;
        this.responseUserId = respUserId;
        this.callType = type;
    }

    @Override
    public final void run()
    {
        String msg;
        try
        {
            // For example, ids 5 and 7 with type 1 give ...&callUser=5&responseUser=7&type=1 on
            // ServerConfig.webAddress.
            String url = String.format(
                    "http://%s/intercom/servlet/mcServlet?"
                            + "method=addCallRecordNew&callUser=%d&responseUser=%d&type=%d",
                    ServerConfig.webAddress, callUserId, responseUserId, callType);
            MyLog.debug("AnychatService", "链接URL：" + url);

            HttpURLConnection conn =
                    (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            // The body is read before the status is checked; HttpURLConnection throws from
            // getInputStream for statuses of 400 and above, so those end in the catch below rather
            // than at this check.
            byte[] data = StreamTool.readAll(conn.getInputStream());
            if (conn.getResponseCode() != 200)
            {
                MyLog.error("AnychatService", "请求失败" + url);
                return;
            }
            msg = new String(data);
            MyLog.debug("AnychatService", "信息返回：" + msg);
        }
        catch (Exception e)
        {
            MyLog.error("AnychatService", e.toString());
            e.printStackTrace();
            MyLog.debug("AnychatService", "上传通话记录 ,失败 ");
            return;
        }

        try
        {
            JSONObject json = new JSONObject(msg);
            // The ret value is not compared, but a reply without ret or without an integer id
            // throws here, leaving callRecordId unchanged and skipping the message to the peer.
            json.getString("ret");          // 检查 ret 字段

            /* 把返回的 id 保存到 service.callRecordId */
            service.callRecordId = json.getInt("id");
            MyLog.debug("AnychatService", "上传通话记录  " + json.optString("msg"));

            /* 把记录 id 发给对端 */
            try
            {
                JSONObject msgObj = new JSONObject();
                msgObj.put("CallRecord", service.callRecordId);
                int errCode = MyAnyChatCoreSDK.getInstance().getSdk()
                        .SendTextMessage(responseUserId, 0, msgObj.toString());
                if (errCode == 0)
                    MyLog.debug("AnychatService", "传输通话记录id成功,记录id为：" + service.callRecordId);
                else
                    MyLog.debug("AnychatService", "传输通话记录id失败,记录id为：" + service.callRecordId);
            }
            catch (Exception e2)
            {
                // A failed send is only printed; the stored callRecordId stays set.
                e2.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MyLog.debug("AnychatService", "上传通话记录 ,失败 ");
        }
    }
}
