/*
 * Immutable product whose only state is its SN; the class overrides toString but not equals.
 */
package com.ralrelia.license.model;

/**
 * 授权产品，以序列号（SN）标识
 */
public class LicenseProduct {

    private final String sn;

    public LicenseProduct(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    @Override
    public String toString() {
        return "LicenseProduct [sn=" + sn + "]";
    }
}
