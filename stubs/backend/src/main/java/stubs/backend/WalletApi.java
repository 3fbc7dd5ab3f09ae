/* Part of the backend stand-in (stubs/backend): the endpoints of wallet and rewards. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import com.torvavel.cdservice.utils.Constants;

import static stubs.backend.Backend.ERR_FORBIDDEN;
import static stubs.backend.Backend.ERR_NOT_FOUND;
import static stubs.backend.Backend.ERR_PARAM;
import static stubs.backend.Backend.str;

/**
 * 钱包、提现、银行卡、奖惩动态、员工悬赏回复。
 * 钱包条目（rewards）type 1打赏鲜花、2敲锤、8花店提成，source 10为清欠分润转出（从余额扣除），
 * cash_id非0表示已随该提现单提走。余额 = 鲜花 - 转出 - 未被拒绝的提现。
 */
final class WalletApi {

    static final int ERR_BALANCE = 120002;
    static final int ERR_REWARD_REPLIED = 120001;

    private final Backend backend;
    private final JsonObject sourceNames;
    private final List<JsonObject> rewards = new ArrayList<>();
    private final List<JsonObject> withdrawals = new ArrayList<>();
    private final List<JsonObject> channels = new ArrayList<>();
    private final JsonArray banks;
    private final List<JsonObject> bankcards = new ArrayList<>();
    private final Map<Long, JsonObject> dynamics = new LinkedHashMap<>();
    private final Map<Long, JsonObject> employeeRewards = new LinkedHashMap<>();
    /** 由动态转成的工单 */
    final List<JsonObject> dynamicOrders = new ArrayList<>();

