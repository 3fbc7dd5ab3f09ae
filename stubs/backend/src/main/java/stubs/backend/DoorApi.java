/* Part of the backend stand-in (stubs/backend): the endpoints of door keys and open records. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvavel.cdservice.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubs.backend.Backend.ERR_FORBIDDEN;
import static stubs.backend.Backend.ERR_PARAM;
import static stubs.backend.Backend.str;

/**
 * 门禁：钥匙列表（BLUETOOTH_KEYS，在 Backend 里）用的钥匙另有一部分在 seed-door.json；
 * 开门记录由 DATA_STRING 以 data 参数上报一个 JSON 数组，每条记录属于当前登录用户和他的小区。
 */
public final class DoorApi {

    /** 上报过的开门记录（按到达顺序），供测试读取 */
    static final List<JsonObject> OPEN_RECORDS = new CopyOnWriteArrayList<>();

    private final Backend backend;

    DoorApi(Backend backend) throws IOException {
        this.backend = backend;
        for (JsonElement e : Backend.seed("seed-door.json").getAsJsonArray("bluetooth_keys")) {
            backend.bluetoothKeys.add(e.getAsJsonObject());
        }
        backend.route(Constants.URL.DATA_STRING, false, this::openRecords);
    }

    /** 某用户上报过的开门记录 */
    public static List<JsonObject> openRecords(long userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : OPEN_RECORDS) {
            if (record.get("user_id").getAsLong() == userId) {
                list.add(record);
            }
        }
        return list;
    }

    /** 上报开门记录：data 为记录数组，lock_name、village_id、create_time 必填，结果 error_code "0000" 为成功 */
    JsonElement openRecords(Backend.Req req) throws Backend.ApiError {
        String data = req.required("data", "缺少开门记录");
        JsonArray records;
        try {
            records = new JsonParser().parse(data).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Backend.ApiError(ERR_PARAM, "开门记录格式不正确");
        }
        JsonObject me = backend.users.get(req.uid);
        List<JsonObject> accepted = new ArrayList<>();
        for (JsonElement e : records) {
            if (!e.isJsonObject()) {
                throw new Backend.ApiError(ERR_PARAM, "开门记录格式不正确");
            }
            JsonObject record = e.getAsJsonObject();
            if (!record.has("user_id") || record.get("user_id").getAsLong() != req.uid) {
                throw new Backend.ApiError(ERR_FORBIDDEN, "只能上报自己的开门记录");
            }
            if (!record.has("village_id") || !Backend.hasVillage(me, record.get("village_id").getAsLong())) {
                throw new Backend.ApiError(ERR_FORBIDDEN, "无权访问该小区");
            }
            if (!record.has("lock_name") || str(record, "create_time").isEmpty()) {
                throw new Backend.ApiError(ERR_PARAM, "开门记录缺少门禁名称或时间");
            }
            accepted.add(record.deepCopy());
        }
        OPEN_RECORDS.addAll(accepted);
        JsonObject o = new JsonObject();
        o.addProperty("count", accepted.size());
        return o;
    }
}
