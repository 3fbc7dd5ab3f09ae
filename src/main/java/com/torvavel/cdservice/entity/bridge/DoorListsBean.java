/*
 * Lists the doors of one village: the village id and name plus rows. Each row holds a door id, a
 * door name and an integer pass_type, whose values are not interpreted here.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

public class DoorListsBean {

    private int village_id;
    private String village_name;
    private List<RowsBean> rows;

    public int getVillage_id() {
        return village_id;
    }

    public String getVillage_name() {
        return village_name;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setVillage_id(int village_id) {
        this.village_id = village_id;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * A static nested class, so rows can be built without a DoorListsBean; pass_type reads as 0 if
     * it is never set.
     */
    public static class RowsBean {

        private int door_id;
        private String door_name;
        private int pass_type;

        public int getDoor_id() {
            return door_id;
        }

        public String getDoor_name() {
            return door_name;
        }

        public int getPass_type() {
            return pass_type;
        }

        public void setDoor_id(int door_id) {
            this.door_id = door_id;
        }

        public void setDoor_name(String door_name) {
            this.door_name = door_name;
        }

        public void setPass_type(int pass_type) {
            this.pass_type = pass_type;
        }
    }
}