    WalletApi(Backend backend) {
        this.backend = backend;
        JsonObject seed;
        try {
            seed = Backend.seed("seed-wallet.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sourceNames = seed.getAsJsonObject("source_names");
        addAll(seed.getAsJsonArray("rewards"), rewards);
        addAll(seed.getAsJsonArray("withdrawals"), withdrawals);
        addAll(seed.getAsJsonArray("channels"), channels);
        addAll(seed.getAsJsonArray("bankcards"), bankcards);
        banks = seed.getAsJsonArray("banks");
        for (JsonElement e : seed.getAsJsonArray("dynamics")) {
            dynamics.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("employee_rewards")) {
            employeeRewards.put(e.getAsJsonObject().get("reward_id").getAsLong(), e.getAsJsonObject());
        }

        backend.route(Constants.URL.WALLET, false, this::wallet);
        backend.route(Constants.URL.WALLET_MONTHS, false, this::walletMonths);
        backend.route(Constants.URL.REWARD_HISTORY, false, this::rewardHistory);
        backend.route(Constants.URL.WITHDRAWALS_RECORDS, false, this::withdrawalsRecords);
        backend.route(Constants.URL.WITHDRAW_CHANNELS, false, this::withdrawChannels);
        backend.route(Constants.URL.WITHDRAW_ORDERS, false, this::withdrawOrders);
        backend.route(Constants.URL.WITHDRAW_IDS, false, this::withdrawSubmit);
        backend.route(Constants.URL.BANKS, false, this::banks);
        backend.route(Constants.URL.BANK_LIST, false, this::bankList);
        backend.route(Constants.URL.BANK_CARD, false, this::bankCard);
        backend.route(Constants.URL.DYNAMIC_LIST, false, this::dynamicList);
        backend.route(Constants.URL.DYNAMIC_ITEM, false, this::dynamicItem);
        backend.route(Constants.URL.POST_DATA, false, this::comment);
        backend.route(Constants.URL.MANUAL_HEAT, false, this::manualHeat);
        backend.route(Constants.URL.MESSAGE_SHOW, false, this::messageShow);
        backend.route(Constants.URL.REWARD_REPLY, false, this::rewardReply);
    }

    private static void addAll(JsonArray from, List<JsonObject> to) {
        for (JsonElement e : from) {
            to.add(e.getAsJsonObject());
        }
    }

    // ------------------------------------------------------------------ 钱包

    private static String money(BigDecimal v) {
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static BigDecimal num(JsonObject o, String key) {
        return o.get(key).getAsBigDecimal();
    }

    private static boolean isFlower(JsonObject r) {
        int type = r.get("type").getAsInt();
        return (type == 1 || type == 8) && r.get("source").getAsInt() != 10;
    }

    private static boolean isTransferOut(JsonObject r) {
        return r.get("source").getAsInt() == 10;
    }

    /** 未被拒绝的提现都占用余额 */
    private static boolean counts(JsonObject w) {
        return !"2".equals(str(w, "check_status"));
    }

    private BigDecimal[] totals(long uid) {
        BigDecimal received = BigDecimal.ZERO;
        BigDecimal withdrawn = BigDecimal.ZERO;
        for (JsonObject r : rewards) {
            if (r.get("uid").getAsLong() != uid) {
                continue;
            }
            if (isFlower(r)) {
                received = received.add(num(r, "number"));
            } else if (isTransferOut(r)) {
                received = received.subtract(num(r, "number"));
            }
        }
        for (JsonObject w : withdrawals) {
            if (w.get("uid").getAsLong() == uid && counts(w)) {
                withdrawn = withdrawn.add(num(w, "money"));
            }
        }
        return new BigDecimal[]{received, withdrawn, received.subtract(withdrawn)};
    }

    JsonElement wallet(Backend.Req req) {
        BigDecimal[] t = totals(req.uid);
        JsonObject o = new JsonObject();
        o.addProperty("wallet_money", money(t[0]));
        o.addProperty("withdraw_money", money(t[1]));
        o.addProperty("enable_money", money(t[2]));
        return o;
    }

    private static String month(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
        f.setTimeZone(TimeZone.getDefault());
        return f.format(new Date(seconds * 1000));
    }

    private JsonObject person(long uid) {
        JsonObject u = backend.users.get(uid);
        JsonObject o = new JsonObject();
        o.addProperty("userID", uid);
        if (u != null) {
            o.addProperty("truename", str(u, "truename"));
            o.addProperty("nickname", str(u, "nickname"));
            o.addProperty("userPhoto", str(u, "userPhoto"));
            o.addProperty("userType", u.get("userType").getAsLong());
            Set<Integer> roles = Backend.roleIds(str(u, "roleID"));
            o.addProperty("roleName", roles.isEmpty() ? "" : backend.roleNames.get(roles.iterator().next()));
        }
        return o;
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private JsonObject withdrawalBean(JsonObject w) {
        JsonObject u = backend.users.get(w.get("uid").getAsLong());
        JsonObject o = new JsonObject();
        o.addProperty("cash_id", str(w, "cash_id"));
        o.addProperty("uid", str(w, "uid"));
        o.addProperty("truename", str(u, "truename"));
        o.addProperty("create_time", str(w, "create_time"));
        o.addProperty("handle_time", w.get("handle_time").getAsLong());
        o.addProperty("refund_time", 0L);
        o.addProperty("orderno", "TX" + w.get("create_time").getAsLong() + w.get("cash_id").getAsLong());
        o.addProperty("withdraw_type", str(w, "withdraw_type"));
        o.addProperty("pay_status", str(w, "pay_status"));
        o.addProperty("check_status", str(w, "check_status"));
        o.addProperty("bank_name", str(w, "bank_name"));
        o.addProperty("bank_cardno", str(w, "bank_cardno"));
        o.addProperty("flower_num", num(w, "money").floatValue());
        o.addProperty("knife_num", 0f);
        o.addProperty("money", money(num(w, "money")));
        return o;
    }

    /** 按月分组的钱包明细：start_month（yyyy-MM，空为最近）及更早的有记录的月份，至多limit个 */
    JsonElement walletMonths(Backend.Req req) throws Backend.ApiError {
        String start = req.param("start_month");
        int limit = (int) req.requiredLong("limit");
        if (start != null && !start.isEmpty() && !start.matches("\\d{4}-\\d{2}")) {
            throw new Backend.ApiError(ERR_PARAM, "月份格式不正确");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : rewards) {
            if (r.get("uid").getAsLong() != req.uid) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("type", str(r, "type"));
            o.addProperty("detail_id", r.get("link_id").getAsLong());
            o.addProperty("create_time", str(r, "create_time"));
            o.addProperty("number", num(r, "number").floatValue());
            o.add("sender", one(person(r.get("sender_id").getAsLong())));
            o.addProperty("source", str(r, "source"));
            o.addProperty("title", str(sourceNames, str(r, "source")));
            rows.add(o);
        }
        for (JsonObject w : withdrawals) {
            if (w.get("uid").getAsLong() != req.uid) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("type", "0");
            o.addProperty("detail_id", w.get("cash_id").getAsLong());
            o.addProperty("create_time", str(w, "create_time"));
            o.addProperty("number", num(w, "money").floatValue());
            o.addProperty("status", str(w, "check_status"));
            o.add("detail", withdrawalBean(w));
            rows.add(o);
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("create_time").getAsLong()).reversed());
        LinkedHashMap<String, JsonObject> months = new LinkedHashMap<>();
        for (JsonObject row : rows) {
            String m = month(row.get("create_time").getAsLong());
            if (start != null && !start.isEmpty() && m.compareTo(start) > 0) {
                continue;
            }
            JsonObject bean = months.get(m);
            if (bean == null) {
                if (months.size() >= limit) {
                    break;
                }
                bean = new JsonObject();
                bean.addProperty("date", m);
                bean.addProperty("flower_sum", 0f);
                bean.addProperty("knife_sum", 0f);
                bean.addProperty("amount", "0.00");
                bean.add("rows", new JsonArray());
                months.put(m, bean);
            }
            bean.getAsJsonArray("rows").add(row);
            BigDecimal n = row.get("number").getAsBigDecimal();
            String type = str(row, "type");
            if ("0".equals(type)) {
                if (!"2".equals(str(row, "status"))) {
                    bean.addProperty("amount", money(new BigDecimal(str(bean, "amount")).add(n)));
                }
            } else if ("2".equals(type)) {
                bean.addProperty("knife_sum", bean.get("knife_sum").getAsBigDecimal().add(n).floatValue());
            } else if (!"10".equals(str(row, "source"))) {
                bean.addProperty("flower_sum", bean.get("flower_sum").getAsBigDecimal().add(n).floatValue());
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject bean : months.values()) {
            list.add(bean);
        }
        return list;
    }

    /** type 1 收到的鲜花，type 2 收到的锤子；create_time之前（0为最新）的limit条 */
    JsonElement rewardHistory(Backend.Req req) throws Backend.ApiError {
        long type = req.requiredLong("type");
        long before = req.requiredLong("create_time");
        int limit = (int) req.requiredLong("limit");
        if (type != 1 && type != 2) {
            throw new Backend.ApiError(ERR_PARAM, "参数type不正确");
        }
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject r : rewards) {
            boolean knife = r.get("type").getAsInt() == 2;
            if (r.get("uid").getAsLong() == req.uid && !isTransferOut(r) && knife == (type == 2)) {
                matched.add(r);
            }
        }
        matched.sort(Comparator.comparingLong((JsonObject o) -> o.get("create_time").getAsLong()).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject r : matched) {
            if (before > 0 && r.get("create_time").getAsLong() >= before) {
                continue;
            }
            if (rows.size() >= limit) {
                break;
            }
            boolean knife = r.get("type").getAsInt() == 2;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(r, "detail_id"));
            o.addProperty("detail_id", str(r, "link_id"));
            o.addProperty("create_time", str(r, "create_time"));
            o.addProperty("flower_num", knife ? 0f : num(r, "number").floatValue());
            o.addProperty("knife_num", knife ? num(r, "number").floatValue() : 0f);
            o.addProperty("source", str(r, "source"));
            o.addProperty("type", knife ? "2" : "3");
            o.addProperty("sender_id", str(r, "sender_id"));
            o.addProperty("to_id", str(r, "uid"));
            o.add("sender", one(person(r.get("sender_id").getAsLong())));
            o.add("to", one(person(r.get("uid").getAsLong())));
            rows.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", String.valueOf(matched.size()));
        o.addProperty("limit", String.valueOf(limit));
        o.addProperty("offset", "0");
        o.add("rows", rows);
        return o;
    }

    JsonElement withdrawalsRecords(Backend.Req req) throws Backend.ApiError {
        long before = req.requiredLong("create_time");
        int limit = (int) req.requiredLong("limit");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject w : withdrawals) {
            if (w.get("uid").getAsLong() == req.uid && (before <= 0 || w.get("create_time").getAsLong() < before)) {
                mine.add(w);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("create_time").getAsLong()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject w : mine.subList(0, Math.min(limit, mine.size()))) {
            list.add(withdrawalBean(w));
        }
        return list;
    }

    private long villageParam(Backend.Req req) throws Backend.ApiError {
        long villageId = req.requiredLong("village_id");
        if (!Backend.hasVillage(backend.users.get(req.uid), villageId)) {
            throw new Backend.ApiError(ERR_FORBIDDEN, "无权访问该小区");
        }
        return villageId;
    }

    private JsonObject channel(Backend.Req req, long villageId) throws Backend.ApiError {
        String id = req.required("channel_id", "请选择提现渠道");
        for (JsonObject c : channels) {
            if (str(c, "id").equals(id) && Backend.allows(c, "villages", villageId)) {
                return c;
            }
        }
        throw new Backend.ApiError(ERR_PARAM, "该小区不支持此提现渠道");
    }

    JsonElement withdrawChannels(Backend.Req req) throws Backend.ApiError {
        long villageId = villageParam(req);
        JsonArray list = new JsonArray();
        for (JsonObject c : channels) {
            if (Backend.allows(c, "villages", villageId)) {
                JsonObject o = c.deepCopy();
                o.remove("villages");
                list.add(o);
            }
        }
        return list;
    }

    /** 可提现的条目：本人在该小区收到、尚未提走的鲜花 */
    private List<JsonObject> openOrders(long uid, long villageId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : rewards) {
            if (r.get("uid").getAsLong() == uid && r.get("village_id").getAsLong() == villageId
                    && isFlower(r) && r.get("cash_id").getAsLong() == 0) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("create_time").getAsLong()).reversed());
        return list;
    }

    JsonElement withdrawOrders(Backend.Req req) throws Backend.ApiError {
        long villageId = villageParam(req);
        channel(req, villageId);
        JsonObject me = backend.users.get(req.uid);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        JsonArray list = new JsonArray();
        for (JsonObject r : openOrders(req.uid, villageId)) {
            JsonObject o = new JsonObject();
            o.addProperty("detail_id", r.get("detail_id").getAsInt());
            o.addProperty("must_check", r.has("must_check") && r.get("must_check").getAsBoolean());
            o.addProperty("source", r.get("source").getAsInt());
            o.addProperty("source_name", str(sourceNames, str(r, "source")));
            o.addProperty("time", f.format(new Date(r.get("create_time").getAsLong() * 1000)));
            o.addProperty("mobile", str(me, "account"));
            o.addProperty("company_id", me.get("company_id").getAsInt());
            o.addProperty("flower_num", num(r, "number").floatValue());
            list.add(o);
        }
        return list;
    }

    /** 提交提现：ids为逗号分隔的条目，必选条目须在内，合计不得超过可提现余额 */
    JsonElement withdrawSubmit(Backend.Req req) throws Backend.ApiError {
        long villageId = villageParam(req);
        JsonObject channel = channel(req, villageId);
        String ids = req.required("ids", "请先选择需要提现的订单！");
        Set<Long> idSet = new HashSet<>();
        try {
            for (String s : ids.split(",")) {
                idSet.add(Long.parseLong(s.trim()));
            }
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(ERR_PARAM, "订单编号格式不正确");
        }
        List<JsonObject> chosen = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject r : openOrders(req.uid, villageId)) {
            boolean picked = idSet.remove(r.get("detail_id").getAsLong());
            if (picked) {
                chosen.add(r);
                sum = sum.add(num(r, "number"));
            } else if (r.has("must_check") && r.get("must_check").getAsBoolean()) {
                throw new Backend.ApiError(ERR_PARAM, "必选订单未选择");
            }
        }
        if (!idSet.isEmpty()) {
            throw new Backend.ApiError(ERR_NOT_FOUND, "订单不存在或已提现");
        }
        if (sum.compareTo(totals(req.uid)[2]) > 0) {
            throw new Backend.ApiError(ERR_BALANCE, "提现金额超过可提现余额");
        }
        long cashId = 1;
        for (JsonObject w : withdrawals) {
            cashId = Math.max(cashId, w.get("cash_id").getAsLong() + 1);
        }
        JsonObject w = new JsonObject();
        w.addProperty("cash_id", cashId);
        w.addProperty("uid", req.uid);
        w.addProperty("create_time", System.currentTimeMillis() / 1000);
        w.addProperty("handle_time", 0L);
        w.addProperty("money", sum);
        w.addProperty("withdraw_type", str(channel, "name"));
        w.addProperty("check_status", "0");
        w.addProperty("pay_status", "0");
        w.addProperty("bank_name", "");
        w.addProperty("bank_cardno", "");
        withdrawals.add(w);
        for (JsonObject r : chosen) {
            r.addProperty("cash_id", cashId);
        }
        return null;
    }

