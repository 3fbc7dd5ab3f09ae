/*
 * Singleton holding shared intercom state, namely the room's user list and the calling and busy
 * flags, plus a blocking account check against the web server at ServerConfig.webAddress. login
 * posts a urlencoded form, reads the JSON reply's "ret" field, and reports one of three result
 * codes by return value and optionally as an empty Handler message. The flags are volatile and the
 * list is synchronized so different threads can read and write them.
 */
package cn.lanbebex.web;

import android.content.Context;
import android.os.Handler;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.ServerConfig;
import cn.lanbebex.utils.UserMsg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 对讲服务器接口和通话状态（单例）：账号验证、当前房间内的用户列表、呼叫中和忙碌标志
 */
public final class WebService {

    /** login 结果：网络或服务器错误，可以重试 */
    public static final int LOGIN_ERROR = 0;
    /** login 结果：账号或密码验证失败 */
    public static final int LOGIN_FAILED = 1;
    /** login 结果：验证通过 */
    public static final int LOGIN_SUCCESS = 4;

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final WebService instance = new WebService();

    /** 当前房间内的用户，由获取房间状态的线程填充 */
    private final List<UserMsg> userList = Collections.synchronizedList(new ArrayList<UserMsg>());

    private volatile boolean calling = false;

    private volatile boolean busy = false;

    private WebService() {
    }

    public static WebService getInstance() {
        return instance;
    }

    /**
     * Returns the live synchronized list, not a copy; code that iterates it must hold the list's
     * own lock, as Collections.synchronizedList requires.
     */
    public List<UserMsg> getUserList() {
        return userList;
    }

    public boolean isCalling() {
        return calling;
    }

    public void setCalling(boolean calling) {
        this.calling = calling;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * 向对讲服务器验证账号，在调用线程上执行网络请求。账号和密码以表单 POST 发送，不进地址。
     * 服务器返回 {"ret":"success"} 为通过，其他 ret 为验证失败。
     *
     * @param handler 不为 null 时，结果作为 what 发送给它
     * @return LOGIN_SUCCESS、LOGIN_FAILED 或 LOGIN_ERROR
     */
    public int login(String username, String unlockCode, String password, Context context, Handler handler) {
        // Starts as LOGIN_ERROR, so an exception or a non-200 status leaves this code in place.
        int result = LOGIN_ERROR;
        HttpURLConnection conn = null;
        try {
            String url = "http://" + ServerConfig.webAddress + "/intercom/servlet/mcServlet";
            // Each field goes through encode, so '&' or '=' inside a password cannot split the
            // form, and null values become empty fields.
            byte[] form = ("method=login&imei=" + encode(username) + "&unlockCode=" + encode(unlockCode)
                    + "&password=" + encode(password)).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(form);
            } finally {
                // Closing the stream completes the request body before getResponseCode reads the
                // reply.
                out.close();
            }
            if (conn.getResponseCode() == 200) {
                String body = readAll(conn.getInputStream());
                MyLog.info("WebService", "登录返回：" + body);
                // optString yields "" when ret is missing, so a 200 reply without ret counts as
                // LOGIN_FAILED; a body that is not JSON throws and ends as LOGIN_ERROR.
                String ret = new JSONObject(body).optString("ret");
                result = "success".equalsIgnoreCase(ret) ? LOGIN_SUCCESS : LOGIN_FAILED;
            } else {
                MyLog.error("WebService", "登录请求失败：" + conn.getResponseCode());
            }
        } catch (Exception e) {
            MyLog.error("WebService", "登录出错：" + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The handler receives the result as its what value on every path, including errors, and
        // only after the connection has been disconnected.
        if (handler != null) {
            handler.sendEmptyMessage(result);
        }
        return result;
    }

    /**
     * Null becomes "" before encoding; for example "a b&c" becomes "a+b%26c".
     */
    private static String encode(String value) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /**
     * Collects every byte first and decodes once, so a multibyte UTF-8 character split across two
     * 2048-byte reads stays intact; the stream is closed even if a read fails.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
