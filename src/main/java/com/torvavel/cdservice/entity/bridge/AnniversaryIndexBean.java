/*
 * Bundles four strings: a banner link and image, plus two share links, one named for a list and
 * one for a detail.
 */
package com.torvavel.cdservice.entity.bridge;

public class AnniversaryIndexBean {

    /**
     * None of the four values is checked, and each stays null until its setter runs, so readers
     * should handle a missing link or image.
     */
    private String banner_link;
    private String banner_image;
    private String wx_share_link_list;
    private String wx_share_link_detail;

    public String getBanner_image() {
        return banner_image;
    }

    public String getBanner_link() {
        return banner_link;
    }

    public String getWx_share_link_detail() {
        return wx_share_link_detail;
    }

    public String getWx_share_link_list() {
        return wx_share_link_list;
    }

    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }

    public void setBanner_link(String banner_link) {
        this.banner_link = banner_link;
    }

    public void setWx_share_link_detail(String wx_share_link_detail) {
        this.wx_share_link_detail = wx_share_link_detail;
    }

    public void setWx_share_link_list(String wx_share_link_list) {
        this.wx_share_link_list = wx_share_link_list;
    }
}
