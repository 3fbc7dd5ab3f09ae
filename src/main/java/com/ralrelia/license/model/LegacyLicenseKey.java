/*
 * Legacy key that adds a WiFi password and a registration code to the shared LicenseKey fields.
 */
package com.ralrelia.license.model;

/**
 * 旧版授权码：带 WiFi 密码和注册码
 */
public class LegacyLicenseKey extends LicenseKey {

    private final String wifiPassword;
    private final String registrationCode;

    /**
     * Takes product before key, while the superclass constructor takes key before product.
     */
    public LegacyLicenseKey(LicenseProduct product, String key, String wifiPassword, long effectiveDate,
            String registrationCode) {
        super(key, product, effectiveDate);
        this.wifiPassword = wifiPassword;
        this.registrationCode = registrationCode;
    }

    @Override
    public String toString() {
        // Reports only product and effectiveDate; the WiFi password and registration code are left
        // out.
        return "LegacyLicenseKey [product=" + product + ", effectiveDate=" + effectiveDate + "]";
    }
}
