/*
 * Runs a background loop that connects a CallClient to a push server over a plain TCP socket,
 * sends a JSON LOGIN message, then reads the server's lines and routes each JSON command. All
 * connection state lives in the shared CallClient: run() fills its socket, reader and writer, and
 * dispatch() and send() then use them, so send() needs the writer that run() opens. A received
 * line may carry several JSON objects joined by '@'. dispatch() answers heartbeats on the socket,
 * passes connect and not-online events to the client's handler, and turns login, call and lock
 * events into broadcast Intents.
 */
package cn.lanbebex.push;

import android.content.Intent;

import cn.lanbebex.utils.MyLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Thread that owns the read side of the connection and loops until client.stopped is true.
 */
final class PushReader extends Thread {

    private CallClient client;

    PushReader(CallClient client) {
        this.client = client;
    }

    /**
     * Frames an outgoing message with a leading '@', the same separator dispatch() splits on. It
     * flushes at once because the writer is buffered, and throws if the socket write fails.
     */
    private void send(String pkg) throws IOException {
        client.writer.write("@" + pkg);
        client.writer.flush();
    }

    /**
     * The receive time is recorded before any parsing, so a line that fails to parse still counts
     * as traffic. str keeps the whole line, without its leading '@', and that is what the callback
     * receives, not the single object that matched.
     */
    private void dispatch(String raw) {
        String str = "";
        try {
            client.lastReceiveTime = Calendar.getInstance().getTimeInMillis();
            // Strips one leading '@' so split does not yield an empty first element; for example
            // "@{a}@{b}" becomes "{a}@{b}" and splits into two objects. An empty line throws here
            // and is caught by the outer handler.
            if (raw.charAt(0) == '@') {
                StringBuffer buffer = new StringBuffer(raw);
                buffer.deleteCharAt(0);
                raw = buffer.toString();
            }
            str = raw;
            String[] strings = raw.split("@");
            MyLog.info("PushService", "读取的信息:" + raw);
            // Each piece is parsed on its own and overwrites client.json. A piece that is not
            // valid JSON or lacks "type" is printed and skipped, and later pieces still run.
            for (String s : strings) {
                try {
                    client.json = new JSONObject(s);
                    String cmd = client.json.getString("type");
                    if (cmd.equalsIgnoreCase("heartbeat")) {
                        MyLog.info("==============>>", "接收到心跳信息");
                        // Replies to a heartbeat by filling the user name into
                        // client.heartbeatFormat and sending it back with the same '@' framing.
                        send(String.format(client.heartbeatFormat, client.userName));
                        MyLog.info("==============>>", "发送返回心跳信息:" + String.format(client.heartbeatFormat, client.userName));
                    } else if(cmd.equalsIgnoreCase("connect")){
                       client.handler.sendEmptyMessage(CallClient.CMD_CONNECTED);
                    } else if (cmd.equalsIgnoreCase("LOGIN_FAIL")) {
                        Intent intent = new Intent();
                        intent.setAction("cn.lanbebex.anychat.back");
                        intent.putExtra("TYPE", "LoginFail");
                        client.context.sendBroadcast(intent);
                    } else if (cmd.equalsIgnoreCase("CALL")) {  // 被呼叫解析
                        String toImei = client.json.getString("imei");
                        String aimId = client.json.getString("aimId");
                        String toIp = "";
                        try {
                            // optString returns an empty string when the key is absent, so toIp
                            // and ret default to "" instead of throwing.
                            toIp = client.json.optString("ip");  ///对方Ip
                        } catch (Exception e) {
                            MyLog.error("PushService", "被叫解析ip出错");
                        }
                        String ret = "";
                        try {
                            ret = client.json.optString("ret");  // 成功为 SUCCEED
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any ret other than NOT_ONLINE or SUCCEED, including a missing one, falls
                        // into the last branch, which broadcasts a login request carrying the peer
                        // ip.
                        if (ret.equals("NOT_ONLINE")) {
                            MyLog.info("PushService", "呼叫失败,不在线:" + toImei + "-X->" + aimId);
                            client.handler.sendEmptyMessage(CallClient.CMD_NOT_ONLINE);
                            Intent intent = new Intent("org.load.anychat.needlogin");
                            intent.putExtra("msg", "release_now");
                            client.context.sendBroadcast(intent);
                        } else if (ret.equals("SUCCEED")) {
                            MyLog.info("PushService", "呼叫成功:" + toImei + "--->" + aimId);
                        } else {
                            Intent intent = new Intent("org.load.anychat.needlogin");
                            intent.putExtra("msg", "login");
                            intent.putExtra("ip", toIp);
                            client.context.sendBroadcast(intent);
                        }
                        client.callback.onMessage(str);
                    } else if (cmd.equalsIgnoreCase("OPEN_LOCK")) {
                        Intent intent = new Intent("org.load.anychat.needlogin");
                        intent.putExtra("msg", "OPEN_LOCK");
                        // The single JSON piece for this command goes in the "date" extra, while
                        // the callback gets the whole line.
                        intent.putExtra("date", s);
                        client.context.sendBroadcast(intent);
                        client.callback.onMessage(str);
                    } else if (cmd.equalsIgnoreCase("AFFICHE")) {//收到公告信息
                        String msg = client.json.getString("msg");
                        String time = client.json.getString("time");
                    } else if (cmd.equalsIgnoreCase("PUT_MAG")) {
                        try {
                            // optJSONObject returns null when msg is missing or not an object,
                            // which makes getString throw; the local catch absorbs that.
                            String type = client.json.optJSONObject("msg").getString("type");
                            if (type.equalsIgnoreCase("HAVE_CHENGYUAN")) {
                                MyLog.info("PushService", "进行有成员申请提示");
                            }
                            if (type.equalsIgnoreCase("HAVE_YHJ_JF")) {
                                MyLog.info("PushService", "有新的积分和优惠卷");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void run() {
        while (!client.stopped) {
            if (client.socket != null) {
                client.reconnect(1, 0);
                continue;
            } else
                try {
                    // A login needs the user name, so while it is empty the loop calls reconnect
                    // and retries instead of opening a socket.
                    if (client.userName.equals("")) {
                        MyLog.error("PushService", "暂未拿到用户名");
                        client.reconnect(5, 10000);
                        continue;
                    }
                    client.socket = new Socket(InetAddress.getByName(client.host), client.port);
                    // Reader and writer use the platform default charset and are stored on the
                    // client so that dispatch() and send() share them.
                    client.reader = new BufferedReader(new InputStreamReader(client.socket.getInputStream()));
                    client.writer = new BufferedWriter(new OutputStreamWriter(client.socket.getOutputStream()));
                    // The login message carries type LOGIN, the user name as imei and loginParam
                    // as password, and it goes out '@'-prefixed like every other message.
                    String login = new JSONObject().put("type", "LOGIN").put("imei", client.userName)
                            .put("password", client.loginParam).toString();
                    send(login);
                    MyLog.info("PushService", "链接成功：" + client.host + ":" + client.port);
                    MyLog.info("PushService", "写入信息：" + login);
                    if (client.userName.equals("")) {
                        MyLog.error("PushService", "暂未拿到用户名");
                        client.reconnect(5, 10000);
                        continue;
                    }
                } catch (Exception e) {
                    // A failure in resolving the host, connecting or sending the login skips
                    // reading and calls reconnect before the next pass.
                    e.printStackTrace();
                    MyLog.error("PushService", "链接出错");
                    client.reconnect(1, 10000);
                    continue;
                }
            try {
                while (true) {
                    String l;
                    // readLine returns null when the server closes the stream. Both that case and
                    // a read exception call reconnect(2, 10000) and leave the inner loop, so the
                    // outer loop checks stopped again.
                    if ((l = client.reader.readLine()) == null) {
                        client.reconnect(2, 10000);
                        break;
                    }
                    dispatch(l);
                }
            } catch (Exception e2) {
                client.reconnect(2, 10000);
                e2.printStackTrace();
            }
        }
    }
}
