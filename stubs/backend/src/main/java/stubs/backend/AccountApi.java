/* Part of the backend stand-in (stubs/backend): the endpoints of settings, password, profile, feedback, sign-in and enterprise service. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

import com.torvavel.cdservice.utils.Constants;

final class AccountApi {

    final Backend backend;
    /** 活动分享次数：用户ID:小区ID -> 次数 */
    final Map<String, Integer> villageShares = new LinkedHashMap<>();

    AccountApi(Backend backend) {
        this.backend = backend;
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
        int flowers;
        int knives;
        try {
            flowers = Integer.parseInt(req.required("flower_num", "请输入提现数量"));
            knives = Integer.parseInt(req.param("knife_num") == null ? "0" : req.param("knife_num"));
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "提现数量格式不正确");
        }
        if (flowers <= 0) {
            throw new Backend.ApiError(Backend.ERR_PARAM, "提现数量必须大于0");
        }
        int balance = Integer.parseInt(Backend.str(u, "flower_num").isEmpty() ? "0" : Backend.str(u, "flower_num"));
        if (flowers > balance) {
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
        u.addProperty("flower_num", String.valueOf(balance - flowers));
        if (!u.has("withdrawals")) {
            u.add("withdrawals", new JsonArray());
        }
        u.getAsJsonArray("withdrawals").add(record);
        return null;
    }
}
