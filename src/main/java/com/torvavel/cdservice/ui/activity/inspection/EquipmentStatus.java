package com.torvavel.cdservice.ui.activity.inspection;

/**
 * getValue gives the stored int. The detail screen uses -1, not NONE, for no choice.
 */
public enum EquipmentStatus {

    NONE(0),
    NORMAL(1),
    PROBLEM(2),
    REPAIRING(3),
    BREAKDOWN(4);

    private int v;

    EquipmentStatus(int v) {
        this.v = v;
    }

    public int getValue() {
        return v;
    }
}