    // ------------------------------------------------------------------ 银行卡

    JsonElement banks(Backend.Req req) {
        return banks.deepCopy();
    }

    JsonElement bankList(Backend.Req req) {
        JsonObject me = backend.users.get(req.uid);
        JsonArray list = new JsonArray();
        for (JsonObject c : bankcards) {
            if (c.get("uid").getAsLong() == req.uid) {
                JsonObject o = c.deepCopy();
                o.remove("uid");
                o.addProperty("truename", str(me, "truename"));
                for (JsonElement b : banks) {
                    if (str(b.getAsJsonObject(), "bank_name").equals(str(c, "bank_name"))) {
                        o.addProperty("bank_icon", str(b.getAsJsonObject(), "bank_icon"));
                    }
                }
                list.add(o);
            }
        }
        return list;
    }

    /** 新增银行卡，带card_id时修改该卡 */
    JsonElement bankCard(Backend.Req req) throws Backend.ApiError {
        String bankName = req.required("bank_name", "请选择银行");
        String cardNo = req.required("bank_cardno", "请输入银行卡号");
        String holder = req.required("idcard", "请输入身份证号");
        if (!cardNo.matches("\\d{12,19}")) {
            throw new Backend.ApiError(ERR_PARAM, "银行卡号格式不正确");
        }
        String cardId = req.param("card_id");
        JsonObject card = null;
        if (cardId != null && !cardId.isEmpty()) {
            for (JsonObject c : bankcards) {
                if (str(c, "card_id").equals(cardId) && c.get("uid").getAsLong() == req.uid) {
                    card = c;
                }
            }
            if (card == null) {
                throw new Backend.ApiError(ERR_NOT_FOUND, "银行卡不存在");
            }
        } else {
            card = new JsonObject();
            card.addProperty("card_id", String.valueOf(bankcards.size() + 1));
            card.addProperty("uid", req.uid);
            bankcards.add(card);
        }
        card.addProperty("bank_name", bankName);
        card.addProperty("bank_cardno", cardNo);
        card.addProperty("idcard", holder);
        return null;
    }

