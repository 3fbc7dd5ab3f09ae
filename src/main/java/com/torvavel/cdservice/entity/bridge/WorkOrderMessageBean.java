/*
 * Holds one page of work order messages: the page limit, the total count and the rows of that
 * page. Each row is a WorkOrderMessageRowsBean describing one operation on an order, with its
 * order id, operation type and content text. The class only stores values, and nothing checks
 * rows.size() against limit or total.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

public class WorkOrderMessageBean {

    /**
     * limit : 10
     * rows : [{"create_time":15373480823000,"designate_name":"系统","operate_content":"您有新工单待处理，工单号：73，请及时处理","operate_type":1,"order_description":"hcybbhcyb","order_id":73,"star_name":"exampleStar"}]
     * total : 1
     */

    private int limit;
    private int total;
    /**
     * Null until set; callers must treat an unset list differently from an empty page.
     */
    private List<WorkOrderMessageRowsBean> rows;

    public int getLimit() {
        return limit;
    }

    public List<WorkOrderMessageRowsBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRows(List<WorkOrderMessageRowsBean> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One message row; all numeric fields are primitives, so any value never set reads as 0
     * instead of null.
     */
    public static class WorkOrderMessageRowsBean {
        /**
         * create_time : 15373480823000
         * designate_name : 系统
         * operate_content : 您有新工单待处理，工单号：73，请及时处理
         * operate_type : 1
         * order_description : hcybbhcyb
         * order_id : 73
         * star_name : exampleStar
         */

        private long create_time;
        private String designate_name;
        /**
         * In the sample, the order number appears both inside this text and as order_id; nothing
         * keeps the two in step.
         */
        private String operate_content;
        /**
         * Kept as a raw int code; this class has no mapping from codes to meanings.
         */
        private int operate_type;
        private String order_description;
        private long order_id;
        private String star_name;

        public long getCreate_time() {
            return create_time;
        }

        public String getDesignate_name() {
            return designate_name;
        }

        public String getOperate_content() {
            return operate_content;
        }

        public int getOperate_type() {
            return operate_type;
        }

        public String getOrder_description() {
            return order_description;
        }

        public long getOrder_id() {
            return order_id;
        }

        public String getStar_name() {
            return star_name;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public void setDesignate_name(String designate_name) {
            this.designate_name = designate_name;
        }

        public void setOperate_content(String operate_content) {
            this.operate_content = operate_content;
        }

        public void setOperate_type(int operate_type) {
            this.operate_type = operate_type;
        }

        public void setOrder_description(String order_description) {
            this.order_description = order_description;
        }

        public void setOrder_id(long order_id) {
            this.order_id = order_id;
        }

        public void setStar_name(String star_name) {
            this.star_name = star_name;
        }
    }
}
