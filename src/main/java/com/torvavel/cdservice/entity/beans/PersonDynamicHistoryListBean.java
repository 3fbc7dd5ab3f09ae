/*
 * Wraps one page of a person's post history. rows holds the entries, and total, limit and offset
 * are stored exactly as given. Nothing here ties total to rows.size(). Nothing here calls
 * convert() on the rows either, so each row's images stays null until its own convert() runs.
 */
package com.torvavel.cdservice.entity.beans;

import java.util.List;

public class PersonDynamicHistoryListBean {

    public Long total;
    public Integer limit;
    public Integer offset;
    public List<PersonDynamicHistoryBean> rows;

    public Integer getLimit() {
        return limit;
    }

    public Integer getOffset() {
        return offset;
    }

    public List<PersonDynamicHistoryBean> getRows() {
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

    public void setRows(List<PersonDynamicHistoryBean> rows) {
        this.rows = rows;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "PersonDynamicHistoryListBean [total=" + total + ", limit="
                + limit + ", offset=" + offset + ", rows=" + rows + "]";
    }


}
