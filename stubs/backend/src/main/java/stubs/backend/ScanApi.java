/* Part of the backend stand-in (stubs/backend): the endpoints of scan, passes, borrowing and e-invoices. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvavel.cdservice.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.backend.Backend.ApiError;
import static stubs.backend.Backend.Req;
import static stubs.backend.Backend.str;

/**
 * 出门通行证（扫码核验、放行、放行记录）、归行取酬的取还件、电子发票查验。
 * 通行证qrcode_use_status：1 有效，2 已放行，3 已过期。
 * 取还件cr_status：1 已预约，4 已取未还，6 已还，7 逾期归还。
 */
final class ScanApi {

    private final Backend backend;
    private final List<JsonObject> passes = new ArrayList<>();
    private final List<JsonObject> tools = new ArrayList<>();
    private final List<JsonObject> invoices = new ArrayList<>();

    ScanApi(Backend backend) throws IOException {
        this.backend = backend;
        JsonObject seed = Backend.seed("seed-scan.json");
        passes.addAll(Backend.objects(seed, "passes"));
        tools.addAll(Backend.objects(seed, "tools"));
        invoices.addAll(Backend.objects(seed, "invoices"));
        backend.route(Constants.URL.QRCODE_SCAN, false, this::qrcodeScan);
        backend.route(Constants.URL.PASS_SCAN, false, this::passScan);
        backend.route(Constants.URL.SCAN_RESULTS, false, this::passRecords);
        backend.route(Constants.URL.REPAY_LIST, false, this::repayList);
        backend.route(Constants.URL.REPAY_INFO, false, this::repayConfirm);
        backend.route(Constants.URL.REPAY_INFO_BY_CR, false, this::repayInfo);
        backend.route(Constants.URL.REPAY_INFO_DETAIL, false, this::repayInfo);
        backend.route(Constants.URL.CHECK_ELEC, false, this::checkElec);
        backend.pageItems.put("/elec/invoice", this::invoicePage);
    }

    // ------------------------------------------------------------------ 通行证

    /** 扫通行证二维码：返回该通行证，只认当前用户所管小区的 */
    JsonElement qrcodeScan(Req req) throws ApiError {
        String qrcode = req.required("qrcode_string", "二维码内容为空");
        JsonObject me = backend.users.get(req.uid);
        for (JsonObject pass : passes) {
            if (str(pass, "qrcode_string").equals(qrcode) && Backend.hasVillage(me, pass.get("village_id").getAsLong())) {
                return passBean(pass);
            }
        }
        throw new ApiError(Backend.ERR_NOT_FOUND, "无效的通行证二维码");
    }

    /** 放行：只有有效的通行证可放行，放行后记下放行时间 */
    JsonElement passScan(Req req) throws ApiError {
        long passId = req.requiredLong("pass_id");
        JsonObject me = backend.users.get(req.uid);
        for (JsonObject pass : passes) {
            if (pass.get("pass_id").getAsLong() == passId && Backend.hasVillage(me, pass.get("village_id").getAsLong())) {
                int status = pass.get("qrcode_use_status").getAsInt();
                if (status == 2) {
                    throw new ApiError(Backend.ERR_FORBIDDEN, "该通行证已放行");
                }
                if (status == 3) {
                    throw new ApiError(Backend.ERR_FORBIDDEN, "该通行证已过期");
                }
                pass.addProperty("qrcode_use_status", 2);
                pass.addProperty("create_time", System.currentTimeMillis() / 1000);
                pass.addProperty("released_by", req.uid);
                return passBean(pass);
            }
        }
        throw new ApiError(Backend.ERR_NOT_FOUND, "通行证不存在");
    }

