/*
 * Describes a Bluetooth key as an ORMLite row in the tb_key_beans table and as a Java Serializable
 * object. KeyBeanColumn gathers the table and column names that the @DatabaseField annotations
 * reference, so the schema names live in one place. Sixteen fields are persisted, with key_id as
 * the key. macCodeFormated and rssi carry no @DatabaseField, so they are held only in memory.
 * online_flag also carries a Gson SerializedName, so its JSON key is onlineFlag rather than the
 * field name.
 */
package com.torvavel.cdservice.entity.bridge;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 功能描述：〈蓝牙钥匙〉<br>
 * 〈描述〉
 */
@DatabaseTable(tableName = BluetoothKeyBean.KeyBeanColumn.TABLE_NAME)
public class BluetoothKeyBean implements Serializable {
    /**
     * Holds constants only. Changing a value renames the column its field maps to, so a database
     * created with the old name no longer matches the mapping.
     */
    public static final class KeyBeanColumn {
        public static final String TABLE_NAME = "tb_key_beans";
        public static final String KEY_ID = "key_id";
        public static final String KEY_NAME = "key_name";
        //钥匙的有效期
        public static final String KEY_VALIDITY = "key_validity";
        //锁设备的类型
        public static final String DEVICE_TYPE = "device_type";
        public static final String BUILDING_ID = "building_id";
        public static final String BUILDING_NAME = "building_name";
        public static final String VILLAGE_ID = "village_id";
        public static final String DEVICE_MAJOR = "device_major";
        public static final String DEVICE_MINOR = "device_minor";
        public static final String DEVICE_DISTANCE = "device_distance";
        public static final String MAC_CODE = "mac_code";
        public static final String BLUETOOTH_NAME = "bluetooth_name";
        public static final String BLUETOOTH_PASSWORD = "bluetooth_password";
        public static final String MACCODE_BLE = "maccode_ble";
        public static final String LINGLING_ID = "lingling_id";
        public static final String ONLINE_FLAG = "online_flag";
    }

    /**
     * Marked as the id with generatedId false, so ORMLite does not assign it. The caller must set
     * a unique key_id before storing, and two beans with the same key_id refer to the same row.
     */
    @DatabaseField(id = true, generatedId = false, columnName = KeyBeanColumn.KEY_ID)
    private String key_id;
    @DatabaseField(columnName = KeyBeanColumn.KEY_NAME)
    private String key_name;
    /**
     * A boxed Long, like device_type and village_id, so the column can stay null instead of
     * defaulting to 0.
     */
    @DatabaseField(columnName = KeyBeanColumn.KEY_VALIDITY)
    private Long key_validity;
    @DatabaseField(columnName = KeyBeanColumn.DEVICE_TYPE)
    private Integer device_type;
    @DatabaseField(columnName = KeyBeanColumn.BUILDING_NAME)
    private String building_name;
    /**
     * building_id is a String although village_id is a Long, so comparing it with numeric ids
     * needs a conversion.
     */
    @DatabaseField(columnName = KeyBeanColumn.BUILDING_ID)
    private String building_id;
    @DatabaseField(columnName = KeyBeanColumn.VILLAGE_ID)
    private Long village_id;
    @DatabaseField(columnName = KeyBeanColumn.DEVICE_MAJOR)
    private String device_major;
    @DatabaseField(columnName = KeyBeanColumn.DEVICE_MINOR)
    private String device_minor;
    @DatabaseField(columnName = KeyBeanColumn.DEVICE_DISTANCE)
    private String device_distance;
    @DatabaseField(columnName = KeyBeanColumn.MAC_CODE)
    private String macCode;
    @DatabaseField(columnName = KeyBeanColumn.BLUETOOTH_NAME)
    private String blueToothName;
    @DatabaseField(columnName = KeyBeanColumn.BLUETOOTH_PASSWORD)
    private String blueToothPassword;
    @DatabaseField(columnName = KeyBeanColumn.MACCODE_BLE)
    private String macCodeBLE;
    @DatabaseField(columnName = KeyBeanColumn.LINGLING_ID)
    private String lingling_id;


    /**
     * Gson maps the JSON key onlineFlag to this field. The column default and the field
     * initializer are both -1, so a bean built in code and a row inserted without this column both
     * start at -1.
     */
    @SerializedName("onlineFlag")
    @DatabaseField(columnName = KeyBeanColumn.ONLINE_FLAG, defaultValue = "-1")
    private int online_flag = -1;


