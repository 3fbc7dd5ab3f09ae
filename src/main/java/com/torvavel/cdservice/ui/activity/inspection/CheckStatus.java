/*
 * Check progress states, each with a fixed integer code that getValue returns.
 */
package com.torvavel.cdservice.ui.activity.inspection;

public enum  CheckStatus {

    NONE(0),
    UNFINISHED(1),
    NEED_UPLOAD(2),
    UPLOADED(3),
    MISS_CHECK(4);

    private int value;

    CheckStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

}
