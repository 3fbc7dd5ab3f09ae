package com.torvavel.cdservice.module.permission;

import java.util.List;

/**
 * 权限申请结果回调，由 {@link AndPermission#onRequestPermissionsResult} 分发。
 */
public interface PermissionListener {

    /**
     * 请求的权限全部授予。
     *
     * @param requestCode        请求码
     * @param grantedPermissions 已授予的权限
     */
    void onSucceed(int requestCode, List<String> grantedPermissions);

    /**
     * 至少一个权限被拒绝。
     *
     * @param requestCode       请求码
     * @param deniedPermissions 被拒绝的权限
     */
    void onFailed(int requestCode, List<String> deniedPermissions);
}
