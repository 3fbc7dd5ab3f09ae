/*
 * Holds one work order summary row as private fields, each with a getter and a setter, and no
 * logic. Times and ids are primitive longs and the status and flag fields are primitive ints, so a
 * value never set reads as 0, not null, while the text fields stay null until set. The sample
 * comment inside the class covers only some of the fields declared here.
 */
package com.torvavel.cdservice.entity.bridge;

public class WorkSheetBean {

    /**
     * create_time : 15012558440000
     * create_userid : 29
     * is_overtime : 0
     * is_relate : 0
     * order_handle_status : 1
     * order_handle_time : 0
     * order_id : 8
     * order_jiedan_time : 0
     * order_receipt_status : 1
     * order_source : 4
     * urger_level : 一般
     */

    private long create_time;
    /**
     * Id of the creating user as a long; reads 0 when not set.
     */
    private long create_userid;
    private String designate_name;
    /**
     * Kept as an int rather than a boolean, so callers compare it with a number themselves; the
     * same holds for is_relate.
     */
    private int is_overtime;
    private int is_relate;
    private String newest_task;
    private String order_description;
    /**
     * Raw status codes with no mapping in this class; order_handle_status and order_receipt_status
     * are separate values, and nothing keeps them consistent.
     */
    private int order_handle_status;
    /**
     * A time of 0, as in the sample, cannot be told apart from one never set, since the field is
     * primitive; the same holds for order_jiedan_time.
     */
    private long order_handle_time;
    /**
     * This class does not override equals or hashCode, so two beans with the same order_id are
     * still different keys in a set or map.
     */
    private long order_id;
    private long order_jiedan_time;
    private int order_receipt_status;
    /**
     * Held as a String even though the sample value is numeric, so callers compare it as text.
     */
    private String order_source;
    private String order_thumbpic;
    private String star_name;
    /**
     * Holds a level name as text, as in the sample, rather than a numeric level id.
     */
    private String urger_level;
    private String user_address;

    public long getCreate_time() {
        return create_time;
    }

    public long getCreate_userid() {
        return create_userid;
    }

    public String getDesignate_name() {
        return designate_name;
    }

    public int getIs_overtime() {
        return is_overtime;
    }

    public int getIs_relate() {
        return is_relate;
    }

    public String getNewest_task() {
        return newest_task;
    }

    public String getOrder_description() {
        return order_description;
    }

    public int getOrder_handle_status() {
        return order_handle_status;
    }

    public long getOrder_handle_time() {
        return order_handle_time;
    }

    public long getOrder_id() {
        return order_id;
    }

    public long getOrder_jiedan_time() {
        return order_jiedan_time;
    }

    public int getOrder_receipt_status() {
        return order_receipt_status;
    }

    public String getOrder_source() {
        return order_source;
    }

    public String getOrder_thumbpic() {
        return order_thumbpic;
    }

    public String getStar_name() {
        return star_name;
    }

    public String getUrger_level() {
        return urger_level;
    }

    public String getUser_address() {
        return user_address;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setCreate_userid(long create_userid) {
        this.create_userid = create_userid;
    }

    public void setDesignate_name(String designate_name) {
        this.designate_name = designate_name;
    }

    public void setIs_overtime(int is_overtime) {
        this.is_overtime = is_overtime;
    }

    public void setIs_relate(int is_relate) {
        this.is_relate = is_relate;
    }

    public void setNewest_task(String newest_task) {
        this.newest_task = newest_task;
    }

    public void setOrder_description(String order_description) {
        this.order_description = order_description;
    }

    public void setOrder_handle_status(int order_handle_status) {
        this.order_handle_status = order_handle_status;
    }

    public void setOrder_handle_time(long order_handle_time) {
        this.order_handle_time = order_handle_time;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public void setOrder_jiedan_time(long order_jiedan_time) {
        this.order_jiedan_time = order_jiedan_time;
    }

    public void setOrder_receipt_status(int order_receipt_status) {
        this.order_receipt_status = order_receipt_status;
    }

    public void setOrder_source(String order_source) {
        this.order_source = order_source;
    }

    public void setOrder_thumbpic(String order_thumbpic) {
        this.order_thumbpic = order_thumbpic;
    }

    public void setStar_name(String star_name) {
        this.star_name = star_name;
    }

    public void setUrger_level(String urger_level) {
        this.urger_level = urger_level;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }
}
