/* Part of the backend stand-in (stubs/backend): the endpoints of work orders and repairs. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.torvavel.cdservice.utils.Constants;

import static stubs.backend.Backend.str;

/**
 * 工单与报修。工单状态 handle_status：0 待处理，1 处理中，2 已完成，3 已关闭。
 * 员工（star）与用户的对应、服务类型、紧急与严重级别、工单、评价、字幕消息来自 seed-workorder.json。
 */
final class WorkOrderApi {

    private static final String[] STATUS_NAMES = {"待处理", "处理中", "已完成", "已关闭"};

    private final Backend backend;
    private final List<JsonObject> stars = new ArrayList<>();
    private final JsonArray serviceTypes;
    private final JsonArray urgencyLevels;
    private final JsonArray seriousLevels;
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> evaluations = new ArrayList<>();
    private final List<JsonObject> subtitles = new ArrayList<>();
    private long nextOrderId = 6001;

    WorkOrderApi(Backend backend) throws IOException {
        this.backend = backend;
        JsonObject seed = Backend.seed("seed-workorder.json");
        serviceTypes = seed.getAsJsonArray("service_types");
        urgencyLevels = seed.getAsJsonArray("urgency_level");
        seriousLevels = seed.getAsJsonArray("serious_level");
        addObjects(stars, seed.getAsJsonArray("stars"));
        addObjects(orders, seed.getAsJsonArray("orders"));
        addObjects(evaluations, seed.getAsJsonArray("evaluations"));
        addObjects(subtitles, seed.getAsJsonArray("subtitles"));

        backend.route(Constants.URL.WORKSHEET_TOTAL, false, this::worksheetTotal);
        backend.route(Constants.URL.REPAIR_ITEM, false, this::repairItem);
        backend.route(Constants.URL.ORDER_REMARK, false, this::orderRemark);
        backend.route(Constants.URL.ADD_FEE, false, this::addFee);
        backend.route(Constants.URL.WORK_ORDER_CONFIG, false, this::workOrderConfig);
        backend.route(Constants.URL.FORM_WITH_HEADER_LIST, false, this::allocate);
        backend.route(Constants.URL.FORM_WITH_FILE_LIST, false, this::complete);
        backend.route(Constants.URL.EMPLOYEE_INFO, false, this::employeeInfo);
        backend.route(Constants.URL.SUBTITLES, false, this::subtitles);
        backend.route(Constants.URL.MONTH_EVALUATE, false, this::monthEvaluate);
        backend.route(Constants.URL.WORK_SHEETS, false, this::workSheets);
        backend.route(Constants.URL.WORKER_RANK, false, this::workerRank);
        backend.route(Constants.URL.REPAIR_WORKSHEETS, false, this::repairWorksheets);
        backend.route(Constants.URL.WITH_FORM_PARAMS, false, this::createRepair);
    }

    // ------------------------------------------------------------------ 数据辅助

    private static void addObjects(List<JsonObject> list, JsonArray array) {
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
    }

    private JsonObject me(Backend.Req req) {
        return backend.users.get(req.uid);
    }

    private JsonObject starOfUser(long userId) {
        for (JsonObject s : stars) {
            if (s.get("userID").getAsLong() == userId) {
                return s;
            }
        }
        return null;
    }

    private JsonObject starById(long starId) {
        for (JsonObject s : stars) {
            if (s.get("starID").getAsLong() == starId) {
                return s;
            }
        }
        return null;
    }

    private long myStarId(Backend.Req req) {
        JsonObject star = starOfUser(req.uid);
        return star == null ? -1 : star.get("starID").getAsLong();
    }

    private static int intOf(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    private static long longOf(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }

    private static String time(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static int intParam(Backend.Req req, String key, int def) throws Backend.ApiError {
        String v = req.param(key);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "参数" + key + "格式不正确");
        }
    }

