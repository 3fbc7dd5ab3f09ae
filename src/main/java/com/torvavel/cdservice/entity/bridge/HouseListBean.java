/*
 * Holds one house entry, with an int id, a name and an int type code, through plain getters and
 * setters. Unset ints read 0, and house_id is an int here while EquipmentInspectBean keeps it as a
 * Long.
 */
package com.torvavel.cdservice.entity.bridge;

public class HouseListBean {

    private int house_id;
    private String house_name;
    private int house_type;

    public int getHouse_id() {
        return house_id;
    }

    public String getHouse_name() {
        return house_name;
    }

    public int getHouse_type() {
        return house_type;
    }

    public void setHouse_id(int house_id) {
        this.house_id = house_id;
    }

    public void setHouse_name(String house_name) {
        this.house_name = house_name;
    }

    public void setHouse_type(int house_type) {
        this.house_type = house_type;
    }
}
