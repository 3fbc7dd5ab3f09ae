/* Part of the backend stand-in (stubs/backend): the endpoints of fees and parking. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvavel.cdservice.utils.Constants;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import static stubs.backend.Backend.ERR_FORBIDDEN;
import static stubs.backend.Backend.ERR_NOT_FOUND;
import static stubs.backend.Backend.ERR_PARAM;
import static stubs.backend.Backend.str;

/**
 * 收费与停车。小区的楼栋、房间、客户也在这里（抄表、收费共用）：
 * 楼栋 loudong_id 即 VILLAGE_BUILDINGS 的 building_id，房间 house_id 即 ROOM_NUMBERS 的 room_id。
 */
final class FeeApi {

    private final Backend backend;
    private final JsonObject seed = Backend.seed("seed-fee.json");
    private final List<JsonObject> villageStatus = rows("village_status"), buildings = rows("buildings"),
            houses = rows("houses"), customers = rows("customers"), catesAll = rows("charge_cates_all"),
            catesList = rows("charge_cates_list"), charges = rows("charges"), contracts = rows("contracts"),
            parks = rows("parks"), doors = rows("doors"), parkingFees = rows("parking_fees");
    /** 在场车辆，放行后移出；手动抬杆记录 */
    private final List<JsonObject> cars = rows("cars"), openRecords = rows("open_records");
    private int orderSeq = 0;

    FeeApi(Backend backend) throws IOException {
        this.backend = backend;
        long now = now();
        for (JsonObject car : cars) {
            car.addProperty("start_time", now - car.get("parked_minutes").getAsLong() * 60);
        }

        backend.route(Constants.URL.VILLAGE_STATUS, false, this::villageStatus);
        backend.route(Constants.URL.BUILDINGS, false, this::buildings);
        backend.route(Constants.URL.VILLAGE_BUILDINGS, false, this::villageBuildings);
        backend.route(Constants.URL.HOUSES, false, this::houses);
        backend.route(Constants.URL.ROOM_NUMBERS, false, this::roomNumbers);
        backend.route(Constants.URL.CUSTOMERS, false, this::customers);

        backend.route(Constants.URL.CHARGE_CATES_ALL, false, req -> backend.gson.toJsonTree(catesAll));
        backend.route(Constants.URL.CHARGE_CATES_LIST, false, req -> backend.gson.toJsonTree(catesList));
        backend.route(Constants.URL.CHARGE_CATES, false, this::chargeCates);
        backend.route(Constants.URL.NEW_CHARGE, false, this::newCharge);
        backend.route(Constants.URL.CHARGE_LIST, false, this::chargeList);
        backend.route(Constants.URL.BILL, false, this::bill);
        backend.route(Constants.URL.PRE_PAY_BILL, false, this::prePayBill);
        backend.route(Constants.URL.ADD_BILL, false, this::addBill);

        backend.route(Constants.URL.QRCODE_INFO, false, this::qrcodeInfo);
        backend.route(Constants.URL.DOOR_LISTS, false, this::doorLists);
        backend.route(Constants.URL.DOOR_VOICE, false, this::doorVoice);
        backend.route(Constants.URL.OPEN_DOOR_LISTS, false, this::openDoorLists);
        backend.route(Constants.URL.CARPORT_INFO, false, this::carportInfo);
        backend.route(Constants.URL.PARKING_PAYMENT, false, this::parkingPayment);
        backend.route(Constants.URL.FEE_LISTS, false, this::feeLists);
        backend.route(Constants.URL.CAR_DOOR, false, this::carDoor);
    }

    private List<JsonObject> rows(String key) {
        return jsonList(seed.getAsJsonArray(key));
    }

    // ------------------------------------------------------------------ 小区、楼栋、房间、客户

    /** 当前用户可访问的小区 */
    private long myVillage(Backend.Req req, String key) throws Backend.ApiError {
        long villageId = req.requiredLong(key);
        if (!backend.villages.containsKey(villageId)) {
            throw new Backend.ApiError(ERR_NOT_FOUND, "小区不存在");
        }
        if (!Backend.hasVillage(backend.users.get(req.uid), villageId)) {
            throw new Backend.ApiError(ERR_FORBIDDEN, "无权访问该小区");
        }
        return villageId;
    }

