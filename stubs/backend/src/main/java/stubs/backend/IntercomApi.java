/* Part of the backend stand-in (stubs/backend): the intercom server (not available). It serves the
 * mcServlet methods the intercom code calls, and a small push socket server that speaks the protocol
 * of cn.lanbebex.push: each message is a JSON object behind '@'; the server answers one per line. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubs.backend.Backend.str;

/**
 * 对讲：账号（手机与门口机，imei 加密码）在 seed-intercom.json，同一 roomId 的账号在一个房间。
 * mcServlet：login（表单 POST）验证账号，getPriorStatusbyRoomAndUserId 列出房间内的其他用户，addCallRecordNew 记一条通话记录。
 * 推送：LOGIN 验证后回 connect（否则 LOGIN_FAIL 并断开），HEARTBEAT 记下时间，CALL 和 OPEN_LOCK 转给在线的 aimId
 * 并向发送方回 ret（SUCCEED 或 NOT_ONLINE），LOGOUT 下线。
 */
public final class IntercomApi {

    static final String SERVLET = "/intercom/servlet/mcServlet";

    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final List<JsonObject> callRecords = new ArrayList<>();
    /** 在线的推送连接：imei -> 写出端 */
    private final Map<String, Writer> online = new ConcurrentHashMap<>();
    /** 收到的心跳：imei -> 次数 */
    private final Map<String, Integer> heartbeats = new ConcurrentHashMap<>();
    /** 各连接收到的消息（按到达顺序），供测试读取 */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private ServerSocket pushSocket;

    IntercomApi(Backend backend) throws IOException {
        for (JsonObject account : Backend.objects(Backend.seed("seed-intercom.json"), "accounts")) {
            accounts.put(str(account, "imei"), account);
        }
    }

    private boolean valid(String imei, String password) {
        JsonObject account = imei == null ? null : accounts.get(imei);
        return account != null && str(account, "password").equals(password);
    }

    // ------------------------------------------------------------------ mcServlet

    void servlet(HttpExchange exchange) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        Backend.parseUrlEncoded(exchange.getRequestURI().getRawQuery(), p);
        // login 以表单 POST 提交，账号和密码不进地址
        boolean posted = "POST".equals(exchange.getRequestMethod());
        if (posted) {
            Backend.parseUrlEncoded(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        JsonObject out = new JsonObject();
        synchronized (this) {
            String method = String.valueOf(p.get("method"));
            if (method.equals("login")) {
                out.addProperty("ret", posted && valid(p.get("imei"), p.get("password")) ? "success" : "failure_<账号或密码错误!>");
            } else if (method.equals("getPriorStatusbyRoomAndUserId")) {
                roomUsers(p.get("roomId"), p.get("userId"), out);
            } else if (method.equals("addCallRecordNew")) {
                JsonObject record = new JsonObject();
                record.addProperty("id", callRecords.size() + 1);
                for (String key : new String[]{"callUser", "responseUser", "type"}) {
                    record.addProperty(key, p.get(key));
                }
                callRecords.add(record);
                out.addProperty("ret", "success");
                out.addProperty("id", callRecords.size());
                out.addProperty("msg", "通话记录已保存");
            } else {
                out.addProperty("ret", "failure_<未知方法!>");
            }
        }
        Backend.sendRaw(exchange, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void roomUsers(String roomId, String userId, JsonObject out) {
        if (!accounts.containsKey(userId)) {
            out.addProperty("ret", "failure_<机器未注册!>");
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonObject account : accounts.values()) {
            if (str(account, "roomId").equals(roomId) && !str(account, "imei").equals(userId)
                    && !account.has("machine")) {
                JsonObject user = new JsonObject();
                user.addProperty("id", str(account, "imei"));
                user.addProperty("name", str(account, "name"));
                user.add("chatId", account.get("chatId"));
                user.addProperty("tokenCode", str(account, "tokenCode"));
                list.add(user);
            }
        }
        out.addProperty("ret", list.size() == 0 ? "failure_<该房间无用户!>" : "success");
        out.add("userList", list);
    }

    // ------------------------------------------------------------------ 推送

    /** 在127.0.0.1的该端口上开始接受推送连接 */
    public void startPush(int port) throws IOException {
        pushSocket = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!pushSocket.isClosed()) {
                try {
                    Socket socket = pushSocket.accept();
                    new Thread(() -> serve(socket), "push-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public void stopPush() throws IOException {
        pushSocket.close();
        for (Writer w : online.values()) {
            w.close();
        }
        online.clear();
    }

    public boolean isOnline(String imei) {
        return online.containsKey(imei);
    }

    public int heartbeats(String imei) {
        return heartbeats.getOrDefault(imei, 0);
    }

    /** 读一个连接：每条消息是 '@' 后的一个 JSON 对象（客户端不换行），按括号配对切分 */
    private void serve(Socket socket) {
        String imei = null;
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
            StringBuilder message = new StringBuilder();
            int depth = 0;
            int c;
            while ((c = in.read()) != -1) {
                if (depth == 0 && c != '{') {
                    continue;
                }
                message.append((char) c);
                depth += c == '{' ? 1 : c == '}' ? -1 : 0;
                if (depth == 0) {
                    JsonObject json = new JsonParser().parse(message.toString()).getAsJsonObject();
                    message.setLength(0);
                    received.add(json);
                    imei = handle(json, imei, out);
                    if (imei == null && "LOGIN".equals(str(json, "type"))) {
                        return;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("[push] " + e);
        } finally {
            if (imei != null) {
                online.remove(imei);
            }
        }
    }

    /** 处理一条消息，返回这个连接登录的 imei */
    private String handle(JsonObject json, String imei, Writer out) throws IOException {
        String type = str(json, "type");
        if (type.equals("LOGIN")) {
            if (!valid(str(json, "imei"), str(json, "password"))) {
                send(out, message("LOGIN_FAIL"));
                return null;
            }
            imei = str(json, "imei");
            online.put(imei, out);
            send(out, message("connect"));
        } else if (imei == null) {
            send(out, message("LOGIN_FAIL"));
        } else if (type.equals("HEARTBEAT")) {
            heartbeats.merge(imei, 1, Integer::sum);
        } else if (type.equals("LOGOUT")) {
            online.remove(imei);
        } else if (type.equals("CALL") || type.equals("OPEN_LOCK")) {
            Writer aim = online.get(str(json, "aimId"));
            JsonObject forward = json.deepCopy();
            forward.addProperty("imei", imei);
            if (type.equals("CALL")) {
                // 被叫据此连接视频服务器：就是本机
                forward.addProperty("ip", InetAddress.getLoopbackAddress().getHostAddress());
            }
            if (aim != null) {
                send(aim, forward);
            }
            JsonObject reply = json.deepCopy();
            reply.addProperty("ret", aim != null ? "SUCCEED" : "NOT_ONLINE");
            send(out, reply);
        }
        return imei;
    }

    private static JsonObject message(String type) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        return o;
    }

    private static void send(Writer out, JsonObject json) throws IOException {
        synchronized (out) {
            out.write(json + "\n");
            out.flush();
        }
    }
}
