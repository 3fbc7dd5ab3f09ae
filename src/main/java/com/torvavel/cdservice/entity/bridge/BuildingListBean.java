/*
 * Pairs a building's int id with its name. The id defaults to 0 and the name to null until set.
 */
package com.torvavel.cdservice.entity.bridge;

public class BuildingListBean {

    private String loudong_name;
    private int loudong_id;

    public int getLoudong_id() {
        return loudong_id;
    }

    public String getLoudong_name() {
        return loudong_name;
    }

    public void setLoudong_id(int loudong_id) {
        this.loudong_id = loudong_id;
    }

    public void setLoudong_name(String loudong_name) {
        this.loudong_name = loudong_name;
    }

}