    private JsonObject building(Backend.Req req, String key) throws Backend.ApiError {
        long id = req.requiredLong(key);
        for (JsonObject b : buildings) {
            if (b.get("loudong_id").getAsLong() == id) {
                if (!Backend.hasVillage(backend.users.get(req.uid), b.get("village_id").getAsLong())) {
                    throw new Backend.ApiError(ERR_FORBIDDEN, "无权访问该小区");
                }
                return b;
            }
        }
        throw new Backend.ApiError(ERR_NOT_FOUND, "楼栋不存在");
    }

    JsonObject house(Backend.Req req, String key) throws Backend.ApiError {
        long id = req.requiredLong(key);
        for (JsonObject h : houses) {
            if (h.get("house_id").getAsLong() == id) {
                for (JsonObject b : buildings) {
                    if (b.get("loudong_id").getAsLong() == h.get("loudong_id").getAsLong()
                            && !Backend.hasVillage(backend.users.get(req.uid), b.get("village_id").getAsLong())) {
                        throw new Backend.ApiError(ERR_FORBIDDEN, "无权访问该小区");
                    }
                }
                return h;
            }
        }
        throw new Backend.ApiError(ERR_NOT_FOUND, "房间不存在");
    }

    /** 小区状态：每月可生成账单的起始日 {"tend_day":n} */
    JsonElement villageStatus(Backend.Req req) throws Backend.ApiError {
        long villageId = myVillage(req, "village_id");
        for (JsonObject s : villageStatus) {
            if (s.get("village_id").getAsLong() == villageId) {
                JsonObject o = new JsonObject();
                o.addProperty("tend_day", s.get("tend_day").getAsInt());
                return o;
            }
        }
        throw new Backend.ApiError(ERR_NOT_FOUND, "小区未开通收费");
    }

    /** 小区的楼栋 loudong_id、loudong_name */
    JsonElement buildings(Backend.Req req) throws Backend.ApiError {
        return buildingList(req, "loudong_id", "loudong_name");
    }

    /** 同一批楼栋，以 building_id、building_name 给出 */
    JsonElement villageBuildings(Backend.Req req) throws Backend.ApiError {
        return buildingList(req, "building_id", "building_name");
    }

    private JsonElement buildingList(Backend.Req req, String idKey, String nameKey) throws Backend.ApiError {
        long villageId = myVillage(req, "village_id");
        JsonArray list = new JsonArray();
        for (JsonObject b : buildings) {
            if (b.get("village_id").getAsLong() == villageId) {
                JsonObject o = new JsonObject();
                o.addProperty(idKey, b.get("loudong_id").getAsLong());
                o.addProperty(nameKey, str(b, "loudong_name"));
                list.add(o);
            }
        }
        return list;
    }

    /** 楼栋的房间 house_id、house_name、house_type */
    JsonElement houses(Backend.Req req) throws Backend.ApiError {
        long buildingId = building(req, "loudong_id").get("loudong_id").getAsLong();
        return select(houses, "loudong_id", buildingId, "house_id", "house_name", "house_type");
    }

    /** 楼栋的房号：room_id、room_address（楼栋名+房间名）、room_type */
    JsonElement roomNumbers(Backend.Req req) throws Backend.ApiError {
        JsonObject b = building(req, "building_id");
        JsonArray list = new JsonArray();
        for (JsonObject h : houses) {
            if (h.get("loudong_id").getAsLong() == b.get("loudong_id").getAsLong()) {
                JsonObject o = new JsonObject();
                o.addProperty("room_id", h.get("house_id").getAsLong());
                o.addProperty("room_address", str(b, "loudong_name") + str(h, "house_name"));
                o.addProperty("room_type", h.get("house_type").getAsInt());
                list.add(o);
            }
        }
        return list;
    }

    /** 房间关联的客户 */
    JsonElement customers(Backend.Req req) throws Backend.ApiError {
        long houseId = house(req, "house_id").get("house_id").getAsLong();
        return select(customers, "house_id", houseId, "customer_id", "customer_name", "customer_mobilephone");
    }

    // ------------------------------------------------------------------ 临时收费

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private JsonObject me(Backend.Req req) {
        return backend.users.get(req.uid);
    }

    private static JsonObject find(List<JsonObject> rows, String key, String value) {
        for (JsonObject r : rows) {
            if (str(r, key).equals(value)) {
                return r;
            }
        }
        return null;
    }

