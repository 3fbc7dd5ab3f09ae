/* Stand-in for the app's backend server (not available): a small working HTTP server on loopback
 * that serves the start and main screen endpoints with in-memory state seeded from seed.json. */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 后端替身。每个接口一个处理方法，路径与 Constants.URL 中的接口路径一致。
 * 应答统一为 {"status":0,"msg":"...","data":...}，出错时 status 非0。
 * 除 /files/ 下的文件和网页外，每个请求都按 HttpHelper.signParams 的算法校验 signature 参数；
 * 登录后下发会话 Cookie，需要登录的接口没有有效会话时返回 110008。
 */
public class Backend {

    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
    static final String SESSION_COOKIE = "JSESSIONID";
    static final long SMS_CODE_TTL_MS = 5 * 60 * 1000L;

    static final int OK = 0;
    static final int ERR_PARAM = 100001;
    static final int ERR_SIGNATURE = 100002;
    static final int ERR_FORBIDDEN = 100003;
    static final int ERR_NOT_FOUND = 100004;
    static final int ERR_PASSWORD = 110002;
    static final int ERR_VERIFY_CODE = 110003;
    static final int ERR_INVITE_CODE = 110004;
    static final int ERR_NOT_LOGIN = 110008;
    static final int ERR_USER_FORBID = 110014;
    static final int ERR_USER_NOT_EXIST = 110015;

    /** 每个手机号最近一次下发的验证码，供测试读取 */
    static final Map<String, String> LAST_SMS_CODES = new ConcurrentHashMap<>();

    final HttpServer server;
    final JsonObject app;
    final Map<Integer, JsonObject> companies = new LinkedHashMap<>();
    final Map<Long, JsonObject> villages = new LinkedHashMap<>();
    final Map<Integer, String> roleNames = new LinkedHashMap<>();
    /** 每个角色可见的主页底部标签（1 首页，2 工单，3 我的，4 消息） */
    final Map<Integer, Set<Integer>> roleIcons = new HashMap<>();
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    final List<JsonObject> menus = new ArrayList<>();
    final List<JsonObject> operations = new ArrayList<>();
    final List<JsonObject> bluetoothKeys = new ArrayList<>();
    /** 会话ID -> 用户ID */
    final Map<String, Long> sessions = new HashMap<>();
    /** 手机号 -> 验证码 */
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** 上传的文件，路径 /files/{name} */
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Handler> routes = new HashMap<>();
    final Set<String> publicPaths = new HashSet<>();
    /** /api/ 以外的路径：业务网页 */
    final WebApi web;
    /** 网页路径 -> 按页面地址的查询参数列出的条目（各业务区登记，网页逐条列出） */
    final Map<String, java.util.function.Function<Map<String, String>, List<String>>> pageItems = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    final Gson gson = new Gson();
    WorkOrderApi workOrders;
    /** 文件上传后按参数交给的业务区 */
    WalletApi wallet;
    /** 对讲的 mcServlet 与推送服务 */
    public final IntercomApi intercom;

