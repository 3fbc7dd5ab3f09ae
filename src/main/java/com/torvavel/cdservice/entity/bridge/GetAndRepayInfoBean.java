/*
 * Plain holder for one pick-up and return record of a tool: person fields (uid, truename, mobile,
 * village_id), tool fields (tool_name, tool_img, ids), status codes, and the subscribe, pick-up
 * and return times. Every field is a public String with a getter and setter that read or assign it
 * directly, so ids, statuses and times stay as text until callers parse them.
 */
package com.torvavel.cdservice.entity.bridge;

public class GetAndRepayInfoBean {

    /**
     * Ids here are Strings, while GetAndRepayListBean.GetAndRepayRecordBean keeps cr_id and
     * cr_status as ints. Moving a value between the two needs a conversion, and a non-numeric
     * string makes Integer.parseInt throw.
     */
    public String uid;
    public String tool_img;
    public String village_id;
    public String truename;
    public String mobile;
    /**
     * subscribe_time, pick_up_time and repay_time are stored as given and are null when unset.
     */
    public String subscribe_time;
    public String refer_status;
    public String pick_up_time;
    public String cr_id;
    public String name;
    public String tool_name;
    public String title;
    /**
     * cr_status and refer_status are status codes kept as text. Compare them with equals, not ==,
     * since they are String objects.
     */
    public String cr_status;
    public String repay_time;
    public String ct_id;

    public String getUid() {
        return uid;
    }

    public String getTool_img() {
        return tool_img;
    }

    public String getVillage_id() {
        return village_id;
    }

    public String getTruename() {
        return truename;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSubscribe_time() {
        return subscribe_time;
    }

    public String getRefer_status() {
        return refer_status;
    }

    public String getPick_up_time() {
        return pick_up_time;
    }

    public String getCr_id() {
        return cr_id;
    }

    public String getName() {
        return name;
    }

    public String getTool_name() {
        return tool_name;
    }

    public String getTitle() {
        return title;
    }

    public String getCr_status() {
        return cr_status;
    }

    public String getRepay_time() {
        return repay_time;
    }

    public String getCt_id() {
        return ct_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTool_img(String tool_img) {
        this.tool_img = tool_img;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSubscribe_time(String subscribe_time) {
        this.subscribe_time = subscribe_time;
    }

    public void setRefer_status(String refer_status) {
        this.refer_status = refer_status;
    }

    public void setPick_up_time(String pick_up_time) {
        this.pick_up_time = pick_up_time;
    }

    public void setCr_id(String cr_id) {
        this.cr_id = cr_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTool_name(String tool_name) {
        this.tool_name = tool_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCr_status(String cr_status) {
        this.cr_status = cr_status;
    }

    public void setRepay_time(String repay_time) {
        this.repay_time = repay_time;
    }

    public void setCt_id(String ct_id) {
        this.ct_id = ct_id;
    }
}
