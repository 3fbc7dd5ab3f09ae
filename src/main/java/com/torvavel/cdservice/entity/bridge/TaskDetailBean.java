/*
 * Holds one subtask row of a task and keeps it in three ways. ORMLite maps the annotated fields to
 * the tab_task_detail table. Parcelable copies the row, plus three fields that are never stored,
 * between Android components. Comparable orders rows. The image list is stored as one JSON string
 * that Gson converts in its setter and getter. A pair of rows whose task_detail_type is both 2 or
 * 3 sorts by finish time of day and then by type; any other pair sorts by type alone.
 */
package com.torvavel.cdservice.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.List;

@DatabaseTable(tableName = "tab_task_detail")
public class TaskDetailBean implements Parcelable, Comparable<TaskDetailBean> {
    public static class TaskColumns {
        public static final String TAB_NAME = "tab_task_detail";
        public static final String USER_ID = "user_id";
        public static final String DUTY_ID = "duty_id";
        public static final String TASK_ID = "task_id";
        public static final String SUBTASK_ID = "subtask_id";
        public static final String SUBTASK_TITLE = "subtask_title";
        public static final String SUBTASK_NO = "subtask_no";
        public static final String QRCODE_NAME = "qrcode_name";
        public static final String QRCODE_ENCRYPT_KEY = "qrcode_encrypt_key";
        public static final String TASK_DESCRIPTION = "task_description";
        public static final String TASK_IMAGES = "task_images";
        public static final String SUBTASK_EXECUTE_TYPE = "subtask_execute_type";
        public static final String SUBTASK_FINISH_STATUS = "subtask_finish_status";
        public static final String TASK_DETAIL_TYPE = "task_detail_type";
        public static final String FINISH_DATE = "finish_date";
        public static final String FINISH_TIME = "finish_time";
    }

    /**
     * Subtask kind codes. compareTo tests task_detail_type against SUBTASK_TYPE_SCAN_PHOTO and
     * SUBTASK_TYPE_PHOTO to choose its ordering rule.
     */
    public static final int SUBTASK_TYPE_SCAN = 1;
    /**
     * 扫一扫，拍照
     */
    public static final int SUBTASK_TYPE_SCAN_PHOTO = 2;
    /**
     * 只要拍照
     */
    public static final int SUBTASK_TYPE_PHOTO = 3;
    /**
     * 扫一扫，拍视频
     */
    public static final int SUBTASK_TYPE_SCAN_VEDIO = 4;
    /**
     * Local row key that the database generates on insert. It is zero until the row is created,
     * and the parcel carries it like any other field.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = TaskColumns.USER_ID)
    private long user_id;
    @DatabaseField(columnName = TaskColumns.DUTY_ID)
    private long duty_id;
    @DatabaseField(columnName = TaskColumns.TASK_ID)
    private long task_id;
    @DatabaseField(columnName = TaskColumns.SUBTASK_ID)
    private long subtask_id;
    @DatabaseField(columnName = TaskColumns.SUBTASK_NO)
    private long subtask_no;
    @DatabaseField(columnName = TaskColumns.SUBTASK_TITLE)
    private String subtask_title;
    @DatabaseField(columnName = TaskColumns.SUBTASK_EXECUTE_TYPE)
    private int subtask_execute_type;
    @DatabaseField(columnName = TaskColumns.SUBTASK_FINISH_STATUS)
    private int subtask_finish_status;
    @DatabaseField(columnName = TaskColumns.TASK_DETAIL_TYPE)
    private int task_detail_type;
    /**
     * Holds JSON text, not a list. Use the list-typed setter and getter below, which convert
     * through Gson.
     */
    @DatabaseField(columnName = TaskColumns.TASK_IMAGES)
    private String task_images;
    @DatabaseField(columnName = TaskColumns.TASK_DESCRIPTION)
    private String task_description;
    @DatabaseField(columnName = TaskColumns.QRCODE_NAME, defaultValue = "")
    private String qrcode_name;
    @DatabaseField(columnName = TaskColumns.QRCODE_ENCRYPT_KEY, defaultValue = "")
    private String qrcode_encrypt_key;
    @DatabaseField(columnName = TaskColumns.FINISH_DATE)
    private String finish_date;
    @DatabaseField(columnName = TaskColumns.FINISH_TIME)
    private String finish_time;

    private List<String> description = null;
    /**
     * 抓拍提醒小时数
     */
    private int subtask_capture_hours;
    /**
     * 抓拍提醒分钟数
     */
    private int subtask_capture_minutes;

