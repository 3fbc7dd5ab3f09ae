/*
 * Static helpers shared across screens: runtime permission checks and one-shot requests over
 * several permission arrays, regex checks for ID-card and phone strings, display formatting for
 * counts and amounts, lenient parsing, status-bar height and package version lookups. Each
 * validator rejects null or empty input before matching. The version and parse helpers turn an
 * exception into a fixed default (0, "" or "0") rather than throwing.
 */
package com.torvavel.cdservice.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通用工具类
 * <p>
 * 环信账号即用户 id 的十进制字符串，{@link #getAccount(Long)} 与 {@link #getUserId(String)} 互为逆运算。
 */
public class CommonUtils {

    /**
     * Eleven digits, starting with 1 and with a second digit of 3–9: 13812345678 matches,
     * 12012345678 does not; PHONE_PATTERN below accepts any second digit.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
    /**
     * Each alternative carries its own ^ and $, so the whole string must be either 17 digits plus
     * a final digit or X/x, or exactly 15 digits; no checksum is computed.
     */
    private static final Pattern ID_CARD_PATTERN = Pattern.compile("^\\d{17}[0-9Xx]$|^\\d{15}$");

    private CommonUtils() {
    }

    /**
     * 所有权限组中的权限是否都已授予
     */
    public static boolean hasPermissions(Context context, String[]... permissionGroups) {
        // Returns false at the first permission not granted; with no groups, or only empty groups,
        // the loops never run and the result is true.
        for (String[] group : permissionGroups) {
            for (String permission : group) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 一次申请所有权限组中的权限，结果回调到 activity 的 onRequestPermissionsResult
     */
    public static void requestPermissions(Activity activity, int requestCode, String[]... permissionGroups) {
        // Groups are flattened in order into one array so a single system request covers them all;
        // a permission listed in two groups is passed twice.
        List<String> permissions = new ArrayList<>();
        for (String[] group : permissionGroups) {
            for (String permission : group) {
                permissions.add(permission);
            }
        }
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), requestCode);
    }

    /**
     * 18 位（末位可为 X）或 15 位身份证号
     */
    public static boolean isIdCard(String idCard) {
        return !TextUtils.isEmpty(idCard) && ID_CARD_PATTERN.matcher(idCard).matches();
    }

    /**
     * 1 开头、第二位为 3-9 的 11 位手机号
     */
    public static boolean isMobileNumber(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE_PATTERN.matcher(mobile).matches();
    }

    /**
     * 1 开头的 11 位号码
     */
    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * 以逗号连接的列表内容，null 返回空串
     */
    public static String listToString(List<String> list) {
        if (list == null) {
            return "";
        }
        return TextUtils.join(",", list);
    }

    /**
     * 字符串转 Long，无法解析时返回 0
     */
    public static Long toLong(String value) {
        try {
            // Any failure gives 0: a null value (trim throws), blank or non-numeric text, or a
            // number outside the long range. A real "0" and a bad input therefore look the same to
            // the caller.
            return Long.valueOf(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * 用户 id 对应的环信账号，id 为 null 时返回 null
     */
    public static String getAccount(Long userId) {
        return userId == null ? null : String.valueOf(userId);
    }

    /**
     * 计数显示：null 为 "0"，一万及以上显示为 "1.2万"
     */
    public static String formatCount(Long count) {
        if (count == null) {
            return "0";
        }
        // Example: 12345 / 10000 = 1.2345, cut down to one decimal as 1.2, giving "1.2万"; exactly
        // 10000 gives 1.0, stripped to "1万". Anything below 10000, negatives included, prints
        // unchanged.
        if (count >= 10000) {
            BigDecimal value = new BigDecimal(count).divide(new BigDecimal(10000), 1, BigDecimal.ROUND_DOWN);
            return value.stripTrailingZeros().toPlainString() + "万";
        }
        return String.valueOf(count);
    }

    /**
     * 数量显示：去掉小数末尾的 0，如 "12.50" 为 "12.5"，"3.00" 为 "3"；空值或非数字为 "0"
     */
    public static String formatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "0";
        }
        try {
            BigDecimal value = new BigDecimal(amount.trim());
            // Any zero, such as "0.00" or "-0", returns "0" directly instead of going through
            // stripTrailingZeros.
            if (value.signum() == 0) {
                return "0";
            }
            // toPlainString keeps exponent notation out of the result: "1200" strips to 1.2E+3 but
            // prints as "1200".
            return value.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /**
     * 状态栏高度（像素），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own status_bar_height dimen by name; getIdentifier returns 0
        // when it isn't found, which leads to the 0 result.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Flags 0 asks only for the basic package record, which is enough for versionName and
     * versionCode.
     */
    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * 当前应用版本号，取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 当前应用版本名，取不到时为空串
     */
    public static String getVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
