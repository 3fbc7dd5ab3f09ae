/* Part of the backend stand-in (stubs/backend): the endpoints of settings, password, profile, feedback, sign-in and enterprise service. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.torvavel.cdservice.utils.Constants;

final class AccountApi {

    final Backend backend;
    /** 活动分享次数：用户ID:小区ID -> 次数 */
    final Map<String, Integer> villageShares = new LinkedHashMap<>();
    final JsonObject seed;
    /** 签到签退记录，按时间先后 */
    final List<JsonObject> signIns = new ArrayList<>();
    /** 意见反馈 */
    final List<JsonObject> feedbacks = new ArrayList<>();

    AccountApi(Backend backend) throws IOException {
        this.backend = backend;
        seed = Backend.seed("seed-account.json");
        backend.route(Constants.URL.MUSIC_ENABLE, false, this::musicEnable);
        backend.route(Constants.URL.MUSIC_STATUS, false, this::musicStatus);
        backend.route(Constants.URL.MENUS, false, this::menus);
        backend.route(Constants.URL.SIGN_IN, false, this::signIn);
        backend.route(Constants.URL.JSON_DATA_WITH_FILES, false, this::feedback);
        backend.route(Constants.URL.VIP_INFO, false, this::vipInfo);
        backend.route(Constants.URL.WEIXIN_SERVICE, false, this::weixinService);
        backend.route(Constants.URL.PROPERTY_LISTS, false, this::propertyLists);
        // Constants.URL.SIGN_IN_HISTORY 的路径（那里拼的是运行时的网页地址，不在此处读）
        backend.pageItems.put("/signin/history", this::signInHistory);
        backend.route(Constants.URL.USER_INFO, false, this::userInfo);
        backend.route(Constants.URL.USER_VILLAGE, false, this::userVillage);
        backend.route(Constants.URL.JSON_DATA, false, this::withdraw);
    }

    /** 用户的资料（同公司的用户可查） */
    JsonElement userInfo(Backend.Req req) throws Backend.ApiError {
        JsonObject u = backend.userById(req, "userID");
        if (u.get("company_id").getAsInt() != backend.users.get(req.uid).get("company_id").getAsInt()) {
            throw new Backend.ApiError(Backend.ERR_FORBIDDEN, "无权访问其他公司的用户");
        }
        JsonObject o = new JsonObject();
        for (String key : new String[]{"account", "nickname", "truename", "sex", "sign", "tags", "userPhoto", "invite_code", "flower_num"}) {
            o.addProperty(key, Backend.str(u, key));
        }
        o.addProperty("userID", u.get("userID").getAsLong());
        o.add("villages", u.getAsJsonArray("villages"));
        return o;
    }

    /** 活动分享后记下用户与小区的关系，返回该用户在该小区的分享次数 */
    JsonElement userVillage(Backend.Req req) throws Backend.ApiError {
        JsonObject u = backend.sessionUserParam(req, "uid");
        long villageId = req.requiredLong("villageId");
        if (!Backend.hasVillage(u, villageId)) {
            throw new Backend.ApiError(Backend.ERR_FORBIDDEN, "无权访问该小区");
        }
        String key = req.uid + ":" + villageId;
        villageShares.merge(key, 1, Integer::sum);
        return new JsonPrimitive(villageShares.get(key));
    }

    /**
     * 提现申请（银行卡或京东卡）：从用户的小红花里扣除flower_num，记入用户的withdrawals。
     */
    JsonElement withdraw(Backend.Req req) throws Backend.ApiError {
        JsonObject u = backend.users.get(req.uid);
        String type = req.required("type", "请选择提现方式");
        // 应用以浮点数发送数量，如120.0
        BigDecimal flowers;
        BigDecimal knives;
        try {
            flowers = new BigDecimal(req.required("flower_num", "请输入提现数量"));
            knives = new BigDecimal(req.param("knife_num") == null ? "0" : req.param("knife_num"));
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "提现数量格式不正确");
        }
        if (flowers.signum() <= 0) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "提现数量必须大于0");
        }
        BigDecimal balance = new BigDecimal(Backend.str(u, "flower_num").isEmpty() ? "0" : Backend.str(u, "flower_num"));
        if (flowers.compareTo(balance) > 0) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "小红花数量不足");
        }
        JsonObject record = new JsonObject();
        record.addProperty("type", type);
        record.addProperty("flower_num", flowers);
        record.addProperty("knife_num", knives);
        record.addProperty("truename", req.required("truename", "请输入姓名"));
        if ("银行卡".equals(type)) {
            record.addProperty("bank_name", req.required("bank_name", "请选择银行"));
            record.addProperty("bank_cardno", req.required("bank_cardno", "请输入银行卡号"));
        } else if ("京东卡".equals(type)) {
            String mobile = req.required("user_mobile", "请输入手机号");
            if (!mobile.matches("1\\d{10}")) {
                throw new Backend.ApiError(Backend.ERR_PARAM, "手机号格式不正确");
            }
            record.addProperty("user_mobile", mobile);
        } else {
            throw new Backend.ApiError(Backend.ERR_PARAM, "不支持的提现方式");
        }
        record.addProperty("time", System.currentTimeMillis());
        u.addProperty("flower_num", balance.subtract(flowers).stripTrailingZeros().toPlainString());
        if (!u.has("withdrawals")) {
            u.add("withdrawals", new JsonArray());
        }
        u.getAsJsonArray("withdrawals").add(record);
        return null;
    }

    static JsonObject music(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("is_open_music", u.has("is_open_music") && u.get("is_open_music").getAsBoolean());
        return o;
    }

    /** 当前用户是否开启语音提醒 */
    JsonElement musicEnable(Backend.Req req) {
        return music(backend.users.get(req.uid));
    }

    /** 开关语音提醒：status 1开 0关 */
    JsonElement musicStatus(Backend.Req req) throws Backend.ApiError {
        String status = req.required("status", "缺少参数status");
        if (!"0".equals(status) && !"1".equals(status)) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "参数status只能为0或1");
        }
        JsonObject u = backend.users.get(req.uid);
        u.addProperty("is_open_music", "1".equals(status));
        return music(u);
    }

    /** 小区里当前用户的角色可用的全部菜单 */
    JsonElement menus(Backend.Req req) throws Backend.ApiError {
        JsonObject u = backend.users.get(req.uid);
        long villageId = req.requiredLong("village_id");
        if (!Backend.hasVillage(u, villageId)) {
            throw new Backend.ApiError(Backend.ERR_FORBIDDEN, "无权访问该小区");
        }
        Set<Integer> roles = Backend.roleIds(Backend.str(u, "roleID"));
        JsonArray list = new JsonArray();
        for (JsonObject m : backend.menus) {
            if (Backend.allowsAny(m, "roles", roles) && Backend.allows(m, "villages", villageId)) {
                list.add(Backend.menuBean(m, 0));
            }
        }
        return list;
    }

    /** 签到（type 1）或签退（type 2），位置必填 */
    JsonElement signIn(Backend.Req req) throws Backend.ApiError {
        JsonObject u = backend.sessionUserParam(req, "userID");
        String location = req.required("location", "未获取到位置，请稍后再试");
        String type = req.required("type", "缺少参数type");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "参数type只能为1或2");
        }
        JsonObject o = new JsonObject();
        o.addProperty("userID", req.uid);
        o.addProperty("truename", Backend.str(u, "truename"));
        o.addProperty("location", location);
        o.addProperty("type", Long.parseLong(type));
        o.addProperty("createTime", System.currentTimeMillis() / 1000);
        signIns.add(o);
        return o;
    }

    /** 签到历史网页的条目：userID 的签到签退记录，新的在前 */
    List<String> signInHistory(Map<String, String> query) {
        List<String> items = new ArrayList<>();
        for (JsonObject o : signIns) {
            if (o.get("userID").getAsString().equals(query.get("userID"))) {
                items.add(0, ("1".equals(o.get("type").getAsString()) ? "签到 " : "签退 ")
                        + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(o.get("createTime").getAsLong() * 1000))
                        + " " + Backend.str(o, "location"));
            }
        }
        return items;
    }

    /** 意见反馈：文字必填，图片数与imageNums一致，图片存到/files/下 */
    JsonElement feedback(Backend.Req req) throws Backend.ApiError {
        String content = req.required("content", "反馈内容不能为空");
        int imageNums;
        try {
            imageNums = Integer.parseInt(req.param("imageNums") == null ? "0" : req.param("imageNums"));
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "参数imageNums格式不正确");
        }
        if (imageNums != req.files.size()) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "图片上传不完整，请重新提交");
        }
        JsonObject o = new JsonObject();
        o.addProperty("userID", req.uid);
        o.addProperty("content", content);
        o.addProperty("village_id", req.param("village_id"));
        o.addProperty("version", req.param("version"));
        JsonArray images = new JsonArray();
        for (Backend.UploadedFile f : req.files.values()) {
            String name = "feedback-" + req.uid + "-" + System.nanoTime() + "-" + f.filename;
            backend.files.put(name, f.bytes);
            images.add(backend.url() + "/files/" + name);
        }
        o.add("images", images);
        o.addProperty("time", System.currentTimeMillis());
        feedbacks.add(o);
        return null;
    }

    /** 当前用户所在公司的贵宾卡，没有时返回空卡号和有效期 */
    JsonElement vipInfo(Backend.Req req) {
        int companyId = backend.users.get(req.uid).get("company_id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("card_number", "");
        o.addProperty("effective_time", "");
        for (JsonElement e : seed.getAsJsonArray("vip_cards")) {
            if (e.getAsJsonObject().get("company_id").getAsInt() == companyId) {
                o.addProperty("card_number", Backend.str(e.getAsJsonObject(), "card_number"));
                o.addProperty("effective_time", Backend.str(e.getAsJsonObject(), "effective_time"));
            }
        }
        return o;
    }

    /** 当前用户所在公司的客服微信 */
    JsonElement weixinService(Backend.Req req) throws Backend.ApiError {
        int companyId = backend.users.get(req.uid).get("company_id").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("weixin_service")) {
            if (e.getAsJsonObject().get("company_id").getAsInt() == companyId) {
                JsonObject o = new JsonObject();
                o.addProperty("wechat_num", Backend.str(e.getAsJsonObject(), "wechat_num"));
                o.addProperty("pic", Backend.str(e.getAsJsonObject(), "pic"));
                return o;
            }
        }
        throw new Backend.ApiError(Backend.ERR_NOT_FOUND, "暂无客服微信");
    }

    /** 按城市分组的全部物业（小区） */
    JsonElement propertyLists(Backend.Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("cities")) {
            JsonObject city = c.getAsJsonObject();
            JsonArray villages = new JsonArray();
            for (JsonObject v : backend.villages.values()) {
                if (Backend.str(v, "cityName").equals(Backend.str(city, "city_name"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("village_id", v.get("villageID").getAsInt());
                    item.addProperty("village_name", Backend.str(v, "villageName"));
                    item.addProperty("door_type", v.get("doorcontrol_opentype").getAsInt());
                    villages.add(item);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("city_id", city.get("city_id").getAsInt());
            o.addProperty("city_name", Backend.str(city, "city_name"));
            o.add("village", villages);
            list.add(o);
        }
        return list;
    }
}
