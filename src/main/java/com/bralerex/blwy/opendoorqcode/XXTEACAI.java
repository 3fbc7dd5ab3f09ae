/*
 * Builds a text code from settings that the nested Builder validates and completes with defaults.
 * The constructor then fills the parts array slot by slot. Slots 0 to 3 (unique with '|', serial,
 * a block header and the user key) stay readable. Slots 4 to 6 (open flags, time window, serial
 * list) are joined into one hex string, cut into 32-bit words and XXTEA-encrypted with a key
 * mixing the user and device keys. getCode appends the cipher words as uppercase 8-digit hex, and
 * each call also decrypts them again and prints both forms.
 */
package com.bralerex.blwy.opendoorqcode;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class XXTEACAI {

    private int[] keys;
    private Builder builder;
    private final String[] parts = new String[8];

    /**
     * Each fill step writes its own slot from the builder, and fillTimeRange also stores default
     * dates back into it.
     */
    private XXTEACAI(Builder builder) {
        this.builder = builder;
        parts[7] = "8";
        initKeys();
        fillUniquePrefix();
        fillUnique();
        fillUserKey();
        fillOpenInfo();
        fillTimeRange();
        buildSerials();
    }

    /**
     * Zeros go before s when left is true and after it otherwise; null counts as empty, and a
     * string already at least l long comes back unchanged, e.g. pad("AB", 4, true) gives "00AB".
     */
    private String pad(String s, int l, boolean left) {
        if (s == null) {
            s = "";
        }
        int count = l - s.length();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append("0");
        }
        if (left) {
            sb.append(s);
        } else {
            sb.insert(0, s);
        }
        return sb.toString();
    }

    /**
     * Splits the plaintext into full 8-character words plus a last partial word of fillBits
     * characters; e.g. 54 characters give fillBlocks 7, fillBits 6 and parts[2] "0703".
     */
    private String encrypt() {
        String raw = parts[4] + parts[5] + parts[6];
        int count = raw.length();
        int fillBlocks = count / 8;
        byte fillBits = (byte) (count % 8);

        // An exact multiple of 8 leaves no partial word, so the last block is read as a full 8
        // characters.
        if (fillBits != 0) {
            fillBlocks = fillBlocks + 1;
        } else {
            fillBits = 8;
        }

        String s = Integer.toHexString(fillBlocks & 0xff);
        if (s.length() < 2) {
            s = "0" + s;
        }
        String t = Integer.toHexString((byte) (count % 8 / 2) & 0xff);
        if (t.length() < 2) {
            t = "0" + t;
        }

        parts[2] = s + t;
        // Only the first fillBlocks words are encrypted and written out; the rest of the buffer
        // stays zero.
        int bufLen = fillBlocks > 20 ? fillBlocks : 20;
        int[] v = new int[bufLen];
        int[] tmp = new int[bufLen];

        for (int i = 0; i < fillBlocks - 1; i++) {
            String subStr = raw.substring(i * 8, (i + 1) * 8);
            // Parsing as long lets eight hex digits above 7fffffff fit before the cast wraps them
            // to a negative int.
            long t1 = Long.valueOf(subStr, 16);
            v[i] = (int) t1;
        }

        String subStr = raw.substring((fillBlocks - 1) * 8, (fillBlocks - 1) * 8 + fillBits);
        long t1 = Long.valueOf(subStr, 16);
        v[fillBlocks - 1] = (int) t1;


        XXTEA.encrypt(v, keys, fillBlocks);

        String data = "";
        for (int j = 0; j < fillBlocks; j++) {
            // Integer.toHexString prints the unsigned bit pattern, so negative words already have
            // 8 digits and padding only affects small values.
            String dstStr = pad(Integer.toHexString(v[j]).toUpperCase(), 8, true);
            data = data + dstStr;
        }

        System.out.println("加密前字符串" + raw);
        System.out.println("加密后的字符串" + data);


        // Decrypts the same array in place and prints it as a round-trip check; the returned
        // string is discarded, and data already holds the cipher text.
        XXTEACAI.this.decrypt(v, fillBlocks, fillBits);

        return parts[0] + parts[1] + parts[2] + parts[3] + data;
    }

    /**
     * The list is a 2-hex count followed by the entries, with HOUSE_NUM inserting the house number
     * as 8 hex between them; build caps the count at 255 so it fits two digits. Example: MAC with
     * "a1b2c3" gives "01a1b2c3".
     */
    private void buildSerials() {
        switch (builder.openType) {
            case HOUSE_NUM:
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("%02x", builder.serials.length));
                sb.append(String.format("%08x", builder.houseNum));
                for (String serial : builder.serials) {
                    sb.append(serial);
                }
                parts[6] = sb.toString();
                break;
            case MAC:
                StringBuilder sb2 = new StringBuilder();
                sb2.append(String.format("%02x", builder.serials.length));
                for (String serial : builder.serials) {
                    sb2.append(serial);
                }
                parts[6] = sb2.toString();
                break;
            default:
                parts[6] = "";
        }
    }

    private void fillUnique() {
        parts[1] = builder.serial;
    }

    /**
     * Words alternate user and device key, so XXTEA's k[p & 3 ^ e] lookup draws from both.
     */
    private void initKeys() {
        keys = new int[4];
        keys[0] = keys[2] = builder.userSecretKey;
        keys[1] = keys[3] = builder.deviceSecretKey;
    }

    private void fillOpenInfo() {
        int timeLimit = builder.timeLimitType.ordinal();
        int typeInfo = builder.openType.ordinal();
        // With the defaults (YES, version 1, NO_MATCH, 60) this gives "010100003c000000", 16
        // characters; durations above 0xffff widen it.
        parts[4] = String.format("%1$02x%2$02x%3$02x%4$04x000000", timeLimit, builder.version, typeInfo, builder.openDuration);
    }

    private void fillTimeRange() {
        // Without setTimeRange the window runs from now to three days later.
        if (builder.startTime == null) {
            Calendar calendar = Calendar.getInstance();
            builder.startTime = calendar.getTime();
            calendar.add(Calendar.DATE, 3);
            builder.endTime = calendar.getTime();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        // Two 12-digit timestamps make 24 decimal digits, which encrypt can parse as hex because
        // decimal digits are valid hex digits.
        parts[5] = sdf.format(builder.startTime) + sdf.format(builder.endTime);
    }

    private void fillUniquePrefix() {
        parts[0] = builder.unique + "|";
    }

    private void fillUserKey() {
        String key = String.format("%08x", builder.userSecretKey);
        parts[3] = key;
    }

    /**
     * Each call rebuilds the cipher from the stored parts in fresh arrays, so repeated calls
     * return the same code.
     */
    public final String getCode() {
        return encrypt();
    }

    public static enum TimeLimitType {
        NO, YES
    }

    public static enum OpenType {
        NO_MATCH, HOUSE_NUM, MAC
    }

    /**
     * Reverses encrypt's packing: decrypts v in place, writes all but the last word as 8 hex
     * digits and pads the last to fillBits width, restoring leading zeros lost in parsing.
     */
    public String decrypt(int[] v, int fillBlocks, int fillBits) {
        XXTEA.decrypt(v, keys, fillBlocks);

        String data = "";
        for (int j = 0; j < fillBlocks - 1; j++) {
            String dstStr = pad(Integer.toHexString(v[j]).toUpperCase(), 8, true);
            data = data + dstStr;
        }
        // Only 2, 4 and 6 get short widths; any other value, including the 8 that encrypt passes
        // for a full last word, pads to 8.
        if (fillBits == 2) {
            data = data + pad(Integer.toHexString(v[fillBlocks - 1]).toUpperCase(), 2, true);
        } else if (fillBits == 4) {
            data = data + pad(Integer.toHexString(v[fillBlocks - 1]).toUpperCase(), 4, true);
        } else if (fillBits == 6) {
            data = data + pad(Integer.toHexString(v[fillBlocks - 1]).toUpperCase(), 6, true);
        } else {
            data = data + pad(Integer.toHexString(v[fillBlocks - 1]).toUpperCase(), 8, true);
        }
        System.out.println("解密后字符串" + data);
        return data;
    }

    public static class Builder {
        private TimeLimitType timeLimitType = TimeLimitType.YES;
        private int version = 1;
        private int openDuration = 60;

        private Integer userSecretKey = null;
        private Integer deviceSecretKey = null;

        private OpenType openType = OpenType.NO_MATCH;
        private Integer houseNum = null;
        private String[] serials;
        private String unique;
        private String serial;

        private Date startTime = null;
        private Date endTime = null;

        public XXTEACAI build() {
            if (TextUtils.isEmpty(unique) || unique.contains("|")) {
                throw new RuntimeException("please call setUnique and unique not contain '|'");
            }

            if (userSecretKey == null || deviceSecretKey == null) {
                throw new RuntimeException("plase call setUserSecertKey and setDeviceSecertKey");
            }


            // HOUSE_NUM needs a house number and 1 to 255 serials; MAC accepts none and then
            // encodes count 00.
            switch (openType) {
                case HOUSE_NUM:
                    if (houseNum == null || serials == null || serials.length <= 0) {
                        throw new RuntimeException("please call buildOpenType,number must not null,serials must not null");
                    } else if (serials.length > 255) {
                        throw new RuntimeException("serials max length is 255");
                    }
                    break;
                case MAC:
                    if (serials == null || serials.length <= 0) {
                        serials = new String[0];
                    } else if (serials.length > 255) {
                        throw new RuntimeException("serials max length is 255");
                    }
                    break;
                default:
                    break;
            }

            // The cast to int keeps the low 32 bits of the Unix time in seconds, so the default
            // serial is always 8 hex digits.
            if (TextUtils.isEmpty(serial)) {
                long time = System.currentTimeMillis() / 1000;
                long mask = 0xffffffff;
                time = time & mask;
                serial = String.format("%08x", (int) time);
            }

            return new XXTEACAI(this);
        }

        public void setVersion(byte version) {
            this.version = version;
        }

        public void setDeviceSecretKey(int key) {
            deviceSecretKey = key;
        }

        /**
         * The window starts startTimeOffset seconds before now and lasts expriyDate seconds; e.g.
         * 60 and 3600 give a start one minute ago and an end 59 minutes ahead.
         */
        public void setTimeRange(int startTimeOffset, int expriyDate) {
            if (expriyDate <= 0) {
                throw new RuntimeException("expriyDate must be >0");
            }

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, -startTimeOffset);
            startTime = calendar.getTime();

            calendar.add(Calendar.SECOND, expriyDate);
            endTime = calendar.getTime();
        }


        public void setTimeLimitType(TimeLimitType type) {
            this.timeLimitType = type;
        }


        public void setUnique(String unique) {
            this.unique = unique;
        }

        /**
         * Each address must be 6 hex characters; the parsed value is only a check and is dropped.
         * On success the open type becomes MAC and the given array is kept.
         */
        public void setMacAddresses(String... addresses) {
            for (String address : addresses) {
                if (address.length() != 6) {
                    throw new RuntimeException("please input macaddress last six number!");
                } else {
                    try {
                        Integer.valueOf(address, 16);
                    } catch (Exception e) {
                        throw new RuntimeException("please input invalid mac address!");
                    }
                }
            }
            openType = OpenType.MAC;
            serials = addresses;
        }

        public void setOpenDuration(int duration) {
            openDuration = duration;
        }

        public void setUserSecretKey(int key) {
            userSecretKey = key;
        }
    }
}
