/*
 * InputFilter for money fields. On each edit it builds the text the field would then hold. It
 * rejects the edit by returning "" when that text is not digits with at most one point and two
 * decimals, or when the value exceeds the maximum. Returning null accepts the edit as typed.
 */
package com.torvavel.cdservice.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.math.BigDecimal;

/**
 * 金额输入过滤器：只接受数字和一个小数点，最多两位小数，且金额不超过上限
 */
public class CrashFilter implements InputFilter {

    private static final int DECIMAL_DIGITS = 2;

    private final BigDecimal maxValue;

    /**
     * @param maxValue 可输入的最大金额
     */
    public CrashFilter(int maxValue) {
        this.maxValue = new BigDecimal(maxValue);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text before the edit, the inserted text and the text after the replaced range; e.g.
        // dest "12.3" with "4" typed at the end gives "12.34".
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (!result.matches("\\d*(\\.\\d{0," + DECIMAL_DIGITS + "})?")) {
            return "";
        }
        // 以 "." 开头时按 "0." 计算
        String number = result.startsWith(".") ? "0" + result : result;
        // A trailing point such as "5." is dropped so BigDecimal can parse the text; a lone "."
        // becomes "0." and then "0".
        if (number.endsWith(".")) {
            number = number.substring(0, number.length() - 1);
        }
        if (new BigDecimal(number).compareTo(maxValue) > 0) {
            return "";
        }
        return null;
    }
}
