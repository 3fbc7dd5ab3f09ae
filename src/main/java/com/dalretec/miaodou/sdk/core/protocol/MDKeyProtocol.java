/*
 * Singleton that builds door-open request packets from a virtual key through PacketEncoder and
 * extracts the status character from the lock's reply. parseResponse stores that character in
 * lastStatus, which isOpenSuccess reads afterwards. The two must therefore be called in that
 * order, and the status is shared by every caller of the instance.
 */
package com.dalretec.miaodou.sdk.core.protocol;

import com.dalretec.miaodou.sdk.common.util.CommonUtil;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.dalretec.miaodou.sdk.core.parser.PacketEncoder;

import java.util.Locale;
import java.util.Random;

/**
 * 开门报文：用钥匙的门 id、钥匙码和配对密钥构造请求，解析门锁回复的状态。
 * 回复正文的第一个字符是状态："0" 开门成功，"1" 失败，"2" 拒绝。
 */
public class MDKeyProtocol {
    private static final MDKeyProtocol INSTANCE = new MDKeyProtocol();

    private final Random random = new Random();
    private String lastStatus = "";

    public static MDKeyProtocol getInstance() {
        return INSTANCE;
    }

    /**
     * timeFlag 是报文序号字段（未校时 "000000"，已按网络时间校时 "001000"），networkTime 是报文时间。
     */
    public byte[] buildRequest(MDVirtualKey key, String timeFlag, long networkTime) {
        // A random int as 8 uppercase hex digits; %X prints the int's two's-complement bits, so -1
        // gives "FFFFFFFF" and 0x1A2B3C gives "001A2B3C". The same value fills two arguments of
        // encode.
        String rand = String.format(Locale.US, "%08X", random.nextInt());
        PacketEncoder encoder = new PacketEncoder(key.doorId, key.keyCode, key.validity >= 4);
        return encoder.encode(rand, timeFlag, key.keyId, key.pairKey, rand, networkTime);
    }

    /** 返回回复的状态字符，回复为空时返回空串 */
    public String parseResponse(byte[] response, MDVirtualKey key) {
        // Cleared first so a null or empty reply cannot leave an earlier "0" making isOpenSuccess
        // true.
        lastStatus = "";
        if (response != null && response.length > 0) {
            // Decoded with the platform default charset and trimmed, so " 0OK" yields "0" and an
            // all-whitespace reply yields "".
            String text = new String(response).trim();
            if (CommonUtil.isNotEmpty(text)) {
                lastStatus = text.substring(0, 1);
            }
        }
        return lastStatus;
    }

    /** 最近一次解析的回复是否为开门成功 */
    public boolean isOpenSuccess() {
        return "0".equals(lastStatus);
    }

    public static String toHexString(byte[] data) {
        return CommonUtil.toHexString(data);
    }
}
