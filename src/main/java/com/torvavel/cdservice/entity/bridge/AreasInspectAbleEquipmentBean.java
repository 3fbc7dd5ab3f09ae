/*
 * Describes one area with its name, its building name, village and area ids, and an equipment
 * count, all set and read through accessors.
 */
package com.torvavel.cdservice.entity.bridge;

public class AreasInspectAbleEquipmentBean {
    private String area_name;
    private String building_name;
    private int village_id;
    private int  area_id;
    /**
     * As a primitive int, the count reads 0 both when it was set to 0 and when it was never set,
     * so the two cases cannot be told apart here.
     */
    private int equipment_num;

    public int getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public int getEquipment_num() {
        return equipment_num;
    }

    public int getVillage_id() {
        return village_id;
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

    public void setEquipment_num(int equipment_num) {
        this.equipment_num = equipment_num;
    }

    public void setVillage_id(int village_id) {
        this.village_id = village_id;
    }

}
