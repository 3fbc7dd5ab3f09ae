/* Part of the backend stand-in (stubs/backend): the endpoints of inspection and meter reading. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvavel.cdservice.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.backend.Backend.ApiError;
import static stubs.backend.Backend.Req;
import static stubs.backend.Backend.str;

/**
 * 工程稽查：区域、设备、巡检记录。设备状态equipment_status：1 正常，2 问题，3 维修中，4 故障。
 * 一次提交（FORM_BODY）是一条巡检记录（已巡检列表的一行），其中每台设备的结果是一条检查记录（check_id）。
 */
final class InspectionApi {

    private final Backend backend;
    private final List<JsonObject> areas = new ArrayList<>();
    private final List<JsonObject> equipments = new ArrayList<>();
    private final List<JsonObject> inspections = new ArrayList<>();
    /** 每台设备每次的检查结果，check_id为下标+1 */
    private final List<JsonObject> checks = new ArrayList<>();
    /** 楼栋总表（building_id、sm_id）和户表（cottage_id、r_id），readings按月份先后 */
    private final List<JsonObject> meters = new ArrayList<>();
    private final JsonArray meterMonths;

    InspectionApi(Backend backend) throws IOException {
        this.backend = backend;
        JsonObject seed = Backend.seed("seed-inspection.json");
        areas.addAll(Backend.objects(seed, "areas"));
        equipments.addAll(Backend.objects(seed, "equipments"));
        for (JsonElement e : seed.getAsJsonArray("inspections")) {
            addInspection(e.getAsJsonObject());
        }
        meters.addAll(Backend.objects(seed, "meters"));
        meterMonths = seed.getAsJsonArray("meter_months");
        backend.route(Constants.URL.METER_READING, false, req -> req.param("sm_id") == null
                ? meterReading(meter(req, "building_id", "sm_id"), req) : postReading(meter(req, "building_id", "sm_id"), req, "sm_id"));
        backend.route(Constants.URL.MONTH_METER_READS, false, req -> months(meter(req, "building_id", "sm_id")));
        backend.route(Constants.URL.COTTAGE_METER_READING, false, req -> req.param("r_id") == null
                ? meterReading(meter(req, "cottage_id", "r_id"), req) : postReading(meter(req, "cottage_id", "r_id"), req, "r_id"));
        backend.route(Constants.URL.COTTAGE_METER_READ_MONTHS, false, req -> months(meter(req, "cottage_id", "r_id")));
        backend.route(Constants.URL.AREA_EQUIPMENTS, false, this::areaEquipments);
        backend.route(Constants.URL.INSPECTABLE_EQUIPMENTS, false, this::equipmentsByStatus);
        backend.route(Constants.URL.INSPECT_HISTORY, false, this::checkHistory);
        backend.route(Constants.URL.INSPECT_EQUIPMENT_BY_QR, false, this::equipmentByQr);
        backend.route(Constants.URL.QRCODE_AREA, false, this::areaByQr);
        backend.route(Constants.URL.FORM_BODY, false, this::submit);
        backend.route(Constants.URL.INSPECTION_ALREADY_DONE, false, this::alreadyDone);
        backend.route(Constants.URL.INSPECT_DETAILS, false, this::inspectionDetails);
    }

    long village(Req req) throws ApiError {
        long villageId = req.requiredLong("village_id");
        if (!Backend.hasVillage(backend.users.get(req.uid), villageId)) {
            throw new ApiError(Backend.ERR_FORBIDDEN, "无权访问该小区");
        }
        return villageId;
    }

    JsonObject equipment(long id) {
        for (JsonObject eq : equipments) {
            if (eq.get("equipment_id").getAsLong() == id) {
                return eq;
            }
        }
        return null;
    }

    JsonObject area(long id) {
        for (JsonObject a : areas) {
            if (a.get("area_id").getAsLong() == id) {
                return a;
            }
        }
        return null;
    }

    /** 记下一次巡检，拆出各设备的检查记录并更新设备状态 */
    void addInspection(JsonObject inspection) {
        inspections.add(inspection);
        for (JsonElement r : inspection.getAsJsonArray("records")) {
            JsonObject record = r.getAsJsonObject();
            for (JsonElement id : record.getAsJsonArray("equipment_id")) {
                JsonObject eq = equipment(id.getAsLong());
                JsonObject check = new JsonObject();
                check.addProperty("check_id", checks.size() + 1);
                check.addProperty("equipment_id", id.getAsLong());
                check.add("equipment_status", record.get("equipment_status"));
                check.addProperty("check_remark", str(record, "check_remark"));
                check.add("create_time", inspection.get("create_time"));
                check.add("images", inspection.get("images"));
                checks.add(check);
                eq.add("equipment_status", record.get("equipment_status"));
                eq.add("equipment_last_checktime", inspection.get("create_time"));
                eq.addProperty("check_id", checks.size());
                eq.addProperty("check_remark", str(record, "check_remark"));
            }
        }
    }

