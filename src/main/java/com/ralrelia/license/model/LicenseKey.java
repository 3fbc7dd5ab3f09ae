/*
 * Immutable base for parsed keys; subclasses only add fields and override toString.
 */
package com.ralrelia.license.model;

/**
 * 解析后的授权码：原始授权码、所属产品和生效时间（毫秒）
 */
public abstract class LicenseKey {

    protected final String key;
    protected final LicenseProduct product;
    protected final long effectiveDate;

    protected LicenseKey(String key, LicenseProduct product, long effectiveDate) {
        this.key = key;
        this.product = product;
        this.effectiveDate = effectiveDate;
    }

    @Override
    public String toString() {
        // getSimpleName puts the concrete subclass name in the text, for example "V3LicenseKey
        // [product=..., effectiveDate=...]".
        return getClass().getSimpleName() + " [product=" + product + ", effectiveDate=" + effectiveDate + "]";
    }
}
