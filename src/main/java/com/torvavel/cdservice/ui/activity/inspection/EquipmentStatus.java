/*
 * Equipment states with integer codes; the detail screen stores these codes and returns one as
 * equipment_status.
 */
package com.torvavel.cdservice.ui.activity.inspection;

public enum EquipmentStatus {

    NONE(0),
    NORMAL(1),
    PROBLEM(2),
    REPAIRING(3),
    BREAKDOWN(4);

    private int value;

    EquipmentStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
