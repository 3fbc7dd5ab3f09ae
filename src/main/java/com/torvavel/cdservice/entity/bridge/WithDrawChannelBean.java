/*
 * Plain holder for one withdrawal channel: four strings that describe the channel plus a local
 * selection flag, with getters and setters and no logic.
 */
package com.torvavel.cdservice.entity.bridge;

/**
 * 一个提现渠道。choosed 只在本地记录列表里的选中状态，不来自服务器。
 */
public class WithDrawChannelBean {
    private String id;      //渠道ID
    private String name;    //渠道名称
    private String remark;  //说明
    private String icon;    //图标地址
    /**
     * Starts as false and changes only through setChoosed. Nothing here clears the other channels,
     * so code that marks one channel as selected must unmark the rest itself.
     */
    private boolean choosed;

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
