/*
 * Holds one month label that is kept exactly as text.
 */
package com.torvavel.cdservice.entity.bridge;

/**
 * 一个可抄表月份，month 按服务器给的文本原样显示，也原样作为查询月份回传。
 */
public class MeterReadMonthBean {

    /**
     * Never parsed or reformatted here.
     */
    private String month;//月份

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
