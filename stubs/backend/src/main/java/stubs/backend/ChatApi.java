/* Part of the backend stand-in (stubs/backend): the endpoints of chat and notices. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvavel.cdservice.utils.Constants;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubs.backend.Backend.ERR_NOT_FOUND;
import static stubs.backend.Backend.ERR_PARAM;
import static stubs.backend.Backend.str;

/**
 * 系统消息（按页，详情看过即为已读）与工单消息（按偏移分页），都只给当前用户自己的。
 */
final class ChatApi {

    private final Backend backend;
    private final List<JsonObject> systemMessages = new ArrayList<>();
    private final List<JsonObject> workOrderMessages = new ArrayList<>();

    ChatApi(Backend backend) {
        this.backend = backend;
        JsonObject seed;
        try {
            seed = Backend.seed("seed-chat.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        systemMessages.addAll(Backend.objects(seed, "system_messages"));
        workOrderMessages.addAll(Backend.objects(seed, "work_order_messages"));
        backend.route(Constants.URL.SYSTEM_MESSAGES, false, this::systemMessages);
        backend.route(Constants.URL.SYSTEM_MESSAGE_DETAIL, false, this::systemMessageDetail);
        backend.route(Constants.URL.WORK_ORDER_MESSAGES, false, this::workOrderMessages);
    }

    private static int paging(Backend.Req req, String key) throws Backend.ApiError {
        long v = req.requiredLong(key);
        if (v < 0) {
            throw new Backend.ApiError(ERR_PARAM, "参数" + key + "不正确");
        }
        return (int) v;
    }

    /** start 为页号（从0起），每页 limit 条，新的在前 */
    JsonElement systemMessages(Backend.Req req) throws Backend.ApiError {
        int page = paging(req, "start");
        int limit = paging(req, "limit");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : systemMessages) {
            if (m.get("uid").getAsLong() == req.uid) {
                mine.add(m);
            }
        }
        mine.sort(Comparator.comparing((JsonObject m) -> str(m, "add_time")).reversed());
        JsonArray list = new JsonArray();
        for (int i = page * limit; i < Math.min(mine.size(), (page + 1) * limit); i++) {
            JsonObject m = mine.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("sys_id", m.get("sys_id").getAsInt());
            o.addProperty("sys_title", str(m, "sys_title"));
            o.addProperty("sys_subheading", str(m, "sys_subheading"));
            o.addProperty("add_time", str(m, "add_time"));
            o.addProperty("type", m.get("type").getAsInt());
            o.addProperty("is_read", m.has("read") ? 1 : 0);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("page", page);
        o.addProperty("total", mine.size());
        return o;
    }

    JsonElement systemMessageDetail(Backend.Req req) throws Backend.ApiError {
        long id = req.requiredLong("sys_id");
        for (JsonObject m : systemMessages) {
            if (m.get("sys_id").getAsLong() == id && m.get("uid").getAsLong() == req.uid) {
                m.addProperty("read", true);
                JsonObject user = backend.users.get(req.uid);
                JsonObject o = new JsonObject();
                o.addProperty("nickname", str(user, "nickname"));
                o.addProperty("truename", str(user, "truename"));
                o.addProperty("type", m.get("type").getAsInt());
                o.addProperty("sys_title", str(m, "sys_title"));
                o.addProperty("apply_time", str(m, "apply_time"));
                o.addProperty("jdcard_password", str(m, "jdcard_password"));
                return o;
            }
        }
        throw new Backend.ApiError(ERR_NOT_FOUND, "消息不存在");
    }

    /** start 为偏移，新的在前 */
    JsonElement workOrderMessages(Backend.Req req) throws Backend.ApiError {
        int start = paging(req, "start");
        int limit = paging(req, "limit");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : workOrderMessages) {
            if (m.get("uid").getAsLong() == req.uid) {
                mine.add(m);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject m) -> m.get("create_time").getAsLong()).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject m : mine.subList(Math.min(start, mine.size()), Math.min(mine.size(), start + limit))) {
            JsonObject o = m.deepCopy();
            o.remove("uid");
            rows.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("limit", limit);
        o.addProperty("total", mine.size());
        o.add("rows", rows);
        return o;
    }
}
