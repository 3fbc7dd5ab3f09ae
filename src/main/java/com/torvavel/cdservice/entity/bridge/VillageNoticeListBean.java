/*
 * Paging wrapper for notice lists: total and rows are public and can also be reached through
 * getters and setters, with no logic between them.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

/**
 * 小区公告列表的分页包装，rows 为当前页的公告。
 */
public class VillageNoticeListBean {

    /**
     * This is a boxed Long, so it reads as null, not zero, until it is set.
     */
    public Long total;
    public List<VillageNoticeBean> rows;

    public List<VillageNoticeBean> getRows() {
        return rows;
    }

    public Long getTotal() {
        return total;
    }

    public void setRows(List<VillageNoticeBean> rows) {
        this.rows = rows;
    }

    public void setTotal(Long total) {
        this.total = total;
    }
}