    JsonArray images(JsonArray seeded) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seeded) {
            JsonObject img = e.getAsJsonObject().deepCopy();
            img.addProperty("url", backend.url() + str(img, "url"));
            list.add(img);
        }
        return list;
    }

    /** 小区内可巡检的区域及其设备数 */
    JsonElement areaEquipments(Req req) throws ApiError {
        long villageId = village(req);
        JsonArray list = new JsonArray();
        for (JsonObject a : areas) {
            if (a.get("village_id").getAsLong() != villageId) {
                continue;
            }
            int count = 0;
            for (JsonObject eq : equipments) {
                count += eq.get("area_id").getAsLong() == a.get("area_id").getAsLong() ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.add("area_id", a.get("area_id"));
            o.add("village_id", a.get("village_id"));
            o.add("area_name", a.get("area_name"));
            o.add("building_name", a.get("building_name"));
            o.addProperty("equipment_num", count);
            list.add(o);
        }
        return list;
    }

    /** 小区内某状态（问题、维修中、故障）的设备 */
    JsonElement equipmentsByStatus(Req req) throws ApiError {
        long villageId = village(req);
        long status = req.requiredLong("equipment_status");
        JsonArray list = new JsonArray();
        for (JsonObject eq : equipments) {
            if (eq.get("village_id").getAsLong() == villageId && eq.get("equipment_status").getAsLong() == status) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"equipment_id", "equipment_name", "equipment_type", "equipment_last_checktime",
                        "install_address", "house_check_cycle", "check_id", "check_remark"}) {
                    o.add(key, eq.get(key));
                }
                o.add("create_time", eq.get("equipment_last_checktime"));
                list.add(o);
            }
        }
        return list;
    }

    /** 一条检查记录：设备、状态、说明和照片 */
    JsonElement checkHistory(Req req) throws ApiError {
        long checkId = req.requiredLong("check_id");
        if (checkId < 1 || checkId > checks.size()) {
            throw new ApiError(Backend.ERR_NOT_FOUND, "巡检记录不存在");
        }
        JsonObject check = checks.get((int) checkId - 1);
        JsonObject eq = equipment(check.get("equipment_id").getAsLong());
        if (!Backend.hasVillage(backend.users.get(req.uid), eq.get("village_id").getAsLong())) {
            throw new ApiError(Backend.ERR_FORBIDDEN, "无权访问该小区");
        }
        JsonObject o = new JsonObject();
        o.add("equipment_status", check.get("equipment_status"));
        o.add("check_remark", check.get("check_remark"));
        o.add("equipment_name", eq.get("equipment_name"));
        o.add("install_address", eq.get("install_address"));
        o.add("check_images", images(check.getAsJsonArray("images")));
        return o;
    }

    /** 扫设备二维码：设备信息及巡检项 */
    JsonElement equipmentByQr(Req req) throws ApiError {
        String qrcode = req.required("qrcode_string", "二维码内容为空");
        JsonObject me = backend.users.get(req.uid);
        for (JsonObject eq : equipments) {
            if (str(eq, "qrcode_string").equals(qrcode) && Backend.hasVillage(me, eq.get("village_id").getAsLong())) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"equipment_id", "equipment_name", "install_address", "equipment_status", "area_id", "options"}) {
                    o.add(key, eq.get(key));
                }
                o.addProperty("village_name", str(backend.villages.get(eq.get("village_id").getAsLong()), "villageName"));
                o.addProperty("equipment_ischecked", 0);
                return o;
            }
        }
        throw new ApiError(Backend.ERR_NOT_FOUND, "未找到该设备");
    }

    /** 扫区域二维码：区域及其设备 */
    JsonElement areaByQr(Req req) throws ApiError {
        String qrcode = req.required("qrcode_string", "二维码内容为空");
        JsonObject me = backend.users.get(req.uid);
        for (JsonObject a : areas) {
            if (str(a, "qrcode_string").equals(qrcode) && Backend.hasVillage(me, a.get("village_id").getAsLong())) {
                JsonObject o = new JsonObject();
                o.add("area_id", a.get("area_id"));
                o.add("village_id", a.get("village_id"));
                o.add("area_name", a.get("area_name"));
                JsonArray list = new JsonArray();
                for (JsonObject eq : equipments) {
                    if (eq.get("area_id").equals(a.get("area_id"))) {
                        JsonObject item = new JsonObject();
                        for (String key : new String[]{"equipment_id", "equipment_name", "install_address", "area_id",
                                "house_check_cycle", "equipment_type", "equipment_status", "equipment_last_checktime"}) {
                            item.add(key, eq.get(key));
                        }
                        item.addProperty("is_checked", 0);
                        item.addProperty("message", "本周期待巡检1次");
                        list.add(item);
                    }
                }
                o.add("equipments", list);
                return o;
            }
        }
        throw new ApiError(Backend.ERR_NOT_FOUND, "未找到该区域");
    }

    /**
     * 提交一次巡检：data为[{"equipment_status":1,"equipment_id":["5"],"check_remark":""}]，照片为上传的文件。
     */
    JsonElement submit(Req req) throws ApiError {
        long villageId = village(req);
        long areaId = req.requiredLong("area_id");
        JsonArray records;
        try {
            records = new JsonParser().parse(req.required("data", "没有巡检数据")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(Backend.ERR_PARAM, "巡检数据格式不正确");
        }
        if (records.size() == 0) {
            throw new ApiError(Backend.ERR_PARAM, "没有巡检数据");
        }
        for (JsonElement r : records) {
            for (JsonElement id : r.getAsJsonObject().getAsJsonArray("equipment_id")) {
                JsonObject eq = equipment(id.getAsLong());
                if (eq == null || eq.get("village_id").getAsLong() != villageId) {
                    throw new ApiError(Backend.ERR_NOT_FOUND, "设备不存在");
                }
            }
        }
        JsonArray images = new JsonArray();
        for (Backend.UploadedFile file : req.files.values()) {
            String name = "inspect-" + System.nanoTime() + "-" + file.filename;
            backend.files.put(name, file.bytes);
            JsonObject img = new JsonObject();
            img.addProperty("url", "/files/" + name);
            img.addProperty("width", 400);
            img.addProperty("height", 300);
            images.add(img);
        }
        JsonObject inspection = new JsonObject();
        inspection.addProperty("id", 9001 + inspections.size());
        inspection.addProperty("village_id", villageId);
        inspection.addProperty("user_id", req.uid);
        inspection.addProperty("area_id", areaId);
        inspection.addProperty("is_temp_check", req.param("is_temp_check"));
        inspection.addProperty("create_time", System.currentTimeMillis() / 1000);
        inspection.add("records", records);
        inspection.add("images", images);
        addInspection(inspection);
        return null;
    }

    /** 已巡检列表：按时间倒序，create_time为上一页最后一条的时间 */
    JsonElement alreadyDone(Req req) throws ApiError {
        long villageId = village(req);
        String userId = req.param("user_id");
        long cursor = req.param("create_time") == null ? 0 : req.requiredLong("create_time");
        int limit = req.param("limit") == null ? 15 : (int) req.requiredLong("limit");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject i : inspections) {
            if (i.get("village_id").getAsLong() == villageId && (userId == null || userId.equals(str(i, "user_id")))
                    && (cursor == 0 || i.get("create_time").getAsLong() < cursor)) {
                matched.add(i);
            }
        }
        matched.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        JsonArray rows = new JsonArray();
        for (JsonObject i : matched.subList(0, Math.min(limit, matched.size()))) {
            JsonObject a = area(i.get("area_id").getAsLong());
            int equipmentNum = 0;
            for (JsonObject eq : equipments) {
                equipmentNum += eq.get("area_id").getAsLong() == i.get("area_id").getAsLong() ? 1 : 0;
            }
            int checked = 0;
            for (JsonElement r : i.getAsJsonArray("records")) {
                checked += r.getAsJsonObject().getAsJsonArray("equipment_id").size();
            }
            JsonObject o = new JsonObject();
            o.add("id", i.get("id"));
            o.add("area_id", i.get("area_id"));
            o.addProperty("area_name", a == null ? "" : str(a, "area_name"));
            o.addProperty("building_name", a == null ? "" : str(a, "building_name"));
            o.addProperty("village_name", str(backend.villages.get(villageId), "villageName"));
            o.addProperty("equipment_num", equipmentNum);
            o.addProperty("checked_num", checked);
            o.add("create_time", i.get("create_time"));
            rows.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("limit", limit);
        o.addProperty("total", matched.size());
        o.add("rows", rows);
        return o;
    }

    /** 一次巡检的详情：按状态分组的设备、说明，以及这次的照片 */
    JsonElement inspectionDetails(Req req) throws ApiError {
        long id = req.requiredLong("id");
        JsonObject me = backend.users.get(req.uid);
        for (JsonObject i : inspections) {
            if (i.get("id").getAsLong() == id && Backend.hasVillage(me, i.get("village_id").getAsLong())) {
                String[] names = {"", "正常", "问题", "维修中", "故障"};
                JsonArray list = new JsonArray();
                for (JsonElement r : i.getAsJsonArray("records")) {
                    JsonObject record = r.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.add("equipment_status", record.get("equipment_status"));
                    o.addProperty("status_name", names[record.get("equipment_status").getAsInt()]);
                    o.addProperty("check_remark", str(record, "check_remark"));
                    JsonArray eqs = new JsonArray();
                    for (JsonElement eid : record.getAsJsonArray("equipment_id")) {
                        JsonObject item = new JsonObject();
                        item.addProperty("equipment_id", eid.getAsLong());
                        item.add("equipment_name", equipment(eid.getAsLong()).get("equipment_name"));
                        eqs.add(item);
                    }
                    o.add("equipments", eqs);
                    // 这次巡检的照片放在第一组
                    o.add("images", list.size() == 0 ? images(i.getAsJsonArray("images")) : new JsonArray());
                    list.add(o);
                }
                return list;
            }
        }
        throw new ApiError(Backend.ERR_NOT_FOUND, "巡检记录不存在");
    }

    // ------------------------------------------------------------------ 抄表

    /** 楼栋（building_id）或户（cottage_id）的某类表；提交时按表ID（sm_id、r_id）找 */
    JsonObject meter(Req req, String targetKey, String idKey) throws ApiError {
        long target = req.requiredLong(targetKey);
        String id = req.param(idKey);
        String smType = req.param("sm_type");
        for (JsonObject m : meters) {
            if (m.has(targetKey) && m.get(targetKey).getAsLong() == target
                    && (id != null ? str(m, idKey).equals(id) : str(m, "sm_type").equals(smType))) {
                return m;
            }
        }
        throw new ApiError(Backend.ERR_NOT_FOUND, "未找到该表");
    }

    JsonElement months(JsonObject meter) {
        JsonArray list = new JsonArray();
        for (JsonElement month : meterMonths) {
            JsonObject o = new JsonObject();
            o.add("month", month);
            list.add(o);
        }
        return list;
    }

    /** 某月的抄表信息：上次读数取该月之前最近的一次 */
    JsonElement meterReading(JsonObject meter, Req req) throws ApiError {
        String month = req.required("sm_month", "请选择月份");
        JsonObject last = null;
        JsonObject current = null;
        for (JsonElement e : meter.getAsJsonArray("readings")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "month").compareTo(month) < 0) {
                last = r;
            } else if (str(r, "month").equals(month)) {
                current = r;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("sm_id", meter.has("sm_id") ? meter.get("sm_id").getAsInt() : 0);
        o.addProperty("r_id", meter.has("r_id") ? meter.get("r_id").getAsInt() : 0);
        o.addProperty("meter_code", str(meter, "meter_code"));
        o.addProperty("customer", str(meter, "customer"));
        o.addProperty("last_reading", last == null ? "" : str(last, "reading"));
        o.addProperty("last_staff", last == null ? "" : str(last, "staff"));
        o.addProperty("last_reading_time", last == null ? "" : str(last, "time"));
        o.addProperty("this_staff", current == null ? "" : str(current, "staff"));
        o.addProperty("this_reading_time", current == null ? "" : str(current, "time"));
        o.addProperty("difference_reading", current == null || last == null ? ""
                : String.valueOf(current.get("reading").getAsDouble() - last.get("reading").getAsDouble()));
        return o;
    }

    /** 提交某月读数：不得小于之前一次的读数；同月再提交则改掉该月的读数 */
    JsonElement postReading(JsonObject meter, Req req, String idKey) throws ApiError {
        String month = req.required("sm_month", "请选择月份");
        if (!meterMonths.contains(new com.google.gson.JsonPrimitive(month))) {
            throw new ApiError(Backend.ERR_PARAM, "请选择月份");
        }
        double reading;
        try {
            reading = Double.parseDouble(req.required("this_reading", "请输入当前表读数"));
        } catch (NumberFormatException e) {
            throw new ApiError(Backend.ERR_PARAM, "读数格式不正确");
        }
        JsonArray readings = meter.getAsJsonArray("readings");
        JsonObject current = null;
        for (JsonElement e : readings) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "month").compareTo(month) < 0 && reading < r.get("reading").getAsDouble()) {
                throw new ApiError(Backend.ERR_PARAM, "本次读数不能小于上次读数" + str(r, "reading"));
            }
            current = str(r, "month").equals(month) ? r : current;
        }
        if (current == null) {
            current = new JsonObject();
            current.addProperty("month", month);
            readings.add(current);
        }
        current.addProperty("reading", reading);
        current.addProperty("staff", str(backend.users.get(req.uid), "truename"));
        current.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        return meterReading(meter, req);
    }
}
