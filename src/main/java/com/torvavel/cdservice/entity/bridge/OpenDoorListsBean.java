/*
 * One page of door-open records: limit and total frame the page, and rows holds the entries as
 * nested RowsBean objects with time, door, remark, village and voice values. Every accessor stores
 * or returns its value as is, with no checks.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

public class OpenDoorListsBean {

    private int limit;
    private List<RowsBean> rows;
    /**
     * Here total is a primitive int, so it reads 0 when unset.
     */
    private int total;

    public int getLimit() {
        return limit;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Static nested, so rows can be built with new OpenDoorListsBean.RowsBean() without an outer
     * instance.
     */
    public static class RowsBean {
        /**
         * Held as an int, so it cannot hold values above 2147483647.
         */
        private int create_time;
        private String door_name;
        private String remark;
        private String village_name;
        private String voice;

        public int getCreate_time() {
            return create_time;
        }

        public String getDoor_name() {
            return door_name;
        }

        public String getRemark() {
            return remark;
        }

        public String getVillage_name() {
            return village_name;
        }

        public String getVoice() {
            return voice;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public void setDoor_name(String door_name) {
            this.door_name = door_name;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setVillage_name(String village_name) {
            this.village_name = village_name;
        }

        public void setVoice(String voice) {
            this.voice = voice;
        }
    }
}
