/*
 * Key type that adds a whole-day duration to the base fields and prints it in toString.
 */
package com.ralrelia.license.model;

/**
 * V3 授权码：带有效天数
 */
public class V3LicenseKey extends LicenseKey {

    private final int duration;

    public V3LicenseKey(String key, LicenseProduct product, long effectiveDate, int duration) {
        super(key, product, effectiveDate);
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Same layout as the base toString, with duration appended last.
        return "V3LicenseKey [product=" + product + ", effectiveDate=" + effectiveDate + ", duration=" + duration + "]";
    }
}
