/*
 * Holds one banner entry: a long id, a name, an image path, two link strings and an int type,
 * exposed through plain accessors.
 */
package com.torvavel.cdservice.entity.bridge;

public class AdvertisementBean {

    private String banner_name;
    private long banner_id;
    private String img_path;
    private String link;
    /**
     * The type is an unvalidated int that defaults to 0 when never set. Nothing here maps its
     * values, so code that branches on it owns their meaning.
     */
    private int type;
    private String article_link;

    public String getArticle_link() {
        return article_link;
    }

    public long getBanner_id() {
        return banner_id;
    }

    public String getBanner_name() {
        return banner_name;
    }

    public String getImg_path() {
        return img_path;
    }

    public String getLink() {
        return link;
    }

    public int getType() {
        return type;
    }

    public void setArticle_link(String article_link) {
        this.article_link = article_link;
    }

    public void setBanner_id(long banner_id) {
        this.banner_id = banner_id;
    }

    public void setBanner_name(String banner_name) {
        this.banner_name = banner_name;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setType(int type) {
        this.type = type;
    }
}
