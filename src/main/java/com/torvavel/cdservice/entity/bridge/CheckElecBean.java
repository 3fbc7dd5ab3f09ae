/*
 * Wraps the single URL returned by an invoice check.
 */
package com.torvavel.cdservice.entity.bridge;

/**
 * 电子发票检查的结果。url 为 null 表示该二维码不受支持，否则用浏览器打开它。
 */
public class CheckElecBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
