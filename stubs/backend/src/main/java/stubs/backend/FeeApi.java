/* Part of the backend stand-in (stubs/backend): the endpoints of fees and parking. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvavel.cdservice.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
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
    private final List<JsonObject> villageStatus = new ArrayList<>();
    private final List<JsonObject> buildings = new ArrayList<>();
    private final List<JsonObject> houses = new ArrayList<>();
    private final List<JsonObject> customers = new ArrayList<>();

    FeeApi(Backend backend) throws IOException {
        this.backend = backend;
        JsonObject seed = Backend.seed("seed-fee.json");
        fill(seed, "village_status", villageStatus);
        fill(seed, "buildings", buildings);
        fill(seed, "houses", houses);
        fill(seed, "customers", customers);

        backend.route(Constants.URL.VILLAGE_STATUS, false, this::villageStatus);
        backend.route(Constants.URL.BUILDINGS, false, this::buildings);
        backend.route(Constants.URL.VILLAGE_BUILDINGS, false, this::villageBuildings);
        backend.route(Constants.URL.HOUSES, false, this::houses);
        backend.route(Constants.URL.ROOM_NUMBERS, false, this::roomNumbers);
        backend.route(Constants.URL.CUSTOMERS, false, this::customers);
    }

    private static void fill(JsonObject seed, String key, List<JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            into.add(e.getAsJsonObject());
        }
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
