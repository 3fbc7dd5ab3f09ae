/*
 * Fetches, on its own thread, the status for one room and user from the web server. It refills the
 * shared user list in WebService from the reply and reports the outcome to service.handler as a
 * message with what 0x24 and a str string. The labelled block lets every failure skip straight to
 * that report, so each outcome of the request ends in the same message.
 */
package cn.lanbebex.anychat;

import android.os.Bundle;
import android.os.Message;

import cn.lanbebex.ble.MyLog;
import cn.lanbebex.utils.ServerConfig;
import cn.lanbebex.utils.UserMsg;
import cn.lanbebex.web.WebService;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/* ------------------- 获取房间状态线程 ------------------- */
final class RoomStatusFetcher extends Thread
{
    private AnychatService service;
    private final String roomId;
    private final String userId;

    RoomStatusFetcher(AnychatService svc, String roomId, String userId)
    {
        super();
        this.service = svc;
        this.roomId  = roomId;
        this.userId  = userId;
    }

    @Override
    public final void run()
    {
        // Outcomes reported in str are: connect_error for a non-200 status; an empty string when
        // the request or reading the reply throws; the server's own ret text when it is not
        // success; success once the list is parsed; and red_error when ret is success but userList
        // is missing or not an array.
        String msg = "red_error";

        request:
        {
            JSONObject json;
            DefaultHttpClient client = new DefaultHttpClient();
            try
            {
                /* 构造 URL */
                String url = String.format(
                    "http://%s/intercom/servlet/mcServlet?method=getPriorStatusbyRoomAndUserId&roomId=%s&userId=%s",
                    ServerConfig.webAddress, roomId, userId);
                MyLog.debug("AnychatService", "访问链接：" + url);

                /* 发送 HTTP GET */
                HttpGet getReq  = new HttpGet(url);
                HttpResponse rsp = client.execute(getReq);
                int code = rsp.getStatusLine().getStatusCode();
                if (code != 200)
                {
                    msg = "connect_error";
                    /* 跳过解析，直接发送结果 */
                    break request;
                }

                /* 解析返回 JSON */
                String result = EntityUtils.toString(rsp.getEntity());
                MyLog.debug("AnychatService", "返回信息" + result);
                json = new JSONObject(result);
                String ret = json.getString("ret");
                // Compared ignoring case, so a ret of SUCCESS or Success also proceeds to parsing.
                if (!ret.equalsIgnoreCase("success"))
                {
                    msg = ret;
                    break request;
                }
            }
            catch (Exception e)
            {
                msg = "";
                e.printStackTrace();
                MyLog.error("AnychatService", e.toString());
                break request;
            }
            finally
            {
                // Runs on every exit from the try, including the break statements, so the client
                // is shut down before the report; the body is already held in result by then.
                client.getConnectionManager().shutdown();
            }

            try
            {
                /* 清空旧列表并填充 */
                WebService.getInstance().getUserList().clear();
                try
                {
                    JSONArray list = json.getJSONArray("userList");
                    for (int i = 0; i < list.length(); i++)
                    {
                        JSONObject obj = list.getJSONObject(i);
                        // A user entry missing a field or with a non-integer chatId is skipped on
                        // its own; the other entries are still added and the result is still
                        // success.
                        try
                        {
                            UserMsg user = new UserMsg(
                                    obj.getString("tokenCode"),
                                    obj.getString("name"),
                                    obj.getInt("chatId"),
                                    obj.getString("id"));
                            WebService.getInstance().getUserList().add(user);
                        }
                        catch (Exception ex1)
                        {
                            ex1.printStackTrace();
                        }
                    }
                    MyLog.debug("AnychatService", "解析完成：" + WebService.getInstance().getUserList().toString());
                    msg = "success";
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /* 发送结果消息 */
        Message handlerMsg = service.handler.obtainMessage();
        Bundle bundle      = new Bundle();
        bundle.putString("str", msg);
        handlerMsg.what = 0x24;
        handlerMsg.setData(bundle);
        service.handler.sendMessage(handlerMsg);
    }
}