    /** 放行记录：按放行时间倒序，create_time为上一页最后一条的放行时间（0为第一页） */
    JsonElement passRecords(Req req) throws ApiError {
        String cursorParam = req.param("create_time");
        long cursor = cursorParam == null || cursorParam.isEmpty() ? 0 : req.requiredLong("create_time");
        int limit = (int) req.requiredLong("limit");
        JsonObject me = backend.users.get(req.uid);
        List<JsonObject> released = new ArrayList<>();
        for (JsonObject pass : passes) {
            long time = pass.get("create_time").getAsLong();
            if (pass.get("qrcode_use_status").getAsInt() == 2 && Backend.hasVillage(me, pass.get("village_id").getAsLong())
                    && (cursor == 0 || time < cursor)) {
                released.add(pass);
            }
        }
        released.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject pass : released.subList(0, Math.min(limit, released.size()))) {
            list.add(passBean(pass));
        }
        return list;
    }

    JsonObject passBean(JsonObject pass) {
        JsonObject o = pass.deepCopy();
        o.remove("qrcode_string");
        o.remove("village_id");
        o.remove("released_by");
        for (JsonElement e : o.getAsJsonArray("pass_img_urls")) {
            JsonObject img = e.getAsJsonObject();
            img.addProperty("url", backend.url() + str(img, "url"));
        }
        return o;
    }

    // ------------------------------------------------------------------ 归行取酬

    JsonObject tool(Req req) throws ApiError {
        long crId = req.requiredLong("cr_id");
        JsonObject me = backend.users.get(req.uid);
        for (JsonObject t : tools) {
            if (t.get("cr_id").getAsLong() == crId && Backend.hasVillage(me, t.get("village_id").getAsLong())) {
                return t;
            }
        }
        throw new ApiError(Backend.ERR_NOT_FOUND, "取还件记录不存在");
    }

    /** 取还件记录：tool_type 1 已取的全部，2 已归还，3 未归还；page从1开始 */
    JsonElement repayList(Req req) throws ApiError {
        long villageId = req.requiredLong("village_id");
        long toolType = req.requiredLong("tool_type");
        int page = (int) req.requiredLong("page");
        int limit = (int) req.requiredLong("limit");
        if (!Backend.hasVillage(backend.users.get(req.uid), villageId)) {
            throw new ApiError(Backend.ERR_FORBIDDEN, "无权访问该小区");
        }
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject t : tools) {
            int status = t.get("cr_status").getAsInt();
            boolean wanted = toolType == 1 ? status != 1 : toolType == 2 ? status == 6 || status == 7 : status == 4;
            if (t.get("village_id").getAsLong() == villageId && wanted) {
                matched.add(t);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < matched.size() && i < page * limit; i++) {
            JsonObject t = matched.get(i);
            JsonObject o = new JsonObject();
            for (String key : new String[]{"cr_id", "tool_img", "tool_name", "subscribe_time", "pick_up_time", "repay_time", "cr_status"}) {
                o.add(key, t.get(key));
            }
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", matched.size());
        o.addProperty("page", page);
        o.add("list", list);
        return o;
    }

    /** 一条取还件的详情 */
    JsonElement repayInfo(Req req) throws ApiError {
        JsonObject t = tool(req);
        JsonObject o = new JsonObject();
        for (String key : new String[]{"cr_id", "village_id", "uid", "truename", "mobile", "name", "tool_name", "tool_img",
                "subscribe_time", "pick_up_time", "repay_time", "cr_status"}) {
            o.addProperty(key, str(t, key));
        }
        o.addProperty("title", t.get("cr_status").getAsInt() == 1 ? "待取件" : t.get("cr_status").getAsInt() == 4 ? "待还件" : "已归还");
        return o;
    }

    /**
     * 扫码后确认取件（scan_type 1）或还件（scan_type 2）。
     * refer_status为处理后的状态，0表示未处理，title是给用户看的结果。
     */
    JsonElement repayConfirm(Req req) throws ApiError {
        JsonObject t = tool(req);
        long scanType = req.requiredLong("scan_type");
        if (req.requiredLong("village_id") != t.get("village_id").getAsLong()) {
            throw new ApiError(Backend.ERR_FORBIDDEN, "非指定项目");
        }
        int status = t.get("cr_status").getAsInt();
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        String title;
        int refer = 0;
        if (scanType == 1 && status == 1) {
            t.addProperty("pick_up_time", now);
            refer = 4;
            title = "取件成功";
        } else if (scanType == 2 && status == 4) {
            t.addProperty("repay_time", now);
            refer = Long.parseLong(now) > t.get("due_time").getAsLong() ? 7 : 6;
            title = refer == 7 ? "还件成功（逾期）" : "还件成功";
        } else if (scanType == 1) {
            title = "该物品已取走，不能重复取件";
        } else if (scanType == 2) {
            title = status == 1 ? "该物品尚未取件" : "该物品已归还";
        } else {
            throw new ApiError(Backend.ERR_PARAM, "扫码类型不正确");
        }
        if (refer != 0) {
            t.addProperty("cr_status", refer);
        }
        JsonObject o = (JsonObject) repayInfo(req);
        o.addProperty("refer_status", String.valueOf(refer));
        o.addProperty("title", title);
        return o;
    }

    // ------------------------------------------------------------------ 电子发票

    /** 电子发票查验：认得的发票给出查验结果页的地址 */
    JsonElement checkElec(Req req) throws ApiError {
        String enstr = req.required("enstr", "发票二维码为空");
        for (JsonObject inv : invoices) {
            if (str(inv, "enstr").equals(enstr)) {
                JsonObject o = new JsonObject();
                o.addProperty("url", backend.url() + "/elec/invoice?code=" + str(inv, "invoice_code") + "&no=" + str(inv, "invoice_no"));
                return o;
            }
        }
        throw new ApiError(Backend.ERR_NOT_FOUND, "查无此发票");
    }

    /** 查验结果页（WebApi的网页）上列出的发票信息 */
    List<String> invoicePage(Map<String, String> query) {
        List<String> items = new ArrayList<>();
        for (JsonObject inv : invoices) {
            if (str(inv, "invoice_code").equals(query.get("code")) && str(inv, "invoice_no").equals(query.get("no"))) {
                items.add("发票代码：" + str(inv, "invoice_code") + "，发票号码：" + str(inv, "invoice_no"));
                items.add("销售方：" + str(inv, "seller") + "，金额：" + str(inv, "amount") + "，开票日期：" + str(inv, "date"));
                items.add("查验结果：" + str(inv, "status"));
            }
        }
        if (items.isEmpty()) {
            items.add("查验结果：查无此发票");
        }
        return items;
    }
}
