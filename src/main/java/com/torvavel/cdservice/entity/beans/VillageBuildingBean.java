/*
 * Holds a building's numeric id and name. The fields are public, so other code can read or write
 * them directly as well as through the accessors below.
 */
package com.torvavel.cdservice.entity.beans;

public class VillageBuildingBean {

    public long building_id;
    public String building_name;

    public long getBuilding_id() {
        return building_id;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_id(long building_id) {
        this.building_id = building_id;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

}
