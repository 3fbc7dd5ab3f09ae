/*
 * Maps one door-open event to a row of tb_open_door_record: who made the attempt, which lock and
 * village, when it happened as a string, an optional error code, a source and appvcode. Table and
 * column names live in the nested Constants class and feed both the table and field annotations.
 * Four columns are declared non-null, so a record needs those values set before it is inserted.
 * toString prints every field for logging.
 */
package com.torvavel.cdservice.db.bean;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = OpenDoorRecordBean.Constants.TABLE_NAME)
public class OpenDoorRecordBean {
    public static final class OpenDoorResult {
        public static final int SUCCESS = 1;
        public static final int FAIL = 2;
    }

    /**
     * Table and column names that the annotations read; changing a value here renames the table or
     * column the class maps to.
     */
    public static final class Constants {
        public static final String TABLE_NAME = "tb_open_door_record";
        public static final String ID = "id";
        public static final String USER_ID = "user_id";
        public static final String LOCK_NAME = "lock_name";
        public static final String VILLAGE_ID = "village_id";
        public static final String CREATE_TIME = "create_time";
        public static final String ERROR_CODE = "error_code";
        public static final String SOURCE = "source";
        public static final String APPVCODE = "appvcode";
    }

    @Expose
    @DatabaseField(generatedId = true, columnName = Constants.ID)
    public Long id;

    /**
     * canBeNull = false makes the column NOT NULL, so inserting a record with a null user_id,
     * lock_name, village_id or create_time fails.
     */
    @DatabaseField(canBeNull = false, columnName = Constants.USER_ID)
    public Long user_id;

    @DatabaseField(canBeNull = false, columnName = Constants.LOCK_NAME)
    public String lock_name;

    @DatabaseField(canBeNull = false, columnName = Constants.VILLAGE_ID)
    public Long village_id;

    @DatabaseField(canBeNull = false, columnName = Constants.CREATE_TIME)
    public String create_time;

    /**
     * The only column declared nullable outright, so a record without an error code can still be
     * stored.
     */
    @DatabaseField(canBeNull = true, columnName = Constants.ERROR_CODE)
    public String error_code;

    @DatabaseField(columnName = Constants.SOURCE)
    public String source;

    @DatabaseField(columnName = Constants.APPVCODE)
    public String appvcode;

    public String getAppvcode() {
        return appvcode;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getError_code() {
        return error_code;
    }

    public String getLock_name() {
        return lock_name;
    }

    public String getSource() {
        return source;
    }

    public Long getUser_id() {
        return user_id;
    }

    public Long getVillage_id() {
        return village_id;
    }

    public void setAppvcode(String appvcode) {
        this.appvcode = appvcode;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setLock_name(String lock_name) {
        this.lock_name = lock_name;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public void setVillage_id(Long village_id) {
        this.village_id = village_id;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not; a null prints as null
        // with the quotes still around it, e.g. error_code='null'.
        return "OpenDoorRecordBean{" +
                "id=" + id +
                ", user_id=" + user_id +
                ", lock_name='" + lock_name + '\'' +
                ", village_id=" + village_id +
                ", create_time='" + create_time + '\'' +
                ", error_code='" + error_code + '\'' +
                ", source='" + source + '\'' +
                ", appvcode='" + appvcode + '\'' +
                '}';
    }
}
