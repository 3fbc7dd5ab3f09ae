/*
 * Groups the inspectable equipment of one type: a type name, a count, and the rows as
 * InspectAbleEquipmentItemBean entries.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

public class InspectAbleEquipmentBean {

    /**
     * The count is set apart from equipment_rows, so nothing here keeps it equal to the list's
     * size.
     */
    private int equipment_num;
    private String equipment_type_name;
    /**
     * The list is stored and returned as given, with no copy.
     */
    private List<InspectAbleEquipmentItemBean> equipment_rows;

    public int getEquipment_num() {
        return equipment_num;
    }

    public List<InspectAbleEquipmentItemBean> getEquipment_rows() {
        return equipment_rows;
    }

    public String getEquipment_type_name() {
        return equipment_type_name;
    }

    public void setEquipment_num(int equipment_num) {
        this.equipment_num = equipment_num;
    }

    public void setEquipment_rows(List<InspectAbleEquipmentItemBean> equipment_rows) {
        this.equipment_rows = equipment_rows;
    }

    public void setEquipment_type_name(String equipment_type_name) {
        this.equipment_type_name = equipment_type_name;
    }
}
