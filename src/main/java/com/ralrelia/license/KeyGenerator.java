package com.ralrelia.license;

/**
 * 授权码与设备 MAC 地址互相换算的基类。子类规定授权码长度、MAC 地址的还原方式和授权码的拼装方式。
 */
public abstract class KeyGenerator {

    /** 授权码的长度 */
    abstract int getKeyLength();

    /** 由授权码中的前缀序号和后缀还原 MAC 地址 */
    abstract String buildMacAddress(int macPrefixIndex, String macSuffix);

    /** 由 MAC 地址和 WiFi 密码拼装授权码 */
    abstract String buildLicenseKey(String macAddress, String wifiPassword);

    /**
     * 数值转为十六进制，左侧补 0 到 width 位，例如 (10, 2) 得到 "0a"
     */
    protected String formatNumber(int value, int width) {
        return padLeft(Integer.toHexString(value), width);
    }

    /**
     * 十六进制字段转为十进制，左侧补 0 到 width 位，例如 ("AE", 3) 得到 "174"
     */
    protected String formatField(String hexField, int width) {
        return padLeft(String.valueOf(Integer.parseInt(hexField, 16)), width);
    }

    private static String padLeft(String text, int width) {
        StringBuilder sb = new StringBuilder();
        for (int i = text.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(text).toString();
    }
}
