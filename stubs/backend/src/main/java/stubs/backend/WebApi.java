/* Part of the backend stand-in (stubs/backend): the endpoints of web pages, downloads and reports. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.torvavel.cdservice.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 网页与文件。/api/ 以外、没有接口的路径都是业务网页：按 seed-web.json 的 pages 给出一个简单的
 * HTML 页面，页面里的链接是 App 处理的 zjh:// 动作（链接中的 {参数} 取自页面地址的查询参数）。
 * 启动时生成 /files/ 下的文件：PDF 文档、AVI 视频、二维码 PNG 和更新用的 APK。
 */
final class WebApi {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)}");

    private final Backend backend;
    private final JsonObject seed;
    private final List<JsonObject> presentations = new ArrayList<>();
    private final List<JsonObject> greenDocuments = new ArrayList<>();
    /** 用户ID -> 已下载过的学习资源 */
    private final Map<Long, Set<Long>> learners = new HashMap<>();

    WebApi(Backend backend) throws IOException {
        this.backend = backend;
        this.seed = Backend.seed("seed-web.json");
        for (JsonElement e : seed.getAsJsonArray("documents")) {
            JsonObject d = e.getAsJsonObject();
            backend.files.put(Backend.str(d, "file"), pdf(Backend.str(d, "title"), Backend.str(d, "text")));
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            backend.files.put(Backend.str(v, "file"), avi(v.get("frames").getAsInt()));
        }
        backend.files.put("qrcode.png", png(64, 64));
        backend.files.put("anniversary-banner.png", png(160, 50));
        backend.files.put(Backend.str(backend.app, "url").substring("/files/".length()), apk());
        presentations.addAll(Backend.objects(seed, "presentations"));
        greenDocuments.addAll(Backend.objects(seed, "green_documents"));

        backend.route(Constants.URL.PRESENTATIONS, false, this::presentations);
        backend.route(Constants.URL.PRESENTATION_DETAIL, false, this::presentationDetail);
        backend.route(Constants.URL.GREEN_MANAGE, false, this::greenManage);
        backend.route(Constants.URL.ANNIVERSARY_INDEX, false, this::anniversaryIndex);
        backend.route(Constants.URL.COURSE_RESOURCES, false, this::courseResources);
        backend.route(Constants.URL.COURSE_RESOURCE, false, this::courseResource);
        backend.route(Constants.URL.SESSIONS, false, this::sessions);
    }

    // ------------------------------------------------------------------ 接口

    /** 小区的回访（type 1）或满意度（type 2）报告 */
    JsonElement presentations(Backend.Req req) throws Backend.ApiError {
        String type = req.required("type", "缺少参数type");
        long villageId = req.requiredLong("village_id");
        if (!Backend.hasVillage(backend.users.get(req.uid), villageId)) {
            throw new Backend.ApiError(Backend.ERR_FORBIDDEN, "无权访问该小区");
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : presentations) {
            if (type.equals(Backend.str(p, "type")) && p.get("village_id").getAsLong() == villageId) {
                JsonObject o = new JsonObject();
                o.addProperty("pr_id", p.get("pr_id").getAsInt());
                o.addProperty("pr_title", Backend.str(p, "pr_title"));
                list.add(o);
            }
        }
        return list;
    }

    /** 报告详情：附件名称、附件地址（相对资源主机）和说明 */
    JsonElement presentationDetail(Backend.Req req) throws Backend.ApiError {
        long id = req.requiredLong("pr_id");
        for (JsonObject p : presentations) {
            if (p.get("pr_id").getAsLong() == id) {
                if (!Backend.hasVillage(backend.users.get(req.uid), p.get("village_id").getAsLong())) {
                    throw new Backend.ApiError(Backend.ERR_FORBIDDEN, "无权查看该报告");
                }
                JsonObject o = new JsonObject();
                o.addProperty("pr_title", Backend.str(p, "pr_title"));
                o.addProperty("accessory_name", Backend.str(p, "accessory_name"));
                o.addProperty("accessory_url", Backend.str(p, "accessory_url"));
                o.addProperty("desc", Backend.str(p, "desc"));
                return o;
            }
        }
        throw new Backend.ApiError(Backend.ERR_NOT_FOUND, "报告不存在");
    }

    /** 本公司的绿化管理资料，按页给出 */
    JsonElement greenManage(Backend.Req req) throws Backend.ApiError {
        long page = req.requiredLong("page");
        long pageSize = req.requiredLong("pageSize");
        if (page < 1 || pageSize < 1) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "分页参数不正确");
        }
        long companyId = backend.users.get(req.uid).get("company_id").getAsLong();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject d : greenDocuments) {
            if (Backend.allows(d, "companies", companyId)) {
                mine.add(d);
            }
        }
        JsonArray files = new JsonArray();
        for (long i = (page - 1) * pageSize; i < Math.min(mine.size(), page * pageSize); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("name", Backend.str(mine.get((int) i), "name"));
            o.addProperty("url", backend.url() + Backend.str(mine.get((int) i), "url"));
            files.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalPages", (mine.size() + pageSize - 1) / pageSize);
        o.add("files", files);
        return o;
    }

    /** 学习资源，按分组列出；is_learner 表示当前用户是否已下载过 */
    JsonElement courseResources(Backend.Req req) {
        Set<Long> learnt = learners.getOrDefault(req.uid, new HashSet<Long>());
        JsonArray groups = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("course_resources")) {
            JsonObject g = e.getAsJsonObject();
            JsonArray lists = new JsonArray();
            for (JsonElement r : g.getAsJsonArray("lists")) {
                lists.add(resourceBean(r.getAsJsonObject(), learnt));
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", Backend.str(g, "name"));
            o.add("lists", lists);
            groups.add(o);
        }
        return groups;
    }

    /** 一个学习资源；App 下载完资源后以此报告，当前用户记为已学习 */
    JsonElement courseResource(Backend.Req req) throws Backend.ApiError {
        long id = req.requiredLong("resource_id");
        for (JsonElement e : seed.getAsJsonArray("course_resources")) {
            for (JsonElement r : e.getAsJsonObject().getAsJsonArray("lists")) {
                if (r.getAsJsonObject().get("resource_id").getAsLong() == id) {
                    Set<Long> learnt = learners.computeIfAbsent(req.uid, k -> new HashSet<Long>());
                    learnt.add(id);
                    return resourceBean(r.getAsJsonObject(), learnt);
                }
            }
        }
        throw new Backend.ApiError(Backend.ERR_NOT_FOUND, "资源不存在");
    }

    private JsonObject resourceBean(JsonObject r, Set<Long> learnt) {
        String file = Backend.str(r, "file");
        JsonObject o = new JsonObject();
        o.addProperty("resource_id", r.get("resource_id").getAsLong());
        o.addProperty("file_name", Backend.str(r, "file_name"));
        o.addProperty("resource_path", backend.url() + "/files/" + file);
        o.addProperty("file_size", String.format("%.1fKB", backend.files.get(file).length / 1024f));
        o.addProperty("authority", r.get("authority").getAsInt());
        o.addProperty("is_learner", learnt.contains(r.get("resource_id").getAsLong()) ? 1 : 0);
        return o;
    }

    /** 当前用户缓存的课程视频（课时） */
    JsonElement sessions(Backend.Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("sessions")) {
            JsonObject s = e.getAsJsonObject();
            if (Backend.allows(s, "users", req.uid)) {
                JsonObject o = new JsonObject();
                o.addProperty("lesson_id", s.get("lesson_id").getAsLong());
                o.addProperty("section_id", s.get("section_id").getAsLong());
                o.addProperty("section_name", Backend.str(s, "section_name"));
                o.addProperty("section_url", backend.url() + "/files/" + Backend.str(s, "file"));
                o.addProperty("download_progress", 0);
                list.add(o);
            }
        }
        return list;
    }

    /** 周年庆活动：横幅图片和活动页、分享页的路径（相对业务网页根地址） */
    JsonElement anniversaryIndex(Backend.Req req) {
        JsonObject a = seed.getAsJsonObject("anniversary").deepCopy();
        a.addProperty("banner_image", backend.url() + Backend.str(a, "banner_image"));
        return a;
    }

    // ------------------------------------------------------------------ 网页

    /** 业务网页：标题、当前登录用户和页面的 zjh:// 链接 */
    void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new LinkedHashMap<>();
        Backend.parseUrlEncoded(exchange.getRequestURI().getRawQuery(), query);
        JsonObject page;
        String userName = null;
        List<String> items = null;
        synchronized (backend) {
            page = seed.getAsJsonObject("pages").getAsJsonObject(path);
            if (backend.pageItems.containsKey(path)) {
                items = backend.pageItems.get(path).apply(query);
            }
            String sessionId = Backend.cookie(exchange, Backend.SESSION_COOKIE);
            Long uid = sessionId == null ? null : backend.sessions.get(sessionId);
            if (uid != null) {
                userName = Backend.str(backend.users.get(uid), "truename");
            }
        }
        if (page == null) {
            page = seed.getAsJsonObject("pages").getAsJsonObject("*");
        }
        String title = page.has("title") ? Backend.str(page, "title") : path;
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(escape(title))
                .append("</title></head>\n<body>\n<h1>").append(escape(title)).append("</h1>\n");
        if (userName != null) {
            html.append("<p>当前用户：").append(escape(userName)).append("</p>\n");
        }
        html.append("<ul>\n");
        for (JsonElement e : (page.has("links") ? page : seed.getAsJsonObject("pages").getAsJsonObject("*")).getAsJsonArray("links")) {
            JsonObject link = e.getAsJsonObject();
            html.append("<li><a href=\"").append(escape(fill(Backend.str(link, "href"), query))).append("\">")
                    .append(escape(Backend.str(link, "text"))).append("</a></li>\n");
        }
        for (String item : items == null ? new ArrayList<String>() : items) {
            html.append("<li>").append(escape(item)).append("</li>\n");
        }
        html.append("</ul>\n</body></html>\n");
        Backend.sendRaw(exchange, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** 链接中的 {name} 换成页面地址的同名查询参数，{base} 换成本服务器地址 */
    private String fill(String href, Map<String, String> query) {
        Matcher m = PLACEHOLDER.matcher(href);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String v = "base".equals(m.group(1)) ? backend.url() : query.get(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : v));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ 生成的文件

    /** 一页的 PDF，写标题和正文（ASCII 以外的字符以 ? 代替，只用标准字体） */
    static byte[] pdf(String title, String text) {
        String content = "BT /F1 18 Tf 72 760 Td (" + pdfText(title) + ") Tj 0 -30 Td /F1 12 Tf (" + pdfText(text) + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            sb.append(String.format("%010d 00000 n \n", offset));
        }
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            sb.append(c < 32 || c > 126 ? '?' : (c == '(' || c == ')' || c == '\\' ? "\\" + c : String.valueOf(c)));
        }
        return sb.toString();
    }

    /** 未压缩 RGB 的 AVI 视频：32x32，每秒 10 帧，颜色逐帧变化 */
    static byte[] avi(int frames) {
        int w = 32, h = 32, frameSize = w * h * 3;
        ByteBuffer strh = le(56).put("vids".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(0)
                .putInt(1).putInt(10).putInt(0).putInt(frames).putInt(frameSize).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) w).putShort((short) h);
        ByteBuffer strf = le(40).putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24).putInt(0)
                .putInt(frameSize).putInt(0).putInt(0).putInt(0).putInt(0);
        ByteBuffer avih = le(56).putInt(100000).putInt(frameSize * 10).putInt(0).putInt(0x10).putInt(frames).putInt(0)
                .putInt(1).putInt(frameSize).putInt(w).putInt(h).putInt(0).putInt(0).putInt(0).putInt(0);
        byte[] strl = list("strl", chunk("strh", strh.array()), chunk("strf", strf.array()));
        byte[] hdrl = list("hdrl", chunk("avih", avih.array()), strl);
        ByteArrayOutputStream movi = new ByteArrayOutputStream();
        ByteBuffer idx = le(16 * frames);
        int offset = 4;
        for (int f = 0; f < frames; f++) {
            byte[] pixels = new byte[frameSize];
            for (int i = 0; i < pixels.length; i += 3) {
                pixels[i] = (byte) (f * 255 / Math.max(1, frames - 1));
                pixels[i + 1] = (byte) (i * 255 / pixels.length);
                pixels[i + 2] = (byte) (255 - f * 255 / Math.max(1, frames - 1));
            }
            byte[] c = chunk("00db", pixels);
            movi.write(c, 0, c.length);
            idx.put("00db".getBytes(StandardCharsets.US_ASCII)).putInt(0x10).putInt(offset).putInt(frameSize);
            offset += c.length;
        }
        byte[] body = concat("AVI ".getBytes(StandardCharsets.US_ASCII), hdrl,
                list("movi", movi.toByteArray()), chunk("idx1", idx.array()));
        return chunk("RIFF", body);
    }

    /** 黑白方格的 RGB PNG（网页上的二维码图片） */
    static byte[] png(int w, int h) {
        byte[] raw = new byte[(w * 3 + 1) * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean dark = ((x / 8) + (y / 8)) % 2 == 0;
                int p = y * (w * 3 + 1) + 1 + x * 3;
                raw[p] = raw[p + 1] = raw[p + 2] = (byte) (dark ? 0 : 255);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        return concat(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'},
                pngChunk("IHDR", ihdr.array()), pngChunk("IDAT", z.toByteArray()), pngChunk("IEND", new byte[0]));
    }

    /** 更新用的安装包：zip 中放清单和替身自己的类文件 */
    byte[] apk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.torvavel.cdservice\" android:versionCode=\"" + backend.app.get("versionCode").getAsInt()
                        + "\" android:versionName=\"" + Backend.str(backend.app, "version") + "\"/>\n").getBytes(StandardCharsets.UTF_8));
                for (Class<?> c : new Class<?>[]{Backend.class, WebApi.class}) {
                    zip.putNextEntry(new ZipEntry("classes/" + c.getName().replace('.', '/') + ".class"));
                    zip.write(Backend.readAll(c.getResourceAsStream(c.getSimpleName() + ".class")));
                }
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] chunk(String id, byte[] data) {
        ByteBuffer b = le(8 + data.length + (data.length & 1));
        b.put(id.getBytes(StandardCharsets.US_ASCII)).putInt(data.length).put(data);
        return b.array();
    }

    private static byte[] list(String type, byte[]... parts) {
        return chunk("LIST", concat(type.getBytes(StandardCharsets.US_ASCII), concat(parts)));
    }

    private static byte[] pngChunk(String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        return ByteBuffer.allocate(12 + data.length).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII))
                .put(data).putInt((int) crc.getValue()).array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
