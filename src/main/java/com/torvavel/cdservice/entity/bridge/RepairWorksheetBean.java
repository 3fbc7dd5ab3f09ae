/*
 * Page wrapper for repair worksheets, with a total count and the rows of the current page.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

/**
 * 报修工单列表的分页包装，rows 为当前页的工单。
 */
public class RepairWorksheetBean {

    /**
     * Boxed, so it may be null when the server omits the count.
     */
    private Integer total;
    private List<RepairWorksheetItemBean> rows;

    public List<RepairWorksheetItemBean> getRows() {
        return rows;
    }

    public Integer getTotal() {
        return total;
    }

    public void setRows(List<RepairWorksheetItemBean> rows) {
        this.rows = rows;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
