/* Stand-in for the Easemob (环信) chat SDK 2.x (not served by any registry): error codes passed to callbacks and connection listeners. */
package com.easemob;

/**
 * 错误码。
 */
public class EMError {

    /** 当前账号在其他设备登录 */
    public static final int CONNECTION_CONFLICT = -1014;

    /** 当前账号已被服务器删除 */
    public static final int USER_REMOVED = -1023;

    /** 未登录 */
    public static final int UNAUTHORIZED = -1001;

    /** 账号或密码为空 */
    public static final int INVALID_PASSWORD_USERNAME = -1005;
}