    private String orderNo(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
    }

    private static BigDecimal money(String v, String msg) throws Backend.ApiError {
        try {
            return new BigDecimal(v == null ? "" : v.trim());
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(ERR_PARAM, msg);
        }
    }

    /** 按关键字在两类收费分类的子类名称里查找 */
    JsonElement chargeCates(Backend.Req req) throws Backend.ApiError {
        String keyword = req.required("keyword", "请输入关键字");
        JsonArray result = new JsonArray();
        for (List<JsonObject> cates : java.util.Arrays.asList(catesAll, catesList)) {
            for (JsonObject c : cates) {
                JsonArray children = new JsonArray();
                for (JsonElement child : c.getAsJsonArray("child_list")) {
                    if (str(child.getAsJsonObject(), "name").contains(keyword)) {
                        children.add(child);
                    }
                }
                if (children.size() > 0) {
                    JsonObject o = c.deepCopy();
                    o.add("child_list", children);
                    result.add(o);
                }
            }
        }
        return result;
    }

    /** 新增临时收费：校验小区、房间、客户、费用类型后生成待支付订单及其支付二维码 */
    JsonElement newCharge(Backend.Req req) throws Backend.ApiError {
        BigDecimal amount = money(req.param("business_money"), "请填写有效金额");
        if (amount.signum() <= 0) {
            throw new Backend.ApiError(ERR_PARAM, "请填写有效金额");
        }
        long villageId = myVillage(req, "village_id");
        JsonObject house = house(req, "house_id");
        JsonObject building = building(req, "building_id");
        if (house.get("loudong_id").getAsLong() != building.get("loudong_id").getAsLong()
                || building.get("village_id").getAsLong() != villageId) {
            throw new Backend.ApiError(ERR_PARAM, "房号与社区不符");
        }
        JsonObject customer = find(customers, "customer_id", req.required("customer_id", "未选中缴费客户!"));
        if (customer == null || customer.get("house_id").getAsLong() != house.get("house_id").getAsLong()) {
            throw new Backend.ApiError(ERR_PARAM, "该客户不属于所选房间");
        }
        JsonObject cateClass = find(catesAll, "class_id", req.required("cate_class_id", "未选中费用类型!"));
        if (cateClass == null) {
            cateClass = find(catesList, "class_id", req.param("cate_class_id"));
        }
        boolean cateFound = false;
        for (JsonElement child : cateClass == null ? new JsonArray() : cateClass.getAsJsonArray("child_list")) {
            cateFound |= str(child.getAsJsonObject(), "id").equals(req.param("cate_id"));
        }
        if (!cateFound) {
            throw new Backend.ApiError(ERR_PARAM, "费用类型不存在");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", req.uid);
        row.addProperty("business_orderno", orderNo("LS"));
        row.addProperty("create_time", now());
        row.addProperty("business_paystatus", "0");
        row.addProperty("business_money", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        row.addProperty("village_id", villageId);
        row.addProperty("village_name", str(backend.villages.get(villageId), "villageName"));
        for (String key : new String[]{"building_house", "business_merchant", "client_type", "cate_name",
                "business_contract_number", "village_principal", "village_principalmobile", "business_remark"}) {
            row.addProperty(key, req.param(key) == null ? "" : req.param(key));
        }
        row.addProperty("business_qrcode_text", backend.url() + "/pay/charge/" + str(row, "business_orderno"));
        row.addProperty("business_qrcode_url", str(row, "business_qrcode_text"));
        row.addProperty("business_addtruename", str(me(req), "truename"));
        charges.add(row);
        JsonObject o = new JsonObject();
        o.addProperty("create_time", str(row, "create_time"));
        o.addProperty("money", str(row, "business_money"));
        o.addProperty("orderno", str(row, "business_orderno"));
        o.addProperty("qrcode_text", str(row, "business_qrcode_text"));
        o.addProperty("qrcode_url", str(row, "business_qrcode_text"));
        return o;
    }

    /** 本人开的收费单：status 0 待支付、1 已支付、2 已过期（48小时未付）；create_time 为翻页游标，0为第一页 */
    JsonElement chargeList(Backend.Req req) throws Backend.ApiError {
        long status = req.requiredLong("status");
        int limit = (int) req.requiredLong("limit");
        String cursorText = req.param("create_time");
        long cursor = cursorText == null || cursorText.isEmpty() ? 0 : req.requiredLong("create_time");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : charges) {
            boolean paid = "1".equals(str(c, "business_paystatus"));
            boolean expired = !paid && now() - c.get("create_time").getAsLong() >= 48 * 3600;
            long rowStatus = paid ? 1 : (expired ? 2 : 0);
            if (c.get("uid").getAsLong() == req.uid && rowStatus == status
                    && (cursor == 0 || c.get("create_time").getAsLong() < cursor)) {
                rows.add(c);
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        return page(rows, limit);
    }

    /** 前 limit 条（去掉内部的 uid）及总数 */
    static JsonObject page(List<JsonObject> matched, int limit) {
        JsonArray rows = new JsonArray();
        for (JsonObject r : matched.subList(0, Math.min(limit, matched.size()))) {
            JsonObject o = r.deepCopy();
            o.remove("uid");
            rows.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", matched.size());
        o.addProperty("limit", limit);
        o.add("rows", rows);
        return o;
    }

    // ------------------------------------------------------------------ 常规收费

    /** 房间与客户对应的合同，没有时为null；手机号给出时须与客户一致 */
    private JsonObject contract(Backend.Req req) throws Backend.ApiError {
        long houseId = house(req, "house_id").get("house_id").getAsLong();
        JsonObject customer = find(customers, "customer_id", req.required("customer_id", "缺少客户"));
        if (customer == null || customer.get("house_id").getAsLong() != houseId) {
            throw new Backend.ApiError(ERR_NOT_FOUND, "该房间没有此客户");
        }
        String mobile = req.param("customer_mobilephone");
        if (mobile != null && !mobile.isEmpty() && !mobile.equals(str(customer, "customer_mobilephone"))) {
            throw new Backend.ApiError(ERR_PARAM, "客户手机号不符");
        }
        for (JsonObject c : contracts) {
            if (c.get("customer_id").getAsLong() == customer.get("customer_id").getAsLong()
                    && c.get("house_id").getAsLong() == houseId) {
                return c;
            }
        }
        return null;
    }

    /** 未缴账单，按月份 */
    JsonElement bill(Backend.Req req) throws Backend.ApiError {
        JsonObject c = contract(req);
        JsonObject o = new JsonObject();
        BigDecimal base = BigDecimal.ZERO;
        BigDecimal penalty = BigDecimal.ZERO;
        JsonArray months = new JsonArray();
        if (c != null) {
            for (JsonElement m : c.getAsJsonArray("months")) {
                if (m.getAsJsonObject().getAsJsonArray("items").size() > 0) {
                    months.add(m);
                }
                for (JsonElement i : m.getAsJsonObject().getAsJsonArray("items")) {
                    base = base.add(i.getAsJsonObject().get("basefee").getAsBigDecimal());
                    penalty = penalty.add(i.getAsJsonObject().get("penaltyfee").getAsBigDecimal());
                }
            }
        }
        o.addProperty("contract_id", c == null ? 0 : c.get("contract_id").getAsInt());
        o.addProperty("total_basefee", base);
        o.addProperty("total_penaltyfee", penalty.intValue());
        o.addProperty("total_fee", base.add(penalty));
        o.add("list", months);
        return o;
    }

    /** 可预缴的收费项及欠款 */
    JsonElement prePayBill(Backend.Req req) throws Backend.ApiError {
        JsonObject c = contract(req);
        JsonObject o = new JsonObject();
        o.addProperty("contract_id", c == null ? 0 : c.get("contract_id").getAsInt());
        JsonArray list = new JsonArray();
        if (c != null) {
            for (JsonElement e : c.getAsJsonArray("prepay")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("totalFee", 0);
                list.add(item);
            }
        }
        o.add("list", list);
        return o;
    }

    private static JsonArray jsonArray(String text, String msg) throws Backend.ApiError {
        try {
            return new JsonParser().parse(text).getAsJsonArray();
        } catch (JsonSyntaxException | IllegalStateException e) {
            throw new Backend.ApiError(ERR_PARAM, msg);
        }
    }

    /**
     * 生成账单。is_prepay 为0时 items 为所选的未缴项（re_id+month），生成后这些项不再是未缴；
     * 为1时 charge_list 为各项预缴金额，欠款随之结清。金额须与各项之和一致。
     */
    JsonElement addBill(Backend.Req req) throws Backend.ApiError {
        JsonObject c = find(contracts, "contract_id", req.required("contract_id", "缺少合同"));
        if (c == null) {
            throw new Backend.ApiError(ERR_NOT_FOUND, "合同不存在");
        }
        JsonObject house = find(houses, "house_id", str(c, "house_id"));
        JsonObject building = find(buildings, "loudong_id", str(house, "loudong_id"));
        if (!Backend.hasVillage(me(req), building.get("village_id").getAsLong())) {
            throw new Backend.ApiError(ERR_FORBIDDEN, "无权访问该小区");
        }
        BigDecimal amount = money(req.param("amount"), "账单金额不正确");
        BigDecimal sum = BigDecimal.ZERO;
        if ("1".equals(req.param("is_prepay"))) {
            JsonArray chargeList = jsonArray(req.required("charge_list", "没有预缴项目"), "预缴项目格式不正确");
            for (JsonElement e : chargeList) {
                JsonObject item = find(jsonList(c.getAsJsonArray("prepay")), "chargeId", str(e.getAsJsonObject(), "chargeId"));
                BigDecimal total = e.getAsJsonObject().get("totalFee").getAsBigDecimal();
                if (item == null) {
                    throw new Backend.ApiError(ERR_PARAM, "预缴项目不存在");
                }
                if (total.signum() != 0 && total.compareTo(item.get("payFee").getAsBigDecimal()) < 0) {
                    throw new Backend.ApiError(ERR_PARAM, "预缴金额不能低于欠款金额！");
                }
                sum = sum.add(total);
            }
            checkAmount(amount, sum);
            for (JsonElement e : chargeList) {
                if (e.getAsJsonObject().get("totalFee").getAsBigDecimal().signum() != 0) {
                    find(jsonList(c.getAsJsonArray("prepay")), "chargeId", str(e.getAsJsonObject(), "chargeId")).addProperty("payFee", 0);
                }
            }
        } else {
            boolean penalty = "1".equals(req.param("is_paidpenaltyfee"));
            List<JsonObject[]> picked = new ArrayList<>();
            for (JsonElement e : jsonArray(req.required("items", "请选择缴费项目"), "缴费项目格式不正确")) {
                JsonObject sel = e.getAsJsonObject();
                JsonObject month = find(jsonList(c.getAsJsonArray("months")), "month", str(sel, "month"));
                JsonObject item = month == null ? null : find(jsonList(month.getAsJsonArray("items")), "re_id", str(sel, "re_id"));
                if (item == null) {
                    throw new Backend.ApiError(ERR_PARAM, "账单项目不存在或已生成账单");
                }
                sum = sum.add(item.get("basefee").getAsBigDecimal());
                if (penalty && sel.has("penaltyfee") && sel.get("penaltyfee").getAsBigDecimal().signum() != 0) {
                    sum = sum.add(item.get("penaltyfee").getAsBigDecimal());
                }
                picked.add(new JsonObject[]{month, item});
            }
            checkAmount(amount, sum);
            for (JsonObject[] p : picked) {
                p[0].getAsJsonArray("items").remove(p[1]);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("order_no", orderNo("ZD"));
        o.addProperty("qrcode_text", backend.url() + "/pay/bill/" + str(o, "order_no"));
        o.addProperty("bill_amount", amount);
        o.addProperty("bill_addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return o;
    }

    private static void checkAmount(BigDecimal amount, BigDecimal sum) throws Backend.ApiError {
        if (sum.signum() <= 0) {
            throw new Backend.ApiError(ERR_PARAM, "收款金额为0时,不能生成账单!");
        }
        if (amount.subtract(sum).abs().compareTo(new BigDecimal("0.01")) >= 0) {
            throw new Backend.ApiError(ERR_PARAM, "账单金额与所选项目不符");
        }
    }

    private static List<JsonObject> jsonList(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    // ------------------------------------------------------------------ 停车

    /** 小区停车收费二维码 */
    JsonElement qrcodeInfo(Backend.Req req) throws Backend.ApiError {
        long villageId = myVillage(req, "village_id");
        JsonObject park = find(parks, "village_id", String.valueOf(villageId));
        if (park == null) {
            throw new Backend.ApiError(ERR_NOT_FOUND, "该项目未开通停车收费");
        }
        JsonObject o = new JsonObject();
        o.addProperty("qrcode", backend.url() + "/park/pay/" + str(park, "code"));
        o.addProperty("qrcode_url", str(o, "qrcode"));
        return o;
    }

    /** 本人各小区的道闸 */
    JsonElement doorLists(Backend.Req req) {
        JsonArray result = new JsonArray();
        for (JsonElement v : me(req).getAsJsonArray("villages")) {
            JsonArray rows = select(doors, "village_id", v.getAsLong(), "door_id", "door_name", "pass_type");
            if (rows.size() > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("village_id", v.getAsLong());
                o.addProperty("village_name", str(backend.villages.get(v.getAsLong()), "villageName"));
                o.add("rows", rows);
                result.add(o);
            }
        }
        return result;
    }

    private JsonObject door(Backend.Req req, long villageId) throws Backend.ApiError {
        JsonObject door = find(doors, "door_id", req.required("door_id", "请选择一个门闸"));
        if (door == null || door.get("village_id").getAsLong() != villageId) {
            throw new Backend.ApiError(ERR_NOT_FOUND, "道闸不存在");
        }
        return door;
    }

    /** 手动抬杆，带文字备注或录音时长（录音文件随后或之前由 UPLOAD_FILE 上传） */
    JsonElement doorVoice(Backend.Req req) throws Backend.ApiError {
        long villageId = myVillage(req, "village_id");
        JsonObject door = door(req, villageId);
        JsonObject r = new JsonObject();
        r.addProperty("uid", req.uid);
        r.addProperty("create_time", now());
        r.addProperty("door_name", str(door, "door_name"));
        r.addProperty("village_name", str(backend.villages.get(villageId), "villageName"));
        r.addProperty("remark", req.param("remark") == null ? "" : req.param("remark"));
        r.addProperty("voice_time", req.param("voice_time") == null ? 0 : req.requiredLong("voice_time"));
        r.addProperty("voice", "");
        openRecords.add(0, r);
        return null;
    }

    /**
     * 本人的抬杆记录，新的在前。带录音时长而还没有录音的记录，依次配上本人上传、尚未配给记录的 mp3
     * （上传与抬杆请求先后不定）。
     */
    JsonElement openDoorLists(Backend.Req req) throws Backend.ApiError {
        int limit = (int) req.requiredLong("limit");
        long cursor = req.param("create_time") == null ? Long.MAX_VALUE : req.requiredLong("create_time");
        List<String> voices = new ArrayList<>();
        for (String name : backend.files.keySet()) {
            if (name.startsWith(req.uid + "-") && name.endsWith(".mp3") && find(openRecords, "voice", backend.url() + "/files/" + name) == null) {
                voices.add(name);
            }
        }
        voices.sort(null);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = openRecords.size() - 1; i >= 0; i--) {
            JsonObject r = openRecords.get(i);
            if (r.get("uid").getAsLong() == req.uid && r.get("voice_time").getAsLong() > 0 && str(r, "voice").isEmpty() && !voices.isEmpty()) {
                r.addProperty("voice", backend.url() + "/files/" + voices.remove(0));
            }
        }
        for (JsonObject r : openRecords) {
            if (r.get("uid").getAsLong() == req.uid && r.get("create_time").getAsLong() < cursor) {
                rows.add(r);
            }
        }
        return page(rows, limit);
    }

    /** 在场车辆的车位信息：按小区与车牌，或按车辆所在的道闸。费用每小时3元，每24小时至多30元 */
    JsonElement carportInfo(Backend.Req req) throws Backend.ApiError {
        JsonObject car = null;
        if (req.param("door_id") != null) {
            JsonObject door = find(doors, "door_id", req.param("door_id"));
            if (door == null || !Backend.hasVillage(me(req), door.get("village_id").getAsLong())) {
                throw new Backend.ApiError(ERR_NOT_FOUND, "道闸不存在");
            }
            car = find(cars, "door_id", str(door, "door_id"));
            if (car == null) {
                throw new Backend.ApiError(ERR_NOT_FOUND, "该道闸前暂无车辆");
            }
        } else {
            car = parkedCar(req, myVillage(req, "village_id"));
        }
        long minutes = Math.max(1, (now() - car.get("start_time").getAsLong() + 59) / 60);
        int parkMoney = car.get("park_type").getAsInt() == 1 ? 0
                : (int) (minutes / 1440 * 30 + Math.min((minutes % 1440 + 59) / 60 * 3, 30));
        int adv = car.get("adv_money").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("car_id", str(car, "car_id"));
        o.addProperty("park_id", str(car, "park_id"));
        o.addProperty("park_type", car.get("park_type").getAsInt());
        o.addProperty("lock_status", car.get("lock_status").getAsInt());
        o.addProperty("start_time", car.get("start_time").getAsLong());
        o.addProperty("park_time", minutes);
        o.addProperty("park_money", parkMoney);
        o.addProperty("adv_money", adv);
        o.addProperty("pay_money", Math.max(0, parkMoney - adv));
        o.addProperty("ret_money", Math.max(0, adv - parkMoney));
        o.addProperty("qrcode", backend.url() + "/park/pay/" + str(car, "park_id"));
        o.addProperty("qrcode_url", str(o, "qrcode"));
        return o;
    }

    private JsonObject parkedCar(Backend.Req req, long villageId) throws Backend.ApiError {
        String carId = req.required("car_id", "请输入车牌号");
        for (JsonObject car : cars) {
            if (str(car, "car_id").equalsIgnoreCase(carId) && car.get("village_id").getAsLong() == villageId) {
                return car;
            }
        }
        throw new Backend.ApiError(ERR_NOT_FOUND, "未查询到该车辆的停车信息");
    }

    /** 现金收取停车费：金额须等于当前应付，收后计入预付并记一条未入账的收费记录 */
    JsonElement parkingPayment(Backend.Req req) throws Backend.ApiError {
        JsonObject info = carportInfo(req).getAsJsonObject();
        if (!info.get("park_id").getAsString().equals(req.param("park_id"))) {
            throw new Backend.ApiError(ERR_PARAM, "停车记录不符");
        }
        int pay = info.get("pay_money").getAsInt();
        if (pay == 0) {
            throw new Backend.ApiError(ERR_PARAM, "该车辆无需缴费");
        }
        if (!String.valueOf(pay).equals(req.param("pay_money"))) {
            throw new Backend.ApiError(ERR_PARAM, "缴费金额已变化，请重新查询");
        }
        JsonObject car = find(cars, "park_id", req.param("park_id"));
        car.addProperty("adv_money", car.get("adv_money").getAsInt() + pay);
        JsonObject fee = new JsonObject();
        fee.addProperty("uid", req.uid);
        fee.addProperty("car_id", str(car, "car_id"));
        fee.addProperty("money", pay);
        fee.addProperty("pay_time", now());
        fee.addProperty("check_status", 0);
        parkingFees.add(0, fee);
        return null;
    }

    /** 本人收取的停车费，status 0 未入账、1 已入账 */
    JsonElement feeLists(Backend.Req req) throws Backend.ApiError {
        long status = req.requiredLong("status");
        int limit = (int) req.requiredLong("limit");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : parkingFees) {
            if (f.get("uid").getAsLong() == req.uid && f.get("check_status").getAsLong() == status) {
                rows.add(f);
            }
        }
        return page(rows, limit);
    }

    /** 道闸放行：车辆须在场且无待缴费用，放行后离场 */
    JsonElement carDoor(Backend.Req req) throws Backend.ApiError {
        long villageId = myVillage(req, "village_id");
        door(req, villageId);
        JsonObject car = parkedCar(req, villageId);
        Backend.Req lookup = new Backend.Req(req.exchange);
        lookup.uid = req.uid;
        lookup.params.put("village_id", String.valueOf(villageId));
        lookup.params.put("car_id", str(car, "car_id"));
        if (carportInfo(lookup).getAsJsonObject().get("pay_money").getAsInt() > 0) {
            throw new Backend.ApiError(ERR_PARAM, "该车辆尚未缴费，不能放行");
        }
        for (Iterator<JsonObject> it = cars.iterator(); it.hasNext(); ) {
            if (it.next() == car) {
                it.remove();
            }
        }
        return null;
    }

    /** rows 中 key 等于 value 的条目，只取 fields 这些字段 */
    static JsonArray select(List<JsonObject> rows, String key, long value, String... fields) {
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            if (r.get(key).getAsLong() == value) {
                JsonObject o = new JsonObject();
                for (String f : fields) {
                    o.add(f, r.get(f));
                }
                list.add(o);
            }
        }
        return list;
    }
}