    /** 当前用户所在小区的工单，不存在或无权访问时报错 */
    private JsonObject order(Backend.Req req) throws Backend.ApiError {
        long id = req.requiredLong("order_id");
        for (JsonObject o : orders) {
            if (longOf(o, "order_id") == id) {
                if (!Backend.hasVillage(me(req), longOf(o, "village_id"))) {
                    throw new Backend.ApiError(Backend.ERR_FORBIDDEN, "无权查看该工单");
                }
                return o;
            }
        }
        throw new Backend.ApiError(Backend.ERR_NOT_FOUND, "工单不存在");
    }

    private long villageParam(Backend.Req req) throws Backend.ApiError {
        long villageId = req.requiredLong("village_id");
        if (!backend.villages.containsKey(villageId) || !Backend.hasVillage(me(req), villageId)) {
            throw new Backend.ApiError(Backend.ERR_FORBIDDEN, "无权访问该小区");
        }
        return villageId;
    }

    /** 保存上传的图片（image、image0…），返回访问地址 */
    private JsonArray storeImages(Backend.Req req, String prefix) {
        JsonArray urls = new JsonArray();
        for (Map.Entry<String, Backend.UploadedFile> e : req.files.entrySet()) {
            if (e.getKey().startsWith("image") && e.getValue().bytes.length > 0) {
                String name = prefix + "-" + System.nanoTime() + "-" + e.getValue().filename;
                backend.files.put(name, e.getValue().bytes);
                urls.add(backend.url() + "/files/" + name);
            }
        }
        return urls;
    }

    private static void addSchedule(JsonObject order, String content) {
        JsonObject s = new JsonObject();
        s.addProperty("schedule_content", content);
        s.addProperty("create_time", time(now(), "yyyy-MM-dd HH:mm"));
        order.getAsJsonArray("schedule").add(s);
    }

