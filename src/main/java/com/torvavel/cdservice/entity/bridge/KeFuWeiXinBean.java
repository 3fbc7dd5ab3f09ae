/*
 * Carries two strings, pic and wechat_num, through plain getters and setters. Either one stays
 * null until set.
 */
package com.torvavel.cdservice.entity.bridge;

public class KeFuWeiXinBean {
    private String pic;
    private String wechat_num;

    public String getPic() {
        return pic;
    }

    public String getWechat_num() {
        return wechat_num;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setWechat_num(String wechat_num) {
        this.wechat_num = wechat_num;
    }
}
