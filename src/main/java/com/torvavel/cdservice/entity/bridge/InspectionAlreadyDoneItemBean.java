/*
 * Holds one row of InspectionAlreadyDoneBean: ids, area, building and village names, a creation
 * time and two counts. Getters and setters pass values straight through, with no checks and no
 * derived values.
 */
package com.torvavel.cdservice.entity.bridge;

public class InspectionAlreadyDoneItemBean {

    private int area_id;
    private String area_name;
    private String building_name;
    /**
     * Nothing here ties checked_num to equipment_num. A caller wanting a ratio such as 3 of 8 must
     * compute it and must guard against equipment_num being 0.
     */
    private int checked_num;
    /**
     * Held as a primitive long, so an absent time reads as 0. The unit is whatever the caller
     * supplied.
     */
    private long create_time;
    private int equipment_num;
    private int id;
    private String village_name;

    public int getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public int getChecked_num() {
        return checked_num;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getEquipment_num() {
        return equipment_num;
    }

    public int getId() {
        return id;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public void setChecked_num(int checked_num) {
        this.checked_num = checked_num;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setEquipment_num(int equipment_num) {
        this.equipment_num = equipment_num;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }
}
