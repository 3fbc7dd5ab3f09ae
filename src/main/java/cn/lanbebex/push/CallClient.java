/*
 * Keeps a long-lived push connection to an intercom server and builds JSON requests for login,
 * logout, heartbeat, call and door-open. Outgoing messages go to a single-thread executor that
 * writes to the shared writer, so callers on the main thread do not block on socket I/O. The
 * socket, reader and writer are filled in by the reader thread that start() launches. Commands
 * posted through sendCommand run on a main-looper handler, and CMD_STOP marks the client stopped,
 * closes the socket, wakes any reconnect wait and shuts the sender down. close() and reconnect()
 * share pauseMillis and waitLock to decide how long the reader thread waits before the next
 * connect.
 */
package cn.lanbebex.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.lanbebex.utils.MyLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对讲推送服务器的长连接客户端。
 * <p>
 * 读线程（PushReader）负责建立连接、登录、读取并分发消息，断开后按给定的间隔重连；
 * 发送的消息为 JSON，每条前面加 '@'。写操作在单独的线程上执行，可以从主线程调用。
 */
public class CallClient {

    /**
     * Log tag shared by every message this class writes.
     */
    private static final String TAG = "PushService";

    /** 命令：服务器确认连接 */
    static final int CMD_CONNECTED = 0;
    /** 命令：停止客户端并关闭连接 */
    public static final int CMD_STOP = 4;
    /** 命令：被叫不在线 */
    static final int CMD_NOT_ONLINE = 103;

    final String host;
    final int port;
    volatile String userName;
    final String loginParam;
    final Context context;

    /**
     * The single %s is filled with userName when each heartbeat fires, not when it is scheduled,
     * so a later login() changes the id carried by heartbeats already queued.
     */
    final String heartbeatFormat = "{\"type\":\"HEARTBEAT\",\"imei\":\"%s\"}";

    /**
     * Volatile because the main thread, the sender thread and the reader thread all read it; null
     * means not connected, and closeSocket nulls it before closing.
     */
    volatile Socket socket;
    BufferedReader reader;
    /**
     * send() copies this into a local once per message, so a replacement during a write does not
     * affect that write.
     */
    BufferedWriter writer;
    JSONObject json;
    long lastReceiveTime;
    MessageListener callback;
    /**
     * Bound explicitly to the main looper, so handleCommand and delayed heartbeats run on the main
     * thread whichever thread built the client.
     */
    final Handler handler;

    /** 读线程退出标志 */
    volatile boolean stopped = false;

    /** 为 true 时表示主动关闭，读线程下一次重连时退出 */
    public volatile boolean closed = false;

    /** close 指定的下次重连前的等待时间 */
    private volatile long pauseMillis = 0;

    /**
     * Monitor on which reconnect() sleeps between attempts; CMD_STOP calls notifyAll on it so a
     * pending wait ends at once instead of running its full delay.
     */
    private final Object waitLock = new Object();