    private Backend(int port) throws IOException {
        JsonObject seed = seed("seed.json");
        app = seed.getAsJsonObject("app");
        for (JsonElement e : seed.getAsJsonArray("companies")) {
            companies.put(e.getAsJsonObject().get("company_id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("villages")) {
            villages.put(e.getAsJsonObject().get("villageID").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("roles")) {
            roleNames.put(e.getAsJsonObject().get("role_id").getAsInt(), e.getAsJsonObject().get("role_name").getAsString());
            Set<Integer> icons = new HashSet<>();
            for (JsonElement icon : e.getAsJsonObject().getAsJsonArray("icons")) {
                icons.add(icon.getAsInt());
            }
            roleIcons.put(e.getAsJsonObject().get("role_id").getAsInt(), icons);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.put(e.getAsJsonObject().get("userID").getAsLong(), e.getAsJsonObject());
        }
        menus.addAll(objects(seed, "menus"));
        operations.addAll(objects(seed, "operations"));
        bluetoothKeys.addAll(objects(seed, "bluetooth_keys"));

        route("/api/user/login", true, this::login);
        route("/api/user/login/code", true, this::loginCode);
        route("/api/sms/code", true, this::smsCode);
        route("/api/user/password", true, this::changePassword);
        route("/api/app/update", true, this::appUpdate);
        route("/api/user/logout", true, this::logout);
        route("/api/user/login/info", false, this::loginInfo);
        route("/api/user/special", false, this::userSpecial);
        route("/api/user/status", false, this::userStatus);
        route("/api/user/profile", false, this::uploadProfile);
        route("/api/file/upload", false, this::uploadFile);
        route("/api/files/upload", false, this::filesUpload);
        route("/api/users", false, this::users);
        route("/api/operations/daily", false, this::dailyOperations);
        route("/api/door/bluetooth/keys", false, this::bluetoothKeys);

        // 各业务区的接口，各在一个文件里
        new AccountApi(this);
        workOrders = new WorkOrderApi(this);
        new DutyTaskApi(this);
        new ScanApi(this);
        new InspectionApi(this);
        new FeeApi(this);
        wallet = new WalletApi(this);
        new ChatApi(this);
        web = new WebApi(this);
        new DoorApi(this);
        intercom = new IntercomApi(this);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** 读 stubs/backend 下的种子数据文件 */
    static JsonObject seed(String name) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/stubs/backend/" + name)) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** 种子数据中某个数组的各个对象 */
    static List<JsonObject> objects(JsonObject seed, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /**
     * 在127.0.0.1上启动，port为0时使用任一空闲端口
     */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * 最近一次发给该手机号的短信验证码，没有则为null
     */
    public static String smsCode(String mobile) {
        return LAST_SMS_CODES.get(mobile);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Backend backend = start(port);
        System.out.println("Backend listening on " + backend.url());
    }

    // ------------------------------------------------------------------ 请求分发

    interface Handler {
        JsonElement handle(Req req) throws ApiError;
    }

    /** 业务错误，转成非0的status和msg */
    static class ApiError extends Exception {
        final int status;

        ApiError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static class SmsCode {
        final String code;
        final String type;
        final long expiresAt;

        SmsCode(String code, String type, long expiresAt) {
            this.code = code;
            this.type = type;
            this.expiresAt = expiresAt;
        }
    }

    static class UploadedFile {
        final String filename;
        final byte[] bytes;

        UploadedFile(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** 一次请求：参数、上传的文件、当前会话 */
    static class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, UploadedFile> files = new LinkedHashMap<>();
        final HttpExchange exchange;
        String sessionId;
        Long uid;

        Req(HttpExchange exchange) {
            this.exchange = exchange;
        }

        String param(String key) {
            String v = params.get(key);
            return v == null ? null : v.trim();
        }

        String required(String key, String msg) throws ApiError {
            String v = param(key);
            if (v == null || v.isEmpty() || "null".equals(v)) {
                throw new ApiError(ERR_PARAM, msg);
            }
            return v;
        }

        long requiredLong(String key) throws ApiError {
            String v = required(key, "缺少参数" + key);
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new ApiError(ERR_PARAM, "参数" + key + "格式不正确");
            }
        }
    }

    void route(String path, boolean isPublic, Handler handler) {
        routes.put(path, handler);
        if (isPublic) {
            publicPaths.add(path);
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            if (path.equals(IntercomApi.SERVLET)) {
                intercom.servlet(exchange);
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null && !path.startsWith("/api/")) {
                web.page(exchange);
                return;
            }
            if (handler == null) {
                sendRaw(exchange, 404, "text/plain; charset=utf-8", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req(exchange);
            parseParams(req);
            JsonObject envelope;
            synchronized (this) {
                envelope = dispatch(req, path, handler);
            }
            sendRaw(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendRaw(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    JsonObject dispatch(Req req, String path, Handler handler) {
        try {
            // 文件上传（PostFileBuilder）只带filename查询参数，客户端不签名
            if (!signatureValid(req.params) && !path.equals("/api/file/upload")) {
                throw new ApiError(ERR_SIGNATURE, "签名校验失败");
            }
            req.sessionId = cookie(req.exchange, SESSION_COOKIE);
            req.uid = req.sessionId == null ? null : sessions.get(req.sessionId);
            if (!publicPaths.contains(path)) {
                if (req.uid == null) {
                    throw new ApiError(ERR_NOT_LOGIN, "用户未登录");
                }
                JsonObject user = users.get(req.uid);
                if (user == null) {
                    throw new ApiError(ERR_USER_NOT_EXIST, "账号不存在");
                }
                if ("forbidden".equals(str(user, "status"))) {
                    throw new ApiError(ERR_USER_FORBID, "账号已禁用");
                }
            }
            JsonElement data = handler.handle(req);
            return envelope(OK, "ok", data == null ? JsonNull.INSTANCE : data);
        } catch (ApiError e) {
            System.out.println("[backend] " + path + " -> " + e.status + " " + e.getMessage());
            return envelope(e.status, e.getMessage(), JsonNull.INSTANCE);
        }
    }

    static JsonObject envelope(int status, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(name);
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (bytes == null) {
            sendRaw(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
        } else if (range != null && range.matches("bytes=\\d+-\\d*")) {
            // 断点续传：bytes=start- 或 bytes=start-end
            String[] se = range.substring("bytes=".length()).split("-", -1);
            int start = Integer.parseInt(se[0]);
            int end = se[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(se[1]), bytes.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
            sendRaw(exchange, 206, "application/octet-stream", Arrays.copyOfRange(bytes, start, end + 1));
        } else {
            sendRaw(exchange, 200, "application/octet-stream", bytes);
        }
    }

    static void sendRaw(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ------------------------------------------------------------------ 参数、签名、会话

    static void parseParams(Req req) throws IOException {
        String query = req.exchange.getRequestURI().getRawQuery();
        parseUrlEncoded(query, req.params);
        byte[] body = readAll(req.exchange.getRequestBody());
        String contentType = req.exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || contentType == null) {
            return;
        }
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (contentType.startsWith("multipart/form-data")) {
            int i = contentType.indexOf("boundary=");
            String boundary = contentType.substring(i + "boundary=".length()).replace("\"", "");
            parseMultipart(body, boundary, req);
        } else if (contentType.startsWith("application/octet-stream")) {
            req.files.put("body", new UploadedFile(req.params.get("filename"), body));
        }
    }

    static void parseUrlEncoded(String s, Map<String, String> out) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            out.put(key, value);
        }
    }

    /** multipart/form-data：文本字段进params，带filename的进files */
    static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    req.files.put(name, new UploadedFile(filename, content));
                } else {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    static String headerValue(String headers, String attr) {
        String key = " " + attr + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) {
            key = ";" + attr + "=\"";
            i = headers.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * 与HttpHelper.signParams相同：盐、所有键和值一起排序后拼接，再取MD5。
     * pd、vcode在签名之后才加入，通常不参与签名；但调用方自己放入pd、vcode时
     * （如检查更新）它们也被签进去了，所以两种都认。
     */
    static boolean signatureValid(Map<String, String> params) {
        String signature = params.get("signature");
        if (signature == null || signature.isEmpty()) {
            return false;
        }
        Map<String, String> signed = new LinkedHashMap<>(params);
        signed.remove("signature");
        if (sign(signed).equalsIgnoreCase(signature)) {
            return true;
        }
        signed.remove("pd");
        signed.remove("vcode");
        return sign(signed).equalsIgnoreCase(signature);
    }

    static String sign(Map<String, String> params) {
        List<String> list = new ArrayList<>();
        list.add(SIGN_SALT);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().startsWith("filedata")) {
                list.add(e.getKey());
                list.add(e.getValue());
            }
        }
        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            sb.append(s);
        }
        return md5(sb.toString().trim());
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String cookie(HttpExchange exchange, String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith(name + "=")) {
                    return p.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    String openSession(Req req, JsonObject user) {
        if (req.sessionId != null) {
            sessions.remove(req.sessionId);
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, user.get("userID").getAsLong());
        req.sessionId = sessionId;
        req.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sessionId + "; Path=/; HttpOnly");
        user.addProperty("loginTime", System.currentTimeMillis());
        return sessionId;
    }

    // ------------------------------------------------------------------ 数据辅助

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    JsonObject userByAccount(String account) {
        for (JsonObject u : users.values()) {
            if (str(u, "account").equals(account)) {
                return u;
            }
        }
        return null;
    }

    /** 按账号取可登录的用户：不存在或已禁用时报错 */
    JsonObject loginUser(String account) throws ApiError {
        JsonObject user = userByAccount(account);
        if (user == null) {
            throw new ApiError(ERR_USER_NOT_EXIST, "账号不存在");
        }
        if ("forbidden".equals(str(user, "status"))) {
            throw new ApiError(ERR_USER_FORBID, "账号已禁用");
        }
        return user;
    }

    JsonObject userById(Req req, String key) throws ApiError {
        JsonObject user = users.get(req.requiredLong(key));
        if (user == null) {
            throw new ApiError(ERR_NOT_FOUND, "用户不存在");
        }
        return user;
    }

    /** 只允许操作当前登录用户自己 */
    JsonObject sessionUserParam(Req req, String key) throws ApiError {
        JsonObject user = userById(req, key);
        if (user.get("userID").getAsLong() != req.uid) {
            throw new ApiError(ERR_FORBIDDEN, "无权访问其他用户的数据");
        }
        return user;
    }

    static Set<Integer> roleIds(String roleID) {
        Set<Integer> set = new HashSet<>();
        for (String s : roleID.split(",")) {
            if (!s.trim().isEmpty()) {
                set.add(Integer.parseInt(s.trim()));
            }
        }
        return set;
    }

    /** 数组为空表示不限 */
    static boolean allows(JsonObject o, String key, long value) {
        JsonArray arr = o.getAsJsonArray(key);
        if (arr == null || arr.size() == 0) {
            return true;
        }
        for (JsonElement e : arr) {
            if (e.getAsLong() == value) {
                return true;
            }
        }
        return false;
    }

    static boolean allowsAny(JsonObject o, String key, Set<Integer> values) {
        JsonArray arr = o.getAsJsonArray(key);
        if (arr == null || arr.size() == 0) {
            return true;
        }
        for (JsonElement e : arr) {
            if (values.contains(e.getAsInt())) {
                return true;
            }
        }
        return false;
    }

    static boolean hasVillage(JsonObject user, long villageId) {
        for (JsonElement e : user.getAsJsonArray("villages")) {
            if (e.getAsLong() == villageId) {
                return true;
            }
        }
        return false;
    }

    /** 与LoginJsonBean字段一致的登录信息 */
    JsonObject loginBean(JsonObject u, String token) {
        JsonObject company = companies.get(u.get("company_id").getAsInt());
        JsonObject o = new JsonObject();
        long now = System.currentTimeMillis();
        o.addProperty("token", token);
        o.addProperty("userID", u.get("userID").getAsLong());
        o.addProperty("account", str(u, "account"));
        o.addProperty("truename", str(u, "truename"));
        o.addProperty("nickname", str(u, "nickname"));
        o.addProperty("sex", str(u, "sex"));
        o.addProperty("sign", str(u, "sign"));
        o.addProperty("tags", str(u, "tags"));
        o.addProperty("is_pwd", !str(u, "password").isEmpty());
        o.addProperty("is_exists", true);
        o.addProperty("roleID", str(u, "roleID"));
        o.addProperty("starID", u.get("starID").getAsLong());
        o.addProperty("userPhoto", str(u, "userPhoto"));
        o.addProperty("hxpassword", md5("hx" + u.get("userID").getAsLong()));
        if (u.has("loginTime")) {
            o.addProperty("loginTime", u.get("loginTime").getAsLong());
        }
        o.addProperty("flower_num", str(u, "flower_num"));
        o.addProperty("invite_code", str(u, "invite_code"));
        o.addProperty("company_id", u.get("company_id").getAsInt());
        o.addProperty("companyName", str(company, "companyName"));
        o.addProperty("company_shortname", str(company, "company_shortname"));
        JsonArray roles = new JsonArray();
        for (int roleId : roleIds(str(u, "roleID"))) {
            JsonObject r = new JsonObject();
            r.addProperty("role_id", roleId);
            r.addProperty("role_name", roleNames.get(roleId));
            roles.add(r);
        }
        o.add("roles", roles);
        JsonArray villageList = new JsonArray();
        for (JsonElement e : u.getAsJsonArray("villages")) {
            JsonObject v = villages.get(e.getAsLong());
            JsonObject item = new JsonObject();
            item.addProperty("villageID", v.get("villageID").getAsLong());
            item.addProperty("villageName", str(v, "villageName"));
            item.addProperty("cityName", str(v, "cityName"));
            item.addProperty("doorcontrol_opentype", v.get("doorcontrol_opentype").getAsInt());
            villageList.add(item);
        }
        o.add("village", villageList);
        if (villageList.size() > 0) {
            o.addProperty("village_id", villageList.get(0).getAsJsonObject().get("villageID").getAsString());
        }
        Set<Integer> icons = new HashSet<>();
        for (int roleId : roleIds(str(u, "roleID"))) {
            icons.addAll(roleIcons.get(roleId));
        }
        JsonArray iconRole = new JsonArray();
        for (int iconId = 1; iconId <= 4; iconId++) {
            JsonObject icon = new JsonObject();
            icon.addProperty("icon_id", iconId);
            icon.addProperty("icon_status", icons.contains(iconId));
            iconRole.add(icon);
        }
        o.add("icon_role", iconRole);
        o.addProperty("currentTime", now);
        return o;
    }

    void checkSmsCode(String account, String code) throws ApiError {
        SmsCode sms = smsCodes.get(account);
        if (sms == null || sms.expiresAt < System.currentTimeMillis() || !sms.code.equals(code)) {
            throw new ApiError(ERR_VERIFY_CODE, "验证码错误或已过期");
        }
        smsCodes.remove(account);
    }

    // ------------------------------------------------------------------ 接口

    /**
     * 账号密码登录：userID为手机号，password为MD5。
     * 已登录用户以自己的用户ID调用时，设置密码和/或邀请码（SettingPwdActivity）。
     */
    JsonElement login(Req req) throws ApiError {
        String account = req.param("userID");
        String password = req.param("password");
        String inviteCode = req.param("invitationCode");
        if (req.uid != null && String.valueOf(req.uid).equals(account)) {
            JsonObject user = users.get(req.uid);
            if (inviteCode != null && !inviteCode.isEmpty()) {
                JsonObject inviter = null;
                for (JsonObject u : users.values()) {
                    if (u != user && inviteCode.equalsIgnoreCase(str(u, "invite_code"))) {
                        inviter = u;
                    }
                }
                if (inviter == null) {
                    throw new ApiError(ERR_INVITE_CODE, "邀请码无效");
                }
                user.addProperty("invited_by", inviter.get("userID").getAsLong());
            }
            if (password != null && !password.isEmpty()) {
                user.addProperty("password", password.toLowerCase());
            }
            return loginBean(user, req.sessionId);
        }
        if (account == null || account.isEmpty()) {
            throw new ApiError(ERR_PARAM, "请输入手机号");
        }
        JsonObject user = loginUser(account);
        if (password == null || password.isEmpty()) {
            throw new ApiError(ERR_PARAM, "请输入密码");
        }
        if (str(user, "password").isEmpty() || !str(user, "password").equalsIgnoreCase(password)) {
            throw new ApiError(ERR_PASSWORD, "手机号或密码错误");
        }
        String token = openSession(req, user);
        return loginBean(user, token);
    }

    /** 验证码或密码登录 */
    JsonElement loginCode(Req req) throws ApiError {
        String account = req.required("account", "请输入手机号");
        JsonObject user = loginUser(account);
        String verifyCode = req.param("verifyCode");
        String password = req.param("password");
        if (verifyCode != null && !verifyCode.isEmpty()) {
            checkSmsCode(account, verifyCode);
        } else if (password != null && !password.isEmpty()) {
            if (str(user, "password").isEmpty() || !str(user, "password").equalsIgnoreCase(password)) {
                throw new ApiError(ERR_PASSWORD, "手机号或密码错误");
            }
        } else {
            throw new ApiError(ERR_PARAM, "请输入验证码");
        }
        String token = openSession(req, user);
        return loginBean(user, token);
    }

    /** 下发短信验证码（打印到日志，测试用smsCode读取） */
    JsonElement smsCode(Req req) throws ApiError {
        String mobile = req.required("mobile", "请输入手机号");
        String type = req.required("type", "缺少参数type");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(ERR_PARAM, "手机号格式不正确");
        }
        loginUser(mobile);
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(mobile, new SmsCode(code, type, System.currentTimeMillis() + SMS_CODE_TTL_MS));
        LAST_SMS_CODES.put(mobile, code);
        System.out.println("[backend] SMS code for " + mobile + " (" + type + "): " + code);
        return null;
    }

    /** 修改密码：凭验证码（找回、设置）或原密码（修改） */
    JsonElement changePassword(Req req) throws ApiError {
        String account = req.required("account", "请输入手机号");
        String password = req.required("password", "请输入新密码");
        if (!password.matches("[0-9a-fA-F]{32}")) {
            throw new ApiError(ERR_PARAM, "密码格式不正确");
        }
        JsonObject user = loginUser(account);
        String verifyCode = req.param("verifyCode");
        String oldPassword = req.param("oldPassword");
        if (verifyCode != null && !verifyCode.isEmpty()) {
            checkSmsCode(account, verifyCode);
        } else if (oldPassword != null && !oldPassword.isEmpty()) {
            if (!str(user, "password").equalsIgnoreCase(oldPassword)) {
                throw new ApiError(ERR_PASSWORD, "原密码错误");
            }
        } else {
            throw new ApiError(ERR_PARAM, "请输入验证码");
        }
        user.addProperty("password", password.toLowerCase());
        return null;
    }

    /** 检查更新：按客户端版本号给出upgrade */
    JsonElement appUpdate(Req req) throws ApiError {
        long appid = req.requiredLong("appid");
        long vcode = req.requiredLong("vcode");
        if (appid != app.get("appid").getAsLong()) {
            throw new ApiError(ERR_NOT_FOUND, "应用不存在");
        }
        long versionCode = app.get("versionCode").getAsLong();
        long lowestCode = app.get("lowestCode").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("version", str(app, "version"));
        o.addProperty("versionCode", versionCode);
        o.addProperty("lowestCode", lowestCode);
        o.addProperty("description", str(app, "description"));
        o.addProperty("url", url() + str(app, "url"));
        o.addProperty("updateTime", app.get("updateTime").getAsLong());
        // 0 最新；1 低于最低版本，不允许登录；2 有新版本
        o.addProperty("upgrade", vcode < lowestCode ? 1 : (vcode < versionCode ? 2 : 0));
        return o;
    }

    /** 退出登录，会话失效 */
    JsonElement logout(Req req) {
        if (req.sessionId != null) {
            sessions.remove(req.sessionId);
        }
        req.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
        return null;
    }

    JsonElement loginInfo(Req req) throws ApiError {
        JsonObject user = userById(req, "userID");
        return loginBean(user, user.get("userID").getAsLong() == req.uid ? req.sessionId : null);
    }

    JsonElement userSpecial(Req req) throws ApiError {
        JsonObject user = sessionUserParam(req, "userID");
        JsonObject o = new JsonObject();
        o.addProperty("is_specialist", user.get("is_specialist").getAsBoolean());
        o.addProperty("is_read_num", user.get("is_read_num").getAsBoolean());
        o.addProperty("point", str(user, "point"));
        o.addProperty("point_code", str(user, "point_code"));
        return o;
    }

    /** 用户可用的功能；调用后预约公司的未读提醒即为已读 */
    JsonElement userStatus(Req req) throws ApiError {
        JsonObject user = sessionUserParam(req, "userID");
        user.addProperty("is_read_num", false);
        JsonObject o = new JsonObject();
        o.addProperty("is_specialist", user.get("is_specialist").getAsBoolean());
        o.addProperty("is_read_num", false);
        return o;
    }

    /** 修改个人资料：头像文件（image、image0…）及昵称、姓名、性别、签名、标签 */
    JsonElement uploadProfile(Req req) throws ApiError {
        JsonObject user = users.get(req.uid);
        boolean changed = false;
        for (Map.Entry<String, UploadedFile> e : req.files.entrySet()) {
            if (e.getKey().startsWith("image") && e.getValue().bytes.length > 0) {
                String name = user.get("userID").getAsLong() + "-" + System.currentTimeMillis() + "-" + e.getValue().filename;
                files.put(name, e.getValue().bytes);
                user.addProperty("userPhoto", url() + "/files/" + name);
                changed = true;
                break;
            }
        }
        for (String key : new String[]{"nickname", "truename", "sex", "sign", "tags"}) {
            String v = req.param(key);
            if (v != null) {
                user.addProperty(key, v);
                changed = true;
            }
        }
        if (!changed) {
            throw new ApiError(ERR_PARAM, "没有要修改的资料");
        }
        JsonArray list = new JsonArray();
        list.add(loginBean(user, req.sessionId));
        return list;
    }

    /** 上传一个文件（请求体即文件内容），存为 /files/{用户ID}-{时间}-{文件名} */
    JsonElement uploadFile(Req req) throws ApiError {
        UploadedFile file = req.files.get("body");
        String filename = req.required("filename", "缺少文件名");
        if (file == null || file.bytes.length == 0) {
            throw new ApiError(ERR_PARAM, "文件为空");
        }
        String name = req.uid + "-" + System.currentTimeMillis() + "-" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, file.bytes);
        JsonObject o = new JsonObject();
        o.addProperty("url", url() + "/files/" + name);
        return o;
    }

    /**
     * 上传文件列表（image0、image1…），存为 /files/ 下的文件。带 message_id 的是把奖惩动态转为工单，
     * 交给 WalletApi；返回新工单号。
     */
    JsonElement filesUpload(Req req) throws ApiError {
        JsonArray urls = new JsonArray();
        for (Map.Entry<String, UploadedFile> e : req.files.entrySet()) {
            if (e.getKey().startsWith("image") && e.getValue().bytes.length > 0) {
                String name = req.uid + "-" + System.currentTimeMillis() + "-" + urls.size() + "-" + e.getValue().filename;
                files.put(name, e.getValue().bytes);
                urls.add(url() + "/files/" + name);
            }
        }
        if (req.param("message_id") != null) {
            return wallet.dynamicToOrder(req, urls);
        }
        if (urls.size() == 0) {
            throw new ApiError(ERR_PARAM, "请选择要上传的文件");
        }
        return urls;
    }

    /** 按ID列表（逗号分隔）或姓名/账号查同公司的用户 */
    JsonElement users(Req req) throws ApiError {
        JsonObject me = users.get(req.uid);
        String ids = req.param("userID");
        String name = req.param("userName");
        if (ids != null && !ids.isEmpty() && name != null && !name.isEmpty()) {
            throw new ApiError(ERR_PARAM, "只能按ID或账号之一查询");
        }
        Set<Long> idSet = null;
        if (ids != null && !ids.isEmpty()) {
            idSet = new HashSet<>();
            for (String s : ids.split(",")) {
                try {
                    idSet.add(Long.parseLong(s.trim()));
                } catch (NumberFormatException e) {
                    throw new ApiError(ERR_PARAM, "用户ID格式不正确");
                }
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject u : users.values()) {
            if (u.get("company_id").getAsInt() != me.get("company_id").getAsInt()) {
                continue;
            }
            if (idSet != null && !idSet.contains(u.get("userID").getAsLong())) {
                continue;
            }
            if (name != null && !name.isEmpty() && !str(u, "truename").contains(name)
                    && !str(u, "nickname").contains(name) && !str(u, "account").equals(name)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("userID", u.get("userID").getAsLong());
            o.addProperty("account", str(u, "account"));
            o.addProperty("nickname", str(u, "nickname"));
            o.addProperty("truename", str(u, "truename"));
            o.addProperty("sex", str(u, "sex"));
            o.addProperty("sign", str(u, "sign"));
            o.addProperty("tags", str(u, "tags"));
            o.addProperty("userPhoto", str(u, "userPhoto"));
            o.addProperty("userType", u.get("userType").getAsInt());
            o.addProperty("villageID", u.getAsJsonArray("villages").get(0).getAsLong());
            if (u.has("loginTime")) {
                o.addProperty("loginTime", u.get("loginTime").getAsLong());
            }
            list.add(o);
        }
        return list;
    }

    /**
     * 日常运营数据。type 1为首页各模块，type 3为“我的”页要隐藏的菜单。
     * 条目按角色、公司、小区过滤，空数组表示不限。
     */
    JsonElement dailyOperations(Req req) throws ApiError {
        JsonObject me = users.get(req.uid);
        String type = req.required("type", "缺少参数type");
        Set<Integer> roles;
        try {
            roles = roleIds(req.required("roleId", "缺少参数roleId"));
        } catch (NumberFormatException e) {
            throw new ApiError(ERR_PARAM, "参数roleId格式不正确");
        }
        long companyId = req.requiredLong("companyId");
        long villageId = req.requiredLong("villageId");
        if (companyId != me.get("company_id").getAsLong()) {
            throw new ApiError(ERR_FORBIDDEN, "无权访问该公司的数据");
        }
        if (!villages.containsKey(villageId) || !hasVillage(me, villageId)) {
            throw new ApiError(ERR_FORBIDDEN, "无权访问该小区");
        }
        JsonArray result = new JsonArray();
        for (JsonObject op : operations) {
            if (!type.equals(str(op, "type")) || !allowsAny(op, "roles", roles)
                    || !allows(op, "companies", companyId) || !allows(op, "villages", villageId)) {
                continue;
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("menuId", op.get("menuId").getAsInt());
            bean.addProperty("menuId_status", !op.has("status") || op.get("status").getAsBoolean());
            JsonArray list = new JsonArray();
            if (op.has("menus")) {
                for (JsonObject m : menus) {
                    if (allowsAny(m, "roles", roles) && allows(m, "villages", villageId)) {
                        list.add(menuBean(m, 0));
                    }
                }
            }
            if (op.has("orders")) {
                // 工单块的数量：该小区此状态的工单数（WorkOrderApi）
                for (JsonElement e : op.getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("title", str(o, "title"));
                    item.addProperty("count", workOrders.count(villageId, o.get("status").getAsInt()));
                    list.add(item);
                }
            }
            if (op.has("tasks")) {
                JsonObject total = new JsonObject();
                JsonArray details = new JsonArray();
                int taskCount = 0;
                for (JsonElement e : op.getAsJsonArray("tasks")) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.get("village").getAsLong() != villageId) {
                        continue;
                    }
                    int count = t.get("count").getAsInt();
                    taskCount += count;
                    JsonObject d = new JsonObject();
                    d.addProperty("taskDetailCount", count);
                    d.addProperty("taskType", str(t, "taskType"));
                    d.addProperty("url", str(t, "url"));
                    details.add(d);
                    for (JsonObject m : menus) {
                        if (str(m, "taskType").equals(str(t, "taskType"))) {
                            JsonObject item = menuBean(m, count);
                            item.addProperty("url", str(t, "url"));
                            list.add(item);
                        }
                    }
                }
                total.addProperty("taskCount", taskCount);
                total.add("list", details);
                bean.add("total", total);
            }
            bean.add("list", list);
            result.add(bean);
        }
        return result;
    }

    static JsonObject menuBean(JsonObject m, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("module_id", m.get("module_id").getAsInt());
        o.addProperty("module_name", str(m, "module_name"));
        o.addProperty("title", str(m, "title"));
        o.addProperty("status", 1);
        o.addProperty("count", count);
        o.addProperty("isSelected", false);
        o.addProperty("url", str(m, "url"));
        o.addProperty("taskType", str(m, "taskType"));
        return o;
    }

    /** 当前用户在某小区可用的蓝牙门禁钥匙 */
    JsonElement bluetoothKeys(Req req) throws ApiError {
        JsonObject me = sessionUserParam(req, "userID");
        long villageId = req.requiredLong("village_id");
        req.required("androidCode", "缺少设备标识");
        if (!hasVillage(me, villageId)) {
            throw new ApiError(ERR_FORBIDDEN, "无权访问该小区");
        }
        Set<Integer> roles = roleIds(str(me, "roleID"));
        JsonArray list = new JsonArray();
        for (JsonObject key : bluetoothKeys) {
            if (key.get("village_id").getAsLong() == villageId && allowsAny(key, "roles", roles)) {
                JsonObject o = key.deepCopy();
                o.remove("roles");
                list.add(o);
            }
        }
        return list;
    }
}
