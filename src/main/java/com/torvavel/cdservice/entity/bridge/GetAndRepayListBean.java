/*
 * Holds one page of pick-up and return records: the total count, the page number and the list of
 * GetAndRepayRecordBean entries. The counts are plain ints set apart from the list, so nothing
 * keeps total equal to the list's size.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

public class GetAndRepayListBean {

    private int total;
    private int page;
    private List<GetAndRepayRecordBean> list;

    public List<GetAndRepayRecordBean> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<GetAndRepayRecordBean> list) {
        this.list = list;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * This is an inner class, not a static one, so each record holds a reference to a
     * GetAndRepayListBean and is built as outer.new GetAndRepayRecordBean(). Its constructor takes
     * the enclosing instance as a hidden argument, so it has no true no-argument constructor.
     */
    public class GetAndRepayRecordBean {

        /**
         * cr_id and cr_status are ints here and read 0 when unset, while GetAndRepayInfoBean keeps
         * them as Strings.
         */
        private int cr_id;
        private String tool_img;
        private String tool_name;
        private String subscribe_time;
        private String pick_up_time;
        private String repay_time;
        private int cr_status;

        public int getCr_id() {
            return cr_id;
        }

        public int getCr_status() {
            return cr_status;
        }

        public String getPick_up_time() {
            return pick_up_time;
        }

        public String getRepay_time() {
            return repay_time;
        }

        public String getSubscribe_time() {
            return subscribe_time;
        }

        public String getTool_img() {
            return tool_img;
        }

        public String getTool_name() {
            return tool_name;
        }

        public void setCr_id(int cr_id) {
            this.cr_id = cr_id;
        }

        public void setCr_status(int cr_status) {
            this.cr_status = cr_status;
        }

        public void setPick_up_time(String pick_up_time) {
            this.pick_up_time = pick_up_time;
        }

        public void setRepay_time(String repay_time) {
            this.repay_time = repay_time;
        }

        public void setSubscribe_time(String subscribe_time) {
            this.subscribe_time = subscribe_time;
        }

        public void setTool_img(String tool_img) {
            this.tool_img = tool_img;
        }

        public void setTool_name(String tool_name) {
            this.tool_name = tool_name;
        }
    }
}
