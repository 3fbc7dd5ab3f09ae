/* Part of the backend stand-in (stubs/backend): the endpoints of duty tasks. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvavel.cdservice.utils.Constants;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stubs.backend.Backend.ERR_FORBIDDEN;
import static stubs.backend.Backend.ERR_NOT_FOUND;
import static stubs.backend.Backend.ERR_PARAM;
import static stubs.backend.Backend.str;

/**
 * 值班任务。排班（duty）属于一个员工、一个小区、一天，挂着若干任务，任务下是任务点（子任务）。
 * 种子里的日期是相对今天的天数（day）。任务点完成要经过上传：扫码任务点先用 QRCODE_SUBTASK 换到
 * 一次性的 qrcode_encrypt_key，上传（FORM_DATA_WITH_FILES）时交回；拍照任务点上传时要带照片。
 * 扫码后启动天眼（类型 4）的任务点不上传：扫码即开始录像（天眼是设备，这里不录视频），录像时长内状态为 1（执行中），
 * 时长过后算作完成（2）。
 * 排班状态：0 未开始，1 进行中（有打卡时间），2 必做任务全部完成，3 过去未完成。
 */
final class DutyTaskApi {

    /** 任务点已完成：App 收到后删掉本地记录，不再重传 */
    static final int ERR_SUBTASK_DONE = 400001;
    /** 排班已取消：同上 */
    static final int ERR_DUTY_CANCELLED = 400002;
    static final int ROLE_MANAGER = 3;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final Backend backend;
    private final Map<Long, JsonObject> tasks = new LinkedHashMap<>();
    private final Map<Long, JsonObject> subtasks = new LinkedHashMap<>();
    private final Map<Long, JsonObject> duties = new LinkedHashMap<>();

    DutyTaskApi(Backend backend) throws IOException {
        this.backend = backend;
        JsonObject seed = Backend.seed("seed-duty.json");
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            tasks.put(task.get("task_id").getAsLong(), task);
            for (JsonElement s : task.getAsJsonArray("subtasks")) {
                subtasks.put(s.getAsJsonObject().get("subtask_id").getAsLong(), s.getAsJsonObject());
            }
        }
        LocalDate today = LocalDate.now();
        for (JsonElement e : seed.getAsJsonArray("duties")) {
            JsonObject duty = e.getAsJsonObject();
            duty.addProperty("date", today.plusDays(duty.get("day").getAsLong()).format(DAY));
            duty.addProperty("duty_starttime", "");
            duty.addProperty("cancelled", false);
            duty.add("records", new JsonArray());
            duty.add("keys", new JsonObject());
            duty.add("recordings", new JsonObject());
            duties.put(duty.get("duty_id").getAsLong(), duty);
        }

