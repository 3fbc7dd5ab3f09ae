/*
 * Page wrapper whose fields are public and also have accessors; all of them may be null.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

/**
 * 动态列表的分页包装：total、limit、offset 描述 rows 所在的一页。字段都是装箱类型，可能为 null。
 */
public class DynamicListBean {

    /**
     * Boxed types keep "missing" apart from zero. Unboxing a null getter result into a primitive
     * throws NullPointerException.
     */
    public Long total;
    public Integer limit;
    public Integer offset;
    /**
     * May be null as well as empty when a page has no items.
     */
    public List<DynamicItemBean> rows;

    public Integer getLimit() {
        return limit;
    }

    public Integer getOffset() {
        return offset;
    }

    public List<DynamicItemBean> getRows() {
        return rows;
    }

    public Long getTotal() {
        return total;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setRows(List<DynamicItemBean> rows) {
        this.rows = rows;
    }

    public void setTotal(Long total) {
        this.total = total;
    }
}
