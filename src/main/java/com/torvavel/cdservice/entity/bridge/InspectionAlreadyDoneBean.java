/*
 * One page of InspectionAlreadyDoneItemBean rows, with the page size in limit and the overall
 * count in total. The setters store values as given and do no checking.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

public class InspectionAlreadyDoneBean {

    private int limit;
    private List<InspectionAlreadyDoneItemBean> rows;
    /**
     * Boxed, so unlike limit it is null until set.
     */
    private Long total;

    public int getLimit() {
        return limit;
    }

    public List<InspectionAlreadyDoneItemBean> getRows() {
        return rows;
    }

    public Long getTotal() {
        return total;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRows(List<InspectionAlreadyDoneItemBean> rows) {
        this.rows = rows;
    }

    public void setTotal(Long total) {
        this.total = total;
    }
}