        backend.route(Constants.URL.WORK_DATES, false, this::workDates);
        backend.route(Constants.URL.TASK_LIST, false, this::taskList);
        backend.route(Constants.URL.SUB_TASKS, false, this::subTasks);
        backend.route(Constants.URL.QRCODE_SUBTASK, false, this::qrcodeSubtask);
        backend.route(Constants.URL.FORM_DATA_WITH_FILES, false, this::uploadSubtask);
        backend.route(Constants.URL.TASK_REPORT, false, this::taskReport);
        backend.route(Constants.URL.DUTY_ACTION, false, this::dutyAction);
        backend.route(Constants.URL.PEOPLE_DATES, false, this::peopleDates);
    }

    // ------------------------------------------------------------------ 数据辅助

    private long myVillage(Backend.Req req) throws Backend.ApiError {
        long villageId = req.requiredLong("village_id");
        if (!backend.villages.containsKey(villageId)) {
            throw new Backend.ApiError(ERR_NOT_FOUND, "小区不存在");
        }
        if (!Backend.hasVillage(backend.users.get(req.uid), villageId)) {
            throw new Backend.ApiError(ERR_FORBIDDEN, "无权访问该小区");
        }
        return villageId;
    }

    private static String day(Backend.Req req, String key) throws Backend.ApiError {
        String date = req.required(key, "缺少参数" + key);
        try {
            return LocalDate.parse(date, DAY).format(DAY);
        } catch (RuntimeException e) {
            throw new Backend.ApiError(ERR_PARAM, "日期格式不正确");
        }
    }

    private boolean isManager(long uid) {
        return Backend.roleIds(str(backend.users.get(uid), "roleID")).contains(ROLE_MANAGER);
    }

    /** 自己的排班，或本小区管家查看的排班 */
    private JsonObject visibleDuty(Backend.Req req) throws Backend.ApiError {
        JsonObject duty = duties.get(req.requiredLong("duty_id"));
        if (duty == null) {
            throw new Backend.ApiError(ERR_NOT_FOUND, "排班不存在");
        }
        boolean own = duty.get("user_id").getAsLong() == req.uid;
        if (!own && !(isManager(req.uid) && Backend.hasVillage(backend.users.get(req.uid), duty.get("village_id").getAsLong()))) {
            throw new Backend.ApiError(ERR_FORBIDDEN, "无权查看该排班");
        }
        return duty;
    }

    /** 本人的、未取消的排班 */
    private JsonObject ownDuty(Backend.Req req) throws Backend.ApiError {
        JsonObject duty = duties.get(req.requiredLong("duty_id"));
        if (duty == null || duty.get("user_id").getAsLong() != req.uid) {
            throw new Backend.ApiError(ERR_NOT_FOUND, "排班不存在");
        }
        if (duty.get("cancelled").getAsBoolean()) {
            throw new Backend.ApiError(ERR_DUTY_CANCELLED, "该排班已取消");
        }
        return duty;
    }

    private JsonObject dutyTask(JsonObject duty, long taskId) throws Backend.ApiError {
        for (JsonElement e : duty.getAsJsonArray("tasks")) {
            if (e.getAsLong() == taskId) {
                return tasks.get(taskId);
            }
        }
        throw new Backend.ApiError(ERR_NOT_FOUND, "该排班没有这个任务");
    }

    private static boolean finished(JsonObject duty, long subtaskId) {
        for (JsonElement e : duty.getAsJsonArray("finished")) {
            if (e.getAsLong() == subtaskId) {
                return true;
            }
        }
        JsonElement recordingEnd = duty.getAsJsonObject("recordings").get(String.valueOf(subtaskId));
        return recordingEnd != null && recordingEnd.getAsLong() <= System.currentTimeMillis();
    }

    /** 任务点的录像时长字段，种子里没有时为 0 */
    private static int capture(JsonObject subtask, String key) {
        return subtask.has(key) ? subtask.get(key).getAsInt() : 0;
    }

    private static int finishedCount(JsonObject duty, JsonObject task) {
        int n = 0;
        for (JsonElement s : task.getAsJsonArray("subtasks")) {
            if (finished(duty, s.getAsJsonObject().get("subtask_id").getAsLong())) {
                n++;
            }
        }
        return n;
    }

    private int dutyStatus(JsonObject duty) {
        boolean allMustDone = true;
        for (JsonElement e : duty.getAsJsonArray("tasks")) {
            JsonObject task = tasks.get(e.getAsLong());
            if (task.get("must").getAsBoolean() && finishedCount(duty, task) < task.getAsJsonArray("subtasks").size()) {
                allMustDone = false;
            }
        }
        if (allMustDone) {
            return 2;
        }
        if (str(duty, "date").compareTo(LocalDate.now().format(DAY)) < 0) {
            return 3;
        }
        return str(duty, "duty_starttime").isEmpty() ? 0 : 1;
    }

    private JsonObject taskBean(JsonObject duty, JsonObject task) {
        JsonObject o = new JsonObject();
        o.addProperty("duty_id", duty.get("duty_id").getAsLong());
        o.addProperty("task_id", task.get("task_id").getAsLong());
        o.addProperty("task_title", str(task, "task_title"));
        o.addProperty("task_icon", str(task, "task_icon"));
        o.addProperty("task_starttime", str(task, "task_starttime"));
        o.addProperty("task_description", str(task, "task_description"));
        o.addProperty("subtask_total_number", task.getAsJsonArray("subtasks").size());
        o.addProperty("subtask_finished_number", finishedCount(duty, task));
        o.addProperty("task_isexplain", task.get("task_isexplain").getAsInt());
        o.addProperty("task_type", task.get("must").getAsBoolean() ? 0 : 1);
        return o;
    }

    private JsonObject taskGroup(JsonObject duty, boolean must) {
        JsonObject group = new JsonObject();
        JsonArray list = new JsonArray();
        int done = 0;
        for (JsonElement e : duty.getAsJsonArray("tasks")) {
            JsonObject task = tasks.get(e.getAsLong());
            if (task.get("must").getAsBoolean() != must) {
                continue;
            }
            JsonObject bean = taskBean(duty, task);
            if (bean.get("subtask_finished_number").getAsInt() >= bean.get("subtask_total_number").getAsInt()) {
                done++;
            }
            list.add(bean);
        }
        group.addProperty("taskType", must ? 0 : 1);
        group.addProperty("finished_number", done);
        group.addProperty("total_number", list.size());
        group.add("list", list);
        return group;
    }

    private void storeImages(Backend.Req req, JsonArray into) {
        for (Map.Entry<String, Backend.UploadedFile> e : req.files.entrySet()) {
            if (e.getKey().startsWith("image") && e.getValue().bytes.length > 0) {
                String name = "duty-" + req.uid + "-" + UUID.randomUUID().toString().substring(0, 8) + "-" + e.getValue().filename;
                backend.files.put(name, e.getValue().bytes);
                into.add(backend.url() + "/files/" + name);
            }
        }
    }

    private static void clockIn(JsonObject duty) {
        if (str(duty, "duty_starttime").isEmpty()) {
            duty.addProperty("duty_starttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
    }

    // ------------------------------------------------------------------ 接口

    /** 本人某小区某月（yyyyMM）的排班日 */
    JsonElement workDates(Backend.Req req) throws Backend.ApiError {
        long villageId = myVillage(req);
        String month = req.required("month", "缺少参数month").replace(' ', '0');
        if (!month.matches("\\d{4}(0[1-9]|1[0-2])")) {
            throw new Backend.ApiError(ERR_PARAM, "月份格式不正确");
        }
        JsonArray list = new JsonArray();
        for (JsonObject duty : duties.values()) {
            if (duty.get("user_id").getAsLong() != req.uid || duty.get("village_id").getAsLong() != villageId
                    || duty.get("cancelled").getAsBoolean() || !str(duty, "date").startsWith(month)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("duty_date", Integer.parseInt(str(duty, "date").substring(6)));
            o.addProperty("duty_status", dutyStatus(duty));
            o.addProperty("post_name", str(duty, "post_name"));
            o.addProperty("shift_name", str(duty, "shift_name"));
            o.addProperty("shift_time", str(duty, "shift_time"));
            o.addProperty("duty_starttime", str(duty, "duty_starttime"));
            list.add(o);
        }
        return list;
    }

    /** 某人（缺省本人）某天在某小区的必做、选做任务；当天没有排班时 data 为空 */
    JsonElement taskList(Backend.Req req) throws Backend.ApiError {
        long villageId = myVillage(req);
        String date = day(req, "date");
        long userId = req.uid;
        String other = req.param("user_id");
        if (other != null && !other.isEmpty()) {
            userId = req.requiredLong("user_id");
            if (userId != req.uid && !isManager(req.uid)) {
                throw new Backend.ApiError(ERR_FORBIDDEN, "无权查看他人的任务");
            }
        }
        for (JsonObject duty : duties.values()) {
            if (duty.get("user_id").getAsLong() == userId && duty.get("village_id").getAsLong() == villageId
                    && date.equals(str(duty, "date")) && !duty.get("cancelled").getAsBoolean()) {
                JsonObject o = new JsonObject();
                o.add("must_task", taskGroup(duty, true));
                o.add("may_task", taskGroup(duty, false));
                return o;
            }
        }
        return null;
    }

    /** 一个任务的任务点及其执行记录 */
    JsonElement subTasks(Backend.Req req) throws Backend.ApiError {
        JsonObject duty = visibleDuty(req);
        long taskId = req.requiredLong("task_id");
        JsonObject task = dutyTask(duty, taskId);
        JsonArray list = new JsonArray();
        for (JsonElement e : task.getAsJsonArray("subtasks")) {
            JsonObject s = e.getAsJsonObject();
            long subtaskId = s.get("subtask_id").getAsLong();
            JsonObject o = new JsonObject();
            o.addProperty("subtask_id", subtaskId);
            o.addProperty("subtask_no", s.get("subtask_no").getAsLong());
            o.addProperty("subtask_title", str(s, "subtask_title"));
            o.addProperty("subtask_execute_type", s.get("subtask_execute_type").getAsInt());
            boolean recording = duty.getAsJsonObject("recordings").has(String.valueOf(subtaskId));
            o.addProperty("subtask_finish_status", finished(duty, subtaskId) ? 2 : recording ? 1 : 0);
            o.addProperty("subtask_capture_hours", capture(s, "subtask_capture_hours"));
            o.addProperty("subtask_capture_minutes", capture(s, "subtask_capture_minutes"));
            o.addProperty("task_detail_type", 0);
            o.addProperty("qrcode_name", "");
            o.addProperty("qrcode_encrypt_key", "");
            list.add(o);
        }
        JsonArray records = new JsonArray();
        for (JsonElement e : duty.getAsJsonArray("records")) {
            if (e.getAsJsonObject().get("task_id").getAsLong() == taskId) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                r.remove("task_id");
                records.add(r);
            }
        }
        JsonObject o = new JsonObject();
        o.add("subtask_lsit", list);
        o.add("record_list", records);
        return o;
    }

    /** 在任务点扫码：码与任务点相符时给出位置名和本次的校验码；类型 4 的任务点就此开始录像 */
    JsonElement qrcodeSubtask(Backend.Req req) throws Backend.ApiError {
        JsonObject duty = ownDuty(req);
        long subtaskId = req.requiredLong("subtask_id");
        String qrcode = req.required("qrcode_string", "二维码内容为空");
        JsonObject subtask = subtasks.get(subtaskId);
        if (subtask == null) {
            throw new Backend.ApiError(ERR_NOT_FOUND, "任务点不存在");
        }
        if (!qrcode.equals(str(subtask, "qrcode_string"))) {
            throw new Backend.ApiError(ERR_PARAM, "二维码与任务点不符");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        duty.getAsJsonObject("keys").addProperty(String.valueOf(subtaskId), key);
        if (subtask.get("subtask_execute_type").getAsInt() == 4) {
            long minutes = capture(subtask, "subtask_capture_hours") * 60L + capture(subtask, "subtask_capture_minutes");
            duty.getAsJsonObject("recordings").addProperty(String.valueOf(subtaskId), System.currentTimeMillis() + minutes * 60_000L);
        }
        JsonObject o = new JsonObject();
        o.addProperty("qrcode_name", str(subtask, "qrcode_name"));
        o.addProperty("qrcode_encrypt_key", key);
        return o;
    }

    /** 上传一个任务点的完成记录（扫码的带校验码，拍照的带照片） */
    JsonElement uploadSubtask(Backend.Req req) throws Backend.ApiError {
        JsonObject duty = ownDuty(req);
        long subtaskId = req.requiredLong("subtask_id");
        JsonObject task = dutyTask(duty, req.requiredLong("task_id"));
        JsonObject subtask = null;
        for (JsonElement e : task.getAsJsonArray("subtasks")) {
            if (e.getAsJsonObject().get("subtask_id").getAsLong() == subtaskId) {
                subtask = e.getAsJsonObject();
            }
        }
        if (subtask == null) {
            throw new Backend.ApiError(ERR_NOT_FOUND, "任务点不存在");
        }
        if (finished(duty, subtaskId)) {
            throw new Backend.ApiError(ERR_SUBTASK_DONE, "该任务点已完成");
        }
        int type = subtask.get("subtask_execute_type").getAsInt();
        if (type != 3) {
            String key = req.param("qrcode_encrypt_key");
            JsonElement expected = duty.getAsJsonObject("keys").get(String.valueOf(subtaskId));
            if (expected == null || key == null || !key.equals(expected.getAsString())) {
                throw new Backend.ApiError(ERR_PARAM, "扫码校验失败，请重新扫码");
            }
        }
        JsonArray images = new JsonArray();
        storeImages(req, images);
        if (type != 1 && images.size() == 0) {
            throw new Backend.ApiError(ERR_PARAM, "请上传照片");
        }
        duty.getAsJsonObject("keys").remove(String.valueOf(subtaskId));
        duty.getAsJsonArray("finished").add(subtaskId);
        clockIn(duty);
        JsonObject record = new JsonObject();
        record.addProperty("task_id", task.get("task_id").getAsLong());
        record.addProperty("title", str(subtask, "subtask_title"));
        record.addProperty("text", req.param("finish_remark") == null ? "" : req.param("finish_remark"));
        record.add("images", images);
        record.addProperty("time", req.required("finish_time", "缺少完成时间"));
        duty.getAsJsonArray("records").add(record);
        return null;
    }

    /** 任务的补充说明（异常投诉），可带照片 */
    JsonElement taskReport(Backend.Req req) throws Backend.ApiError {
        JsonObject duty = ownDuty(req);
        JsonObject task = dutyTask(duty, req.requiredLong("task_id"));
        String text = req.required("text", "请输入说明内容");
        JsonArray images = new JsonArray();
        storeImages(req, images);
        JsonObject record = new JsonObject();
        record.addProperty("task_id", task.get("task_id").getAsLong());
        record.addProperty("title", "补充说明");
        record.addProperty("text", text);
        record.add("images", images);
        record.addProperty("time", req.required("time", "缺少时间"));
        duty.getAsJsonArray("records").add(record);
        return null;
    }

    /** 管家取消员工的一次排班 */
    JsonElement dutyAction(Backend.Req req) throws Backend.ApiError {
        JsonObject duty = duties.get(req.requiredLong("duty_id"));
        if (duty == null || duty.get("cancelled").getAsBoolean()) {
            throw new Backend.ApiError(ERR_NOT_FOUND, "排班不存在或已取消");
        }
        if (!isManager(req.uid) || !Backend.hasVillage(backend.users.get(req.uid), duty.get("village_id").getAsLong())) {
            throw new Backend.ApiError(ERR_FORBIDDEN, "无权取消该排班");
        }
        if (dutyStatus(duty) == 2 || str(duty, "date").compareTo(LocalDate.now().format(DAY)) < 0) {
            throw new Backend.ApiError(ERR_PARAM, "已结束的排班不能取消");
        }
        duty.addProperty("cancelled", true);
        return null;
    }

    /** 某小区某天上班的人员 */
    JsonElement peopleDates(Backend.Req req) throws Backend.ApiError {
        long villageId = myVillage(req);
        String date = day(req, "date");
        Set<Long> seen = new HashSet<>();
        JsonArray list = new JsonArray();
        for (JsonObject duty : duties.values()) {
            if (duty.get("village_id").getAsLong() != villageId || !date.equals(str(duty, "date"))
                    || duty.get("cancelled").getAsBoolean() || !seen.add(duty.get("user_id").getAsLong())) {
                continue;
            }
            JsonObject user = backend.users.get(duty.get("user_id").getAsLong());
            JsonObject o = new JsonObject();
            o.addProperty("user_id", user.get("userID").getAsLong());
            o.addProperty("user_truename", str(user, "truename"));
            o.addProperty("user_avatar", str(user, "userPhoto"));
            o.addProperty("dept_id", duty.get("dept_id").getAsInt());
            o.addProperty("dept_name", str(duty, "dept_name"));
            o.addProperty("shift_name", str(duty, "shift_name"));
            o.addProperty("duty_status", dutyStatus(duty));
            list.add(o);
        }
        return list;
    }
}