    /**
     * One worker thread keeps outgoing messages in submission order. Nothing in the class
     * recreates it after CMD_STOP shuts it down, so start() after a stop still cannot send.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    /**
     * Null userName and password become empty strings, so the login JSON carries "" rather than a
     * missing field.
     */
    public CallClient(String host, int port, String userName, Context context, String password) {
        this.host = host;
        this.port = port;
        this.userName = userName == null ? "" : userName;
        this.context = context;
        this.loginParam = password == null ? "" : password;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleCommand(msg.what);
            }
        };
    }

    public void setMessageListener(MessageListener listener) {
        this.callback = listener;
    }

    /** 启动读线程，开始连接 */
    public void start() {
        // Both flags are cleared so a client that was stopped or closed can be started again; each
        // call launches a new reader thread.
        stopped = false;
        closed = false;
        new PushReader(this).start();
    }

    /** 在 delayMillis 毫秒后执行命令（见 CMD_*） */
    public void sendCommand(int command, long delayMillis) {
        // The command becomes the message's what and reaches handleCommand on the main thread; a
        // delay of 0 runs it on the next pass of the main loop.
        handler.sendEmptyMessageDelayed(command, delayMillis);
    }

    /**
     * Codes other than the three named ones are ignored.
     */
    private void handleCommand(int command) {
        switch (command) {
            case CMD_CONNECTED:
                MyLog.info(TAG, "服务器确认连接");
                break;
            case CMD_NOT_ONLINE:
                MyLog.info(TAG, "被叫不在线");
                break;
            case CMD_STOP:
                // Set before the socket is closed so that reconnect(), reached once the socket
                // fails, skips its wait.
                stopped = true;
                closeSocket();
                synchronized (waitLock) {
                    waitLock.notifyAll();
                }
                // From here on send() returns at once, and a heartbeat still pending on the
                // handler is dropped when it fires.
                sender.shutdown();
                MyLog.info(TAG, "推送连接已停止");
                break;
            default:
                break;
        }
    }

    /** 更换登录账号，已连接时立即发送登录消息 */
    public void login(String user) {
        // userName changes even when no connection is open, so later heartbeats, calls and
        // door-open requests use the new id.
        userName = user == null ? "" : user;
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "LOGIN");
            obj.put("imei", userName);
            obj.put("password", loginParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Queued on the sender; if there is no socket or writer when it runs, the message is
        // logged and dropped, not kept for a later connection.
        send(obj.toString());
    }

    public void logout(String user) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "LOGOUT");
            obj.put("imei", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the user passed in rather than userName, and leaves userName unchanged.
        send(obj.toString());
    }

    /** delayMillis 毫秒后发送一次心跳 */
    public void sendHeartbeat(final long delayMillis) {
        // Runs on the main handler and then hands the text to the sender thread through send().
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                send(String.format(heartbeatFormat, userName));
            }
        }, delayMillis);
    }

    /** 呼叫房间内的用户 */
    public void sendCall(String aimId, String tokenCode) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "CALL");
            obj.put("imei", userName);
            obj.put("aimId", aimId);
            obj.put("tokenCode", tokenCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(obj.toString());
    }

    /** 请求门禁机 imei 开门 */
    public void openLock(String imei, int openType, int callId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "OPEN_LOCK");
            obj.put("imei", userName);
            obj.put("aimId", imei);
            obj.put("opentype", openType);
            obj.put("callId", callId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(obj.toString());
    }

    /**
     * 关闭当前连接；读线程在 delayMillis 毫秒后重连（closed 为 true 时不再重连）
     */
    public void close(int reason, long delayMillis) {
        MyLog.info(TAG, "关闭连接，原因：" + reason);
        // Stored rather than waited on here: the reader thread picks it up in reconnect(), which
        // waits the larger of this and its own delay. For example, close(r, 30000) followed by
        // reconnect(r, 5000) waits 30000 ms.
        pauseMillis = delayMillis;
        // close() leaves closed untouched; callers set the public closed flag when no further
        // reconnect is wanted.
        closeSocket();
    }

    /**
     * 读线程调用：关闭当前连接并等待 delayMillis 毫秒（close 指定了更长的等待时用更长的）。
     * 主动关闭（closed）后停止读线程。
     */
    void reconnect(int reason, long delayMillis) {
        MyLog.info(TAG, "重新连接，原因：" + reason);
        closeSocket();
        // Checked after the socket is closed, so a closed client ends with socket null and stopped
        // true.
        if (closed) {
            stopped = true;
            return;
        }
        long wait = Math.max(delayMillis, pauseMillis);
        // Cleared so a pause requested by close() applies to one reconnect only.
        pauseMillis = 0;
        // Skipped once a stop has been requested, so stopping does not sit through the delay.
        if (wait > 0 && !stopped) {
            synchronized (waitLock) {
                try {
                    waitLock.wait(wait);
                } catch (InterruptedException e) {
                    // Restores the interrupt status and marks the client stopped instead of
                    // carrying on with the reconnect.
                    Thread.currentThread().interrupt();
                    stopped = true;
                }
            }
        }
    }

    /**
     * Synchronized, and the field is swapped to null before close(), so when close(), reconnect()
     * and CMD_STOP race, each socket is closed by exactly one caller.
     */
    private synchronized void closeSocket() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void send(final String pkg) {
        if (sender.isShutdown()) {
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                BufferedWriter w = writer;
                if (socket == null || w == null) {
                    MyLog.error(TAG, "未连接，消息未发送：" + pkg);
                    return;
                }
                try {
                    // Nothing else frames a message: no newline or length follows the JSON.
                    w.write("@" + pkg);
                    w.flush();
                } catch (IOException e) {
                    // Write errors are only logged; the message is lost and the connection is left
                    // open.
                    MyLog.error(TAG, "发送出错：" + e);
                }
            }
        });
    }
}