    /**
     * No-argument constructor needed by ORMLite, which builds rows reflectively and then fills the
     * annotated fields.
     */
    public TaskDetailBean() {

    }

    public List<String> getDescription() {
        return description;
    }

    public void setDescription(List<String> description) {
        this.description = description;
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR, which delegates to the
     * Parcel constructor.
     */
    public static final Creator<TaskDetailBean> CREATOR = new Creator<TaskDetailBean>() {
        @Override
        public TaskDetailBean createFromParcel(Parcel in) {
            return new TaskDetailBean(in);
        }

        @Override
        public TaskDetailBean[] newArray(int size) {
            return new TaskDetailBean[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel has no field
     * names, so adding, removing or reordering a field on one side only shifts every later value.
     */
    protected TaskDetailBean(Parcel in) {
        id = in.readLong();
        user_id = in.readLong();
        duty_id = in.readLong();
        task_id = in.readLong();
        subtask_id = in.readLong();
        subtask_no = in.readLong();
        subtask_title = in.readString();
        subtask_execute_type = in.readInt();
        subtask_finish_status = in.readInt();
        task_detail_type = in.readInt();
        task_images = in.readString();
        task_description = in.readString();
        qrcode_name = in.readString();
        qrcode_encrypt_key = in.readString();
        finish_date = in.readString();
        finish_time = in.readString();
        // createStringArrayList pairs with writeStringList, and a null list written there reads
        // back as null.
        description = in.createStringArrayList();
        subtask_capture_hours = in.readInt();
        subtask_capture_minutes = in.readInt();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getDuty_id() {
        return duty_id;
    }

    public void setDuty_id(long duty_id) {
        this.duty_id = duty_id;
    }

    public long getTask_id() {
        return task_id;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public long getSubtask_id() {
        return subtask_id;
    }

    public void setSubtask_id(long subtask_id) {
        this.subtask_id = subtask_id;
    }

    public String getSubtask_title() {
        return subtask_title;
    }

    public void setSubtask_title(String subtask_title) {
        this.subtask_title = subtask_title;
    }

    public long getSubtask_no() {
        return subtask_no;
    }

    public void setSubtask_no(long subtask_no) {
        this.subtask_no = subtask_no;
    }

    public int getSubtask_execute_type() {
        return subtask_execute_type;
    }

    public void setSubtask_execute_type(int subtask_execute_type) {
        this.subtask_execute_type = subtask_execute_type;
    }

    public int getSubtask_finish_status() {
        return subtask_finish_status;
    }

    public void setSubtask_finish_status(int subtask_finish_status) {
        this.subtask_finish_status = subtask_finish_status;
    }

    public int getTask_detail_type() {
        return task_detail_type;
    }

    public void setTask_detail_type(int task_detail_type) {
        this.task_detail_type = task_detail_type;
    }

    /**
     * Serializes the list to JSON text before storing it, so the column holds for example
     * ["a.jpg","b.jpg"]. A null list becomes the JSON text null.
     */
    public void setTask_images(List<String> task_images) {
        this.task_images = new Gson().toJson(task_images);
    }

    /**
     * Parses the stored JSON into a new list on each call, so edits to the returned list are not
     * kept until it is passed back to setTask_images. A null column gives null, and text that is
     * not a JSON string array makes Gson throw.
     */
    public List<String> getTask_images() {
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the List<String> element type, which erasure would
        // otherwise lose.
        List<String> images = gson.fromJson(this.task_images, new TypeToken<List<String>>() {
        }.getType());
        return images;
    }

    public String getTask_description() {
        return task_description;
    }

    public void setTask_description(String task_description) {
        this.task_description = task_description;
    }

    public String getQrcode_name() {
        return qrcode_name;
    }

    public void setQrcode_name(String qrcode_name) {
        this.qrcode_name = qrcode_name;
    }

    public String getQrcode_encrypt_key() {
        return qrcode_encrypt_key;
    }

    public void setQrcode_encrypt_key(String qrcode_encrypt_key) {
        this.qrcode_encrypt_key = qrcode_encrypt_key;
    }

    public String getFinish_date() {
        return finish_date;
    }

    public void setFinish_date(String finish_date) {
        this.finish_date = finish_date;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public int getSubtask_capture_hours() {
        return subtask_capture_hours;
    }

    public void setSubtask_capture_hours(int subtask_capture_hours) {
        this.subtask_capture_hours = subtask_capture_hours;
    }

    public int getSubtask_capture_minutes() {
        return subtask_capture_minutes;
    }

    public void setSubtask_capture_minutes(int subtask_capture_minutes) {
        this.subtask_capture_minutes = subtask_capture_minutes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * task_images appears here as its raw JSON text, not as a list.
     */
    @Override
    public String toString() {
        return "TaskDetailBean{" +
                "id=" + id +
                ", user_id=" + user_id +
                ", duty_id=" + duty_id +
                ", task_id=" + task_id +
                ", subtask_id=" + subtask_id +
                ", subtask_no=" + subtask_no +
                ", subtask_title='" + subtask_title + '\'' +
                ", subtask_execute_type=" + subtask_execute_type +
                ", subtask_finish_status=" + subtask_finish_status +
                ", task_detail_type=" + task_detail_type +
                ", task_images='" + task_images + '\'' +
                ", task_description='" + task_description + '\'' +
                ", qrcode_name='" + qrcode_name + '\'' +
                ", qrcode_encrypt_key='" + qrcode_encrypt_key + '\'' +
                ", finish_date='" + finish_date + '\'' +
                ", finish_time='" + finish_time + '\'' +
                ", description=" + description +
                ", subtask_capture_hours='" + subtask_capture_hours + '\'' +
                ", subtask_capture_minutes='" + subtask_capture_minutes + '\'' +
                '}';
    }

    /**
     * Must match the Parcel constructor field for field. It also carries the unstored description
     * and capture fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(user_id);
        dest.writeLong(duty_id);
        dest.writeLong(task_id);
        dest.writeLong(subtask_id);
        dest.writeLong(subtask_no);
        dest.writeString(subtask_title);
        dest.writeInt(subtask_execute_type);
        dest.writeInt(subtask_finish_status);
        dest.writeInt(task_detail_type);
        dest.writeString(task_images);
        dest.writeString(task_description);
        dest.writeString(qrcode_name);
        dest.writeString(qrcode_encrypt_key);
        dest.writeString(finish_date);
        dest.writeString(finish_time);
        dest.writeStringList(description);
        dest.writeInt(subtask_capture_hours);
        dest.writeInt(subtask_capture_minutes);
    }

    /**
     * Only when both rows have task_detail_type 2 or 3 does the time rule apply. Otherwise only
     * the type numbers count: for example, a type 1 row against a type 3 row gives -1. No other
     * field decides, so distinct rows can compare equal.
     */
    @Override
    public int compareTo(TaskDetailBean another) {
        /**
         * 扫一扫拍照/拍照任务：先按完成时间，再按类型排序；其他按类型排序
         */
        if ((task_detail_type == SUBTASK_TYPE_SCAN_PHOTO || task_detail_type == SUBTASK_TYPE_PHOTO)
                && (another.task_detail_type == SUBTASK_TYPE_SCAN_PHOTO || another.task_detail_type == SUBTASK_TYPE_PHOTO)) {
            try {
                // A new formatter is made on each call because SimpleDateFormat holds mutable
                // state. finish_time is expected as HH:mm and gets one fixed day prefixed, so only
                // the time of day differs.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm");
                // An empty or null finish_time falls back to the current clock time instead of a
                // parsed one. When both sides are empty they share this same value and compare
                // equal on time.
                long time1 = System.currentTimeMillis(), time2 = time1;

                if (!TextUtils.isEmpty(finish_time)) {
                    // Example: 08:30 against 14:00 parses to two instants on the same day, so
                    // time1 < time2 and this row sorts first.
                    time1 = df.parse("20170630 " + finish_time).getTime();
                }

                if (!TextUtils.isEmpty(another.finish_time)) {
                    time2 = df.parse("20170630 " + another.finish_time).getTime();
                }

                if (time1 > time2) {
                    return 1;
                }

                if (time1 < time2) {
                    return -1;
                }
                // Same finish time: type 2 sorts before type 3.
                if (task_detail_type > another.task_detail_type) {
                    return 1;
                }
                if (task_detail_type < another.task_detail_type) {
                    return -1;
                }

            } catch (Exception e) {
                // Any parse failure, such as a finish_time not in HH:mm form, is logged and the
                // pair compares as 0, which skips the type check too.
                e.printStackTrace();
            }
            return 0;
        }

        // Rule for every other pair, including a time-ordered type against any other type.
        if (task_detail_type > another.task_detail_type) {
            return 1;
        }
        if (task_detail_type < another.task_detail_type) {
            return -1;
        }
        return 0;
    }
}