    // ------------------------------------------------------------------ 奖惩动态

    /** 与DynamicFragment的管理判断一致：角色中含管家(3) */
    private boolean isManager(long uid) {
        return Backend.roleIds(str(backend.users.get(uid), "roleID")).contains(3);
    }

    private JsonObject dynamic(Backend.Req req) throws Backend.ApiError {
        JsonObject d = dynamics.get(req.requiredLong("message_id"));
        if (d == null || !Backend.hasVillage(backend.users.get(req.uid), d.get("village_id").getAsLong())) {
            throw new Backend.ApiError(ERR_NOT_FOUND, "动态不存在");
        }
        return d;
    }

    private JsonObject dynamicBean(JsonObject d, long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.get("id").getAsLong());
        o.addProperty("village_id", d.get("village_id").getAsLong());
        o.addProperty("content", str(d, "content"));
        o.addProperty("create_time", d.get("create_time").getAsLong());
        JsonArray likes = d.getAsJsonArray("likes");
        JsonArray comments = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject bean = new JsonObject();
            bean.addProperty("content", str(c, "content"));
            bean.addProperty("sfl_ctype", 0);
            bean.addProperty("flower_num", 0L);
            bean.addProperty("knife_num", 0L);
            bean.addProperty("anonymous", c.get("anonymous").getAsInt());
            bean.add("sender", person(c.get("sender_id").getAsLong()));
            bean.add("to", new JsonArray());
            comments.add(bean);
        }
        o.addProperty("like_num", (long) likes.size());
        o.addProperty("comment_num", (long) comments.size());
        o.addProperty("is_like", likes.contains(new com.google.gson.JsonPrimitive(viewer)) ? 1 : 0);
        o.addProperty("is_show", d.get("is_show").getAsInt());
        long auto = d.get("auto_heat").getAsLong() + 2L * likes.size() + 5L * comments.size();
        o.addProperty("auto_heat", auto);
        o.addProperty("manual_heat", d.get("manual_heat").getAsLong());
        o.addProperty("total_heat", auto + d.get("manual_heat").getAsLong());
        o.add("sender", person(d.get("sender_id").getAsLong()));
        o.addProperty("sfl_type", d.get("sfl_type").getAsInt());
        JsonArray pictures = d.getAsJsonArray("pictures");
        o.addProperty("img_num", pictures.size());
        o.add("pictures", pictures.deepCopy());
        o.add("comments", comments);
        o.addProperty("anonymous", d.get("anonymous").getAsInt());
        o.addProperty("to_range", d.get("to_range").getAsInt());
        JsonArray to = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("to")) {
            to.add(person(e.getAsLong()));
        }
        o.add("to", to);
        o.addProperty("flower_num", str(d, "flower_num"));
        o.addProperty("knife_num", str(d, "knife_num"));
        o.addProperty("sender_flowerorknife_num", d.get("sfl_type").getAsInt() % 2 == 0 ? str(d, "flower_num") : str(d, "knife_num"));
        o.addProperty("workorder_status", d.has("workorder_status") ? d.get("workorder_status").getAsInt() : 0);
        o.addProperty("user_address", str(d, "user_address"));
        if (d.has("order_contact_phone")) {
            o.addProperty("order_contact_phone", d.get("order_contact_phone").getAsLong());
        }
        if (d.has("order_id")) {
            o.addProperty("order_id", d.get("order_id").getAsLong());
        }
        return o;
    }

    /**
     * 动态列表：按小区、发送者过滤；is_hot=1时按热度排序、以start分页，否则按时间倒序、取create_time之前的。
     * 被冻结的动态只有管理者和发送者本人看得到；按发送者查时不含他人的匿名动态。
     */
    JsonElement dynamicList(Backend.Req req) throws Backend.ApiError {
        JsonObject me = backend.users.get(req.uid);
        String uid = req.param("uid");
        String village = req.param("village_id");
        int limit = (int) req.requiredLong("limit");
        boolean hot = "1".equals(req.param("is_hot"));
        long before = hot ? 0 : req.requiredLong("create_time");
        int start = hot ? (int) req.requiredLong("start") : 0;
        if (village != null && !Backend.hasVillage(me, Long.parseLong(village))) {
            throw new Backend.ApiError(ERR_FORBIDDEN, "无权访问该小区");
        }
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject d : dynamics.values()) {
            long v = d.get("village_id").getAsLong();
            if (village != null ? v != Long.parseLong(village) : !Backend.hasVillage(me, v)) {
                continue;
            }
            // 某人的动态历史里，他的匿名动态只有他本人看得到
            if (uid != null && (d.get("sender_id").getAsLong() != Long.parseLong(uid)
                    || d.get("anonymous").getAsInt() == 1 && d.get("sender_id").getAsLong() != req.uid)) {
                continue;
            }
            if (d.get("is_show").getAsInt() == 0 && !isManager(req.uid) && d.get("sender_id").getAsLong() != req.uid) {
                continue;
            }
            matched.add(dynamicBean(d, req.uid));
        }
        Comparator<JsonObject> byTime = Comparator.comparingLong((JsonObject o) -> o.get("create_time").getAsLong()).reversed();
        matched.sort(hot ? Comparator.comparingLong((JsonObject o) -> o.get("total_heat").getAsLong()).reversed().thenComparing(byTime) : byTime);
        JsonArray rows = new JsonArray();
        int skipped = 0;
        for (JsonObject o : matched) {
            if (before > 0 && o.get("create_time").getAsLong() >= before || skipped++ < start) {
                continue;
            }
            if (rows.size() >= limit) {
                break;
            }
            rows.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", (long) matched.size());
        o.addProperty("limit", limit);
        o.addProperty("offset", start);
        o.add("rows", rows);
        return o;
    }

    JsonElement dynamicItem(Backend.Req req) throws Backend.ApiError {
        return dynamicBean(dynamic(req), req.uid);
    }

    /** 评论或回复（回复的前缀已在content里） */
    JsonElement comment(Backend.Req req) throws Backend.ApiError {
        JsonObject d = dynamic(req);
        String content = req.required("content", "请输入评论内容");
        if (d.get("is_show").getAsInt() == 0) {
            throw new Backend.ApiError(ERR_FORBIDDEN, "该动态已被冻结");
        }
        JsonObject c = new JsonObject();
        c.addProperty("sender_id", req.uid);
        c.addProperty("content", content);
        c.addProperty("anonymous", "1".equals(req.param("anonymous")) ? 1 : 0);
        d.getAsJsonArray("comments").add(c);
        return null;
    }

    private JsonObject managedDynamic(Backend.Req req) throws Backend.ApiError {
        JsonObject d = dynamic(req);
        if (!isManager(req.uid)) {
            throw new Backend.ApiError(ERR_FORBIDDEN, "无权操作");
        }
        return d;
    }

    JsonElement manualHeat(Backend.Req req) throws Backend.ApiError {
        JsonObject d = managedDynamic(req);
        long heat = req.requiredLong("manual_heat");
        if (heat < 0 || heat > 9999) {
            throw new Backend.ApiError(ERR_PARAM, "热度须在0到9999之间");
        }
        d.addProperty("manual_heat", heat);
        return null;
    }

    /** is_show 1冻结（须有原因），2解冻 */
    JsonElement messageShow(Backend.Req req) throws Backend.ApiError {
        JsonObject d = managedDynamic(req);
        long isShow = req.requiredLong("is_show");
        if (isShow == 1) {
            d.addProperty("freeze_reason", req.required("reason", "请输入冻结原因"));
            d.addProperty("is_show", 0);
        } else if (isShow == 2) {
            d.remove("freeze_reason");
            d.addProperty("is_show", 1);
        } else {
            throw new Backend.ApiError(ERR_PARAM, "参数is_show不正确");
        }
        return null;
    }

    /** 动态转工单（FILES_UPLOAD）：图片已由Backend存好，urls为其地址 */
    JsonElement dynamicToOrder(Backend.Req req, JsonArray urls) throws Backend.ApiError {
        JsonObject d = managedDynamic(req);
        long cate = req.requiredLong("order_cate");
        String description = req.required("description", "请输入问题描述");
        if (cate < 1 || cate > 3) {
            throw new Backend.ApiError(ERR_PARAM, "请选择工单类型");
        }
        if (d.has("order_id")) {
            throw new Backend.ApiError(ERR_PARAM, "该动态已转为工单");
        }
        long orderId = 9100 + dynamicOrders.size() + 1;
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        order.addProperty("message_id", d.get("id").getAsLong());
        order.addProperty("order_cate", cate);
        order.addProperty("description", description);
        order.addProperty("village_id", d.get("village_id").getAsLong());
        order.addProperty("user_id", str(d, "sender_id"));
        order.addProperty("user_address", req.param("user_address"));
        order.addProperty("contact_phone", req.param("contact_phone"));
        order.add("pictures", urls);
        dynamicOrders.add(order);
        d.addProperty("order_id", orderId);
        d.addProperty("workorder_status", 1);
        return new com.google.gson.JsonPrimitive(String.valueOf(orderId));
    }

    // ------------------------------------------------------------------ 员工悬赏

    /** 悬赏回复：只能由被悬赏人回复一次 */
    JsonElement rewardReply(Backend.Req req) throws Backend.ApiError {
        JsonObject r = employeeRewards.get(req.requiredLong("reward_id"));
        String reply = req.required("reply_content", "请输入回复内容");
        if (r == null || r.has("reply") || r.get("uid").getAsLong() != req.uid
                || req.requiredLong("user_id") != req.uid) {
            throw new Backend.ApiError(ERR_REWARD_REPLIED, "悬赏不存在或已回复");
        }
        r.addProperty("reply", reply);
        r.addProperty("reply_time", System.currentTimeMillis() / 1000);
        return null;
    }
}