    private static String levelName(JsonArray levels, int id) {
        for (JsonElement e : levels) {
            if (intOf(e.getAsJsonObject(), "id") == id) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        return null;
    }

    /** 服务详情及其所属的服务类型 */
    private JsonObject[] detailService(long serviceId) {
        for (JsonElement t : serviceTypes) {
            for (JsonElement d : t.getAsJsonObject().getAsJsonArray("detail_service")) {
                if (longOf(d.getAsJsonObject(), "service_id") == serviceId) {
                    return new JsonObject[]{t.getAsJsonObject(), d.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private String starName(JsonObject order) {
        JsonObject star = starById(longOf(order, "star_id"));
        return star == null ? "" : str(backend.users.get(longOf(star, "userID")), "truename");
    }

    /** 员工的用户ID、姓名、头像、员工ID、证件照 */
    private JsonObject staff(JsonObject star) {
        JsonObject u = backend.users.get(longOf(star, "userID"));
        JsonObject o = new JsonObject();
        o.addProperty("userID", longOf(u, "userID"));
        o.addProperty("truename", str(u, "truename"));
        o.addProperty("userPhoto", str(u, "userPhoto"));
        o.addProperty("starID", longOf(star, "starID"));
        o.addProperty("IDPhoto", str(star, "IDPhoto"));
        return o;
    }

    private String thumb(JsonObject order) {
        JsonArray pictures = order.getAsJsonArray("pictures");
        return pictures.size() == 0 ? "" : pictures.get(0).getAsString();
    }

    /** 与WorkSheetBean字段一致的工单摘要 */
    private JsonObject summary(JsonObject o, Backend.Req req) {
        JsonObject b = new JsonObject();
        int status = intOf(o, "handle_status");
        b.addProperty("order_id", longOf(o, "order_id"));
        b.addProperty("create_time", longOf(o, "create_time"));
        b.addProperty("create_userid", longOf(o, "create_userid"));
        b.addProperty("designate_name", starName(o));
        b.addProperty("star_name", starName(o));
        b.addProperty("is_overtime", status < 2 && longOf(o, "handle_time") > 0 && longOf(o, "handle_time") < now() ? 1 : 0);
        b.addProperty("is_relate", longOf(o, "star_id") == myStarId(req) || longOf(o, "create_userid") == req.uid ? 1 : 0);
        JsonArray schedule = o.getAsJsonArray("schedule");
        if (schedule.size() > 0) {
            b.addProperty("newest_task", str(schedule.get(schedule.size() - 1).getAsJsonObject(), "schedule_content"));
        }
        b.addProperty("order_description", str(o, "description"));
        b.addProperty("order_handle_status", status);
        b.addProperty("order_handle_time", longOf(o, "handle_time"));
        b.addProperty("order_receipt_status", intOf(o, "receipt_status"));
        b.addProperty("order_source", str(o, "source"));
        b.addProperty("order_thumbpic", thumb(o));
        b.addProperty("urger_level", levelName(urgencyLevels, intOf(o, "urgency_level")));
        b.addProperty("user_address", str(o, "address"));
        return b;
    }

    /** 与RepairWorksheetItemBean字段一致的工单详情 */
    private JsonObject detail(JsonObject o) {
        JsonObject b = new JsonObject();
        b.addProperty("order_id", longOf(o, "order_id"));
        b.addProperty("order_no", "WO" + longOf(o, "order_id"));
        b.addProperty("order_description", str(o, "description"));
        b.addProperty("order_thumbpic", thumb(o));
        b.addProperty("order_service_type", intOf(o, "service_type"));
        b.addProperty("order_ispay", intOf(o, "ispay"));
        b.addProperty("order_price", Float.parseFloat(str(o, intOf(o, "handle_status") >= 2 ? "actual_price" : "future_prices")));
        b.addProperty("order_handle_status", intOf(o, "handle_status"));
        b.addProperty("order_receipt_status", intOf(o, "receipt_status"));
        b.addProperty("order_evaluate_status", 0);
        b.addProperty("order_cancel_status", intOf(o, "handle_status") == 3 ? 1 : 0);
        b.addProperty("order_is_complain", 0);
        b.addProperty("create_time", longOf(o, "create_time"));
        b.addProperty("order_handle_time", longOf(o, "handle_time"));
        JsonArray pictures = new JsonArray();
        for (JsonElement url : o.getAsJsonArray("pictures")) {
            JsonObject p = new JsonObject();
            p.add("url", url);
            pictures.add(p);
        }
        b.add("pictures", pictures);
        JsonObject creator = new JsonObject();
        creator.addProperty("village_name", str(backend.villages.get(longOf(o, "village_id")), "villageName"));
        creator.addProperty("user_address", str(o, "address"));
        creator.addProperty("user_name", str(o, "user_name"));
        creator.addProperty("user_phone", str(o, "contact_phone"));
        b.add("userinfo", creator);
        JsonObject star = starById(longOf(o, "star_id"));
        if (star != null) {
            JsonObject u = backend.users.get(longOf(star, "userID"));
            JsonObject s = staff(star);
            s.addProperty("sex", str(u, "sex"));
            s.addProperty("userMobile", Long.parseLong(str(u, "account")));
            s.addProperty("rolename", str(star, "rolename"));
            s.addProperty("starlevel", starLevel(longOf(star, "starID")));
            b.add("starinfo", s);
        }
        b.add("schedule", o.getAsJsonArray("schedule").deepCopy());
        return b;
    }

    private List<JsonObject> evaluationsOf(long starId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : evaluations) {
            if (longOf(e, "starID") == starId) {
                list.add(e);
            }
        }
        list.sort((a, b) -> Long.compare(longOf(b, "create_time"), longOf(a, "create_time")));
        return list;
    }

    private float starLevel(long starId) {
        List<JsonObject> list = evaluationsOf(starId);
        float sum = 0;
        for (JsonObject e : list) {
            sum += e.get("starlevel").getAsFloat();
        }
        return list.isEmpty() ? 0 : sum / list.size();
    }

    /** 同公司的员工 */
    private List<JsonObject> companyStars(JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : stars) {
            JsonObject u = backend.users.get(longOf(s, "userID"));
            if (intOf(u, "company_id") == intOf(me, "company_id")) {
                list.add(s);
            }
        }
        return list;
    }

    private int finishedCount(long starId) {
        int n = 0;
        for (JsonObject o : orders) {
            if (longOf(o, "star_id") == starId && intOf(o, "handle_status") == 2) {
                n++;
            }
        }
        return n;
    }

    private static JsonArray page(List<JsonObject> list, int start, int limit) {
        JsonArray rows = new JsonArray();
        for (int i = Math.max(start, 0); i < list.size() && rows.size() < limit; i++) {
            rows.add(list.get(i));
        }
        return rows;
    }

    private List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort((a, b) -> Long.compare(longOf(b, "create_time"), longOf(a, "create_time")));
        return list;
    }

    /** 首页工单块的数量：某小区某状态的工单数 */
    int count(long villageId, int status) {
        int n = 0;
        for (JsonObject o : orders) {
            if (longOf(o, "village_id") == villageId && intOf(o, "handle_status") == status && !"repair".equals(str(o, "source"))) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ 接口

    /**
     * 工单列表：status 0/1/2（2含已关闭）按状态，action 为 responsible（指派给我未完成）、
     * sponsor（我发起）、complete（我完成的）；只列当前用户所在小区的工单，按创建时间倒序分页。
     */
    JsonElement worksheetTotal(Backend.Req req) throws Backend.ApiError {
        int start = intParam(req, "start", 0);
        int limit = intParam(req, "limit", 15);
        int status = intParam(req, "status", -1);
        String action = req.param("action");
        if (action != null && !action.isEmpty() && !action.matches("responsible|sponsor|complete")) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "不支持的工单类别");
        }
        JsonObject me = me(req);
        long myStar = myStarId(req);
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject o : newestFirst(new ArrayList<>(orders))) {
            int s = intOf(o, "handle_status");
            if (!Backend.hasVillage(me, longOf(o, "village_id")) || "repair".equals(str(o, "source"))) {
                continue;
            }
            if (status >= 0 && (status == 2 ? s < 2 : s != status)) {
                continue;
            }
            if ("responsible".equals(action) && (longOf(o, "star_id") != myStar || s >= 2)) {
                continue;
            }
            if ("sponsor".equals(action) && longOf(o, "create_userid") != req.uid) {
                continue;
            }
            if ("complete".equals(action) && (longOf(o, "star_id") != myStar || s < 2)) {
                continue;
            }
            matched.add(summary(o, req));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", matched.size());
        result.addProperty("limit", limit);
        result.add("rows", page(matched, start, limit));
        return result;
    }

    JsonElement repairItem(Backend.Req req) throws Backend.ApiError {
        return detail(order(req));
    }

    /** 关闭工单并记下备注：只有已受理、处理中的工单可关闭 */
    JsonElement orderRemark(Backend.Req req) throws Backend.ApiError {
        JsonObject o = order(req);
        String remark = req.required("remark", "请输入关闭原因");
        if (intOf(o, "handle_status") != 1 || intOf(o, "receipt_status") != 1) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "工单当前状态不能关闭");
        }
        o.addProperty("handle_status", 3);
        o.addProperty("remark", remark);
        addSchedule(o, "工单已关闭：" + remark);
        return null;
    }

    /** 有偿工单完成后收取费用：生成一次支付单，之后再取返回同一张 */
    JsonElement addFee(Backend.Req req) throws Backend.ApiError {
        JsonObject o = order(req);
        if (intOf(o, "service_type") != 1) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "免费工单无需收费");
        }
        if (intOf(o, "handle_status") != 2) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "工单尚未完成");
        }
        if (intOf(o, "ispay") != 0) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "该工单已支付");
        }
        if (!o.has("fee")) {
            JsonObject fee = new JsonObject();
            String orderNo = "PAY" + longOf(o, "order_id") + now();
            fee.addProperty("orderno", orderNo);
            fee.addProperty("money", str(o, "actual_price"));
            fee.addProperty("qrcode_text", "wxp://worksheet/" + orderNo);
            fee.addProperty("qrcode_url", "");
            fee.addProperty("create_time", String.valueOf(now()));
            o.add("fee", fee);
        }
        return o.get("fee").deepCopy();
    }

    /** 小区的工单配置：服务类型、可指派的员工、紧急与严重级别 */
    JsonElement workOrderConfig(Backend.Req req) throws Backend.ApiError {
        long villageId = villageParam(req);
        JsonArray workers = new JsonArray();
        List<JsonObject> list = new ArrayList<>(stars);
        list.sort((a, b) -> str(a, "firstCharter").compareTo(str(b, "firstCharter")));
        for (JsonObject s : list) {
            JsonObject u = backend.users.get(longOf(s, "userID"));
            if (!Backend.hasVillage(u, villageId)) {
                continue;
            }
            JsonObject w = staff(s);
            w.addProperty("firstCharter", str(s, "firstCharter"));
            workers.add(w);
        }
        JsonObject config = new JsonObject();
        config.add("service_type", serviceTypes.deepCopy());
        config.add("star_info", workers);
        config.add("urgency_level", urgencyLevels.deepCopy());
        config.add("serious_level", seriousLevels.deepCopy());
        return config;
    }

    /** 新建并指派工单，返回工单ID */
    JsonElement allocate(Backend.Req req) throws Backend.ApiError {
        long villageId = villageParam(req);
        String address = req.required("address", "请输入地址");
        String description = req.required("description", "请输入问题描述");
        JsonObject[] service = detailService(req.requiredLong("service_id"));
        if (service == null) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "服务类型不存在");
        }
        int serviceType = intOf(service[1], "service_type");
        String price = req.param("future_prices");
        if (serviceType == 1) {
            try {
                if (price == null || Float.parseFloat(price) <= 0) {
                    throw new Backend.ApiError(Backend.ERR_PARAM, "请输入预估价格");
                }
            } catch (NumberFormatException e) {
                throw new Backend.ApiError(Backend.ERR_PARAM, "预估价格格式不正确");
            }
        }
        int urgency = intParam(req, "urgency_level", -1);
        int serious = intParam(req, "serious_level", -1);
        if (levelName(urgencyLevels, urgency) == null || levelName(seriousLevels, serious) == null) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "请选择紧急及严重级别");
        }
        JsonObject star = starById(req.requiredLong("star_id"));
        if (star == null || !Backend.hasVillage(backend.users.get(longOf(star, "userID")), villageId)) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "负责人不在该小区");
        }
        // 上门时间为“HH:mm”，取今天的这一时刻
        String handleTime = req.required("handle_time", "请选择上门时间");
        Calendar calendar = Calendar.getInstance();
        try {
            Date hm = new SimpleDateFormat("HH:mm").parse(handleTime);
            Calendar parsed = Calendar.getInstance();
            parsed.setTime(hm);
            calendar.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, 0);
        } catch (java.text.ParseException e) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "上门时间格式不正确");
        }
        JsonObject me = me(req);
        JsonObject o = new JsonObject();
        long id = nextOrderId++;
        o.addProperty("order_id", id);
        o.addProperty("village_id", villageId);
        o.addProperty("source", "4");
        o.addProperty("service_id", longOf(service[1], "service_id"));
        o.addProperty("service_type", serviceType);
        o.addProperty("urgency_level", urgency);
        o.addProperty("serious_level", serious);
        o.addProperty("star_id", longOf(star, "starID"));
        o.addProperty("create_userid", req.uid);
        o.addProperty("create_time", now());
        o.addProperty("handle_time", calendar.getTimeInMillis() / 1000L);
        o.addProperty("handle_status", 0);
        o.addProperty("receipt_status", 0);
        o.addProperty("ispay", 0);
        o.addProperty("future_prices", serviceType == 1 ? price : "0");
        o.addProperty("actual_price", "0");
        o.addProperty("description", description);
        o.addProperty("address", address);
        o.addProperty("user_name", str(me, "truename"));
        o.addProperty("contact_phone", str(me, "account"));
        o.add("pictures", storeImages(req, "worksheet-" + id));
        o.add("schedule", new JsonArray());
        addSchedule(o, str(me, "truename") + "创建工单，指派给" + str(backend.users.get(longOf(star, "userID")), "truename"));
        orders.add(o);
        return new JsonPrimitive(String.valueOf(id));
    }

    /** 确认工单完成：记下说明、实际费用与完工照片，工单转为已完成 */
    JsonElement complete(Backend.Req req) throws Backend.ApiError {
        JsonObject o = order(req);
        if (intOf(o, "handle_status") >= 2) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "工单已完成或已关闭");
        }
        String actualPrice = req.param("actual_price");
        if ("1".equals(req.param("type"))) {
            try {
                if (actualPrice == null || Float.parseFloat(actualPrice) <= 0) {
                    throw new Backend.ApiError(Backend.ERR_PARAM, "请输入实际维修费用");
                }
            } catch (NumberFormatException e) {
                throw new Backend.ApiError(Backend.ERR_PARAM, "实际维修费用格式不正确");
            }
            o.addProperty("actual_price", actualPrice);
        }
        o.addProperty("handle_status", 2);
        o.addProperty("receipt_status", 1);
        String solved = req.param("solved_descript");
        o.addProperty("solved_descript", solved == null ? "" : solved);
        JsonArray photos = storeImages(req, "worksheet-" + longOf(o, "order_id"));
        o.add("finish_pictures", photos);
        o.getAsJsonArray("pictures").addAll(photos);
        addSchedule(o, "维修完成" + (solved == null || solved.isEmpty() ? "" : "：" + solved));
        return null;
    }

    /** 员工资料及评价、工单统计 */
    JsonElement employeeInfo(Backend.Req req) throws Backend.ApiError {
        JsonObject u = backend.userById(req, "userID");
        if (intOf(u, "company_id") != intOf(me(req), "company_id")) {
            throw new Backend.ApiError(Backend.ERR_FORBIDDEN, "无权查看该员工");
        }
        JsonObject star = starOfUser(longOf(u, "userID"));
        JsonObject b = new JsonObject();
        b.addProperty("userID", longOf(u, "userID"));
        b.addProperty("truename", str(u, "truename"));
        b.addProperty("nickname", str(u, "nickname"));
        b.addProperty("sex", "2".equals(str(u, "sex")) ? "MM" : "GG");
        b.addProperty("sign", str(u, "sign"));
        b.addProperty("userPhoto", str(u, "userPhoto"));
        b.addProperty("invite_code", str(u, "invite_code"));
        b.addProperty("userMobile", Long.parseLong(str(u, "account")));
        b.addProperty("flower_num", Float.parseFloat(str(u, "flower_num")));
        if (star != null) {
            long starId = longOf(star, "starID");
            b.addProperty("starID", starId);
            b.addProperty("IDPhoto", str(star, "IDPhoto"));
            b.addProperty("rolename", str(star, "rolename"));
            b.addProperty("knife_num", longOf(star, "knife_num"));
            b.addProperty("starLevel", starLevel(starId));
            b.addProperty("evaluteNum", evaluationsOf(starId).size());
            b.addProperty("commentNums", evaluationsOf(starId).size());
            b.addProperty("orderNum", finishedCount(starId));
        }
        return b;
    }

    /** 奖惩字幕：同公司员工的送花、刀把消息，按时间段（秒）筛选 */
    JsonElement subtitles(Backend.Req req) throws Backend.ApiError {
        String from = req.param("start_time");
        String to = req.param("end_time");
        long start = from == null || from.isEmpty() ? Long.MIN_VALUE : req.requiredLong("start_time");
        long end = to == null || to.isEmpty() ? Long.MAX_VALUE : req.requiredLong("end_time");
        JsonArray list = new JsonArray();
        for (JsonObject s : subtitles) {
            JsonObject u = backend.users.get(longOf(s, "userID"));
            long t = longOf(s, "create_time");
            if (intOf(u, "company_id") != intOf(me(req), "company_id") || t < start || t > end) {
                continue;
            }
            JsonObject b = new JsonObject();
            b.addProperty("create_time", t);
            b.addProperty("truename", str(u, "truename"));
            b.addProperty("flower_num", intOf(s, "flower_num"));
            b.addProperty("knife_num", intOf(s, "knife_num"));
            b.addProperty("type", intOf(s, "type"));
            list.add(b);
        }
        return list;
    }

    /** 员工的评价汇总与分页的评价记录；排名按同公司员工的平均星级 */
    JsonElement monthEvaluate(Backend.Req req) throws Backend.ApiError {
        long starId = req.requiredLong("starID");
        int limit = intParam(req, "limit", 20);
        int start = intParam(req, "start", 0);
        JsonObject star = starById(starId);
        if (star == null || !companyStars(me(req)).contains(star)) {
            throw new Backend.ApiError(Backend.ERR_NOT_FOUND, "员工不存在");
        }
        float level = starLevel(starId);
        List<JsonObject> peers = companyStars(me(req));
        int better = 0;
        int worse = 0;
        for (JsonObject p : peers) {
            float l = starLevel(longOf(p, "starID"));
            if (l > level) {
                better++;
            } else if (l < level) {
                worse++;
            }
        }
        List<JsonObject> list = evaluationsOf(starId);
        JsonObject b = new JsonObject();
        b.addProperty("starlevel", level);
        b.addProperty("ranking", better + 1);
        b.addProperty("ratio", peers.size() <= 1 ? "0%" : (worse * 100 / (peers.size() - 1)) + "%");
        b.addProperty("evaluate_num", list.size());
        b.addProperty("offset", start);
        b.addProperty("limit", limit);
        JsonArray rows = new JsonArray();
        for (JsonElement e : page(list, start, limit)) {
            JsonObject row = new JsonObject();
            row.add("create_time", e.getAsJsonObject().get("create_time"));
            row.add("evaluate", e.getAsJsonObject().get("evaluate"));
            row.add("starlevel", e.getAsJsonObject().get("starlevel"));
            rows.add(row);
        }
        b.add("user_evaluate", rows);
        return b;
    }

    /** 员工自己的工单记录：type 0/1/2 按状态，3 为已完成（含已关闭） */
    JsonElement workSheets(Backend.Req req) throws Backend.ApiError {
        backend.sessionUserParam(req, "userID");
        int type = intParam(req, "type", 3);
        int start = intParam(req, "start", 0);
        int limit = intParam(req, "limit", 15);
        long myStar = myStarId(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : newestFirst(new ArrayList<>(orders))) {
            int s = intOf(o, "handle_status");
            if (longOf(o, "star_id") != myStar || (type == 3 ? s < 2 : s != type)) {
                continue;
            }
            JsonObject[] service = detailService(longOf(o, "service_id"));
            JsonObject d = new JsonObject();
            d.addProperty("repairID", longOf(o, "order_id"));
            d.addProperty("title", str(o, "description"));
            d.addProperty("description", str(o, "description"));
            d.addProperty("status", s);
            d.addProperty("status_dis", STATUS_NAMES[s]);
            d.addProperty("thumbPic", thumb(o));
            d.addProperty("createTime", time(longOf(o, "create_time"), "yyyy-MM-dd HH:mm:ss"));
            d.addProperty("handleTime", time(longOf(o, "handle_time"), "yyyy-MM-dd HH:mm:ss"));
            d.addProperty("cateName", service == null ? "" : str(service[1], "service_name"));
            d.addProperty("categoryID", service == null ? 0 : intOf(service[0], "service_id"));
            d.addProperty("userID", longOf(o, "create_userid"));
            d.addProperty("villageID", longOf(o, "village_id"));
            d.addProperty("evalute_type", "0");
            d.addProperty("evalute_num", "0");
            rows.add(d);
        }
        JsonObject b = new JsonObject();
        b.addProperty("total", rows.size());
        b.addProperty("offset", start);
        b.addProperty("limit", limit);
        b.add("rows", page(rows, start, limit));
        return b;
    }

    /** 员工的花、刀把、完成工单数及同公司按花数的排名 */
    JsonElement workerRank(Backend.Req req) throws Backend.ApiError {
        JsonObject u = backend.sessionUserParam(req, "userID");
        JsonObject star = starOfUser(longOf(u, "userID"));
        if (star == null) {
            throw new Backend.ApiError(Backend.ERR_NOT_FOUND, "不是工单员工");
        }
        int flowers = Integer.parseInt(str(u, "flower_num"));
        int rank = 1;
        for (JsonObject p : companyStars(u)) {
            if (Integer.parseInt(str(backend.users.get(longOf(p, "userID")), "flower_num")) > flowers) {
                rank++;
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("flower_num", String.valueOf(flowers));
        b.addProperty("knife_num", String.valueOf(longOf(star, "knife_num")));
        b.addProperty("order_num", String.valueOf(finishedCount(longOf(star, "starID"))));
        b.addProperty("rank", rank);
        return b;
    }

    /** 我提交的报修，按创建时间倒序分页 */
    JsonElement repairWorksheets(Backend.Req req) throws Backend.ApiError {
        int start = intParam(req, "start", 0);
        int limit = intParam(req, "limit", 15);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : newestFirst(new ArrayList<>(orders))) {
            if ("repair".equals(str(o, "source")) && longOf(o, "create_userid") == req.uid) {
                mine.add(detail(o));
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("total", mine.size());
        b.add("rows", page(mine, start, limit));
        return b;
    }

    /** 新建报修：业主姓名、电话、房号、描述及照片 */
    JsonElement createRepair(Backend.Req req) throws Backend.ApiError {
        long villageId = villageParam(req);
        String address = req.required("user_address", "请选择房号");
        String description = req.required("description", "请输入需求描述");
        String phone = req.required("contact_phone", "请输入联系电话");
        JsonObject o = new JsonObject();
        long id = nextOrderId++;
        o.addProperty("order_id", id);
        o.addProperty("village_id", villageId);
        o.addProperty("source", "repair");
        o.addProperty("service_id", 0);
        o.addProperty("service_type", 0);
        o.addProperty("urgency_level", 1);
        o.addProperty("serious_level", 1);
        o.addProperty("star_id", 0);
        o.addProperty("create_userid", req.uid);
        o.addProperty("create_time", now());
        o.addProperty("handle_time", 0);
        o.addProperty("handle_status", 0);
        o.addProperty("receipt_status", 0);
        o.addProperty("ispay", 0);
        o.addProperty("future_prices", "0");
        o.addProperty("actual_price", "0");
        o.addProperty("description", description);
        o.addProperty("address", address);
        o.addProperty("user_name", req.param("user_name") == null ? "" : req.param("user_name"));
        o.addProperty("contact_phone", phone);
        o.add("pictures", storeImages(req, "repair-" + id));
        o.add("schedule", new JsonArray());
        addSchedule(o, "报修已提交");
        orders.add(o);
        return null;
    }
}
