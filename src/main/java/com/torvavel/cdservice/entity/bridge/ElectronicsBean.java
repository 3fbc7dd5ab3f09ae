/*
 * Push payload carrying the ticket page URL.
 */
package com.torvavel.cdservice.entity.bridge;

/**
 * 电子票据推送消息的内容，web_url 为点击通知后打开的票据页面。
 */
public class ElectronicsBean {

    /**
     * The snake_case name matches the payload key it is filled from.
     */
    private String web_url;

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }
}
