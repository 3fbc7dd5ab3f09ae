package com.ralrelia.license;

import com.izhihuicheng.api.lling.exception.KeyParseException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Device licence keys from a MAC and a Wi-Fi password, MACs from a key's suffix, malformed keys. */
public class LicenseKeyTest {

    @Test
    public void keyAndMacFollowTheirLayouts() {
        WifiMacKeyGenerator generator = new WifiMacKeyGenerator();
        // "001", AE -> 174, A2:01 -> 41473, "0" + password, "0", 02 -> 002, 03:04 -> 00772
        assertEquals("00117441473012345678000200772", generator.buildLicenseKey("AE:A2:01:02:03:04", "12345678"));
        // Prefix 01 is 44:33; each byte of 2365BCF0 less the offset key 13524678.
        assertEquals("44:33:10:13:76:78", generator.buildMacAddress(0, "0012365BCF0"));
    }

    @Test
    public void malformedKeyIsRefused() {
        try {
            LicenseKeyParser.getInstance().parseKey("12-34-XY");
            fail();
        } catch (KeyParseException e) {
            assertEquals("密钥解析错误!", e.getMessage());
        }
    }
}
