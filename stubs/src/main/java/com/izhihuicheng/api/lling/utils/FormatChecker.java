/* Stand-in for the Lingling (令令) door-access SDK (not served by any registry): checks that a decrypted key is a JSON object. */
package com.izhihuicheng.api.lling.utils;

public class FormatChecker {

    /**
     * @return 字符串是否为一个 JSON 对象
     */
    public static boolean isValid(String keyString) {
        return JsonHelper.isValid(keyString);
    }
}