    /**
     * 格式化后的 macCode（不入库）。
     */
    private String macCodeFormated;
    /**
     * 当前RSSI信号值。
     */
    private int rssi;


    public String getBlueToothName() {
        return blueToothName;
    }

    public void setBlueToothName(String blueToothName) {
        this.blueToothName = blueToothName;
    }

    public String getBlueToothPassword() {
        return blueToothPassword;
    }

    public void setBlueToothPassword(String blueToothPassword) {
        this.blueToothPassword = blueToothPassword;
    }

    public String getBuilding_id() {
        return building_id;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public String getDevice_distance() {
        return device_distance;
    }

    public String getDevice_major() {
        return device_major;
    }

    public String getDevice_minor() {
        return device_minor;
    }

    /**
     * Returns an Integer that may be null. Unboxing it straight into an int would throw a
     * NullPointerException, and the same holds for getKey_validity and getVillage_id.
     */
    public Integer getDevice_type() {
        return device_type;
    }

    public String getKey_id() {
        return key_id;
    }

    public String getKey_name() {
        return key_name;
    }

    public Long getKey_validity() {
        return key_validity;
    }

    public String getLingling_id() {
        return lingling_id;
    }

    public String getMacCode() {
        return macCode;
    }

    public String getMacCodeBLE() {
        return macCodeBLE;
    }

    /**
     * Nothing in this class derives this value from macCode, so it stays null until
     * setMacCodeFormated is called.
     */
    public String getMacCodeFormated() {
        return macCodeFormated;
    }

    public int getOnline_flag() {
        return online_flag;
    }

    /**
     * rssi is a primitive int with no column, so it reads 0 until set and is lost when the bean is
     * stored and reloaded, though Java serialization still carries it.
     */
    public int getRssi() {
        return rssi;
    }

    public Long getVillage_id() {
        return village_id;
    }

    public void setBuilding_id(String building_id) {
        this.building_id = building_id;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public void setDevice_distance(String device_distance) {
        this.device_distance = device_distance;
    }

    public void setDevice_major(String device_major) {
        this.device_major = device_major;
    }

    public void setDevice_minor(String device_minor) {
        this.device_minor = device_minor;
    }

    public void setDevice_type(Integer device_type) {
        this.device_type = device_type;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public void setKey_name(String key_name) {
        this.key_name = key_name;
    }

    public void setKey_validity(Long key_validity) {
        this.key_validity = key_validity;
    }

    public void setLingling_id(String lingling_id) {
        this.lingling_id = lingling_id;
    }

    public void setMacCode(String macCode) {
        this.macCode = macCode;
    }

    public void setMacCodeBLE(String macCodeBLE) {
        this.macCodeBLE = macCodeBLE;
    }

    public void setMacCodeFormated(String macCodeFormated) {
        this.macCodeFormated = macCodeFormated;
    }

    public void setOnline_flag(int online_flag) {
        this.online_flag = online_flag;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setVillage_id(Long village_id) {
        this.village_id = village_id;
    }


    /**
     * Lists every field in declaration order, including the two in-memory ones. A null string
     * prints inside the quotes, for example key_name='null'.
     */
    @Override
    public String toString() {
        return "BluetoothKeyBean{" +
                "key_id='" + key_id + '\'' +
                ", key_name='" + key_name + '\'' +
                ", key_validity=" + key_validity +
                ", device_type=" + device_type +
                ", building_name='" + building_name + '\'' +
                ", building_id='" + building_id + '\'' +
                ", village_id=" + village_id +
                ", device_major='" + device_major + '\'' +
                ", device_minor='" + device_minor + '\'' +
                ", device_distance='" + device_distance + '\'' +
                ", macCode='" + macCode + '\'' +
                ", blueToothName='" + blueToothName + '\'' +
                ", blueToothPassword='" + blueToothPassword + '\'' +
                ", macCodeBLE='" + macCodeBLE + '\'' +
                ", lingling_id='" + lingling_id + '\'' +
                ", online_flag=" + online_flag +
                ", macCodeFormated='" + macCodeFormated + '\'' +
                ", rssi=" + rssi +
                '}';
    }
}
