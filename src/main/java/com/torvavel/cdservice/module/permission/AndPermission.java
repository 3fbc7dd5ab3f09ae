/*
 * Static entry points for runtime permissions. with() starts a Permission request; the host then
 * forwards its onRequestPermissionsResult to the dispatcher here, which calls onSucceed or
 * onFailed. After a failure, hasAlwaysDeniedPermission tells whether the system will no longer
 * ask, and defaultSettingDialog can then send the user to the app's settings page. rationaleDialog
 * wraps a Rationale in a confirm/cancel prompt.
 */
package com.torvavel.cdservice.module.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限入口：检查、申请、分发结果、说明与设置对话框。
 */
public class AndPermission {

    /**
     * Only static methods; no instances.
     */
    private AndPermission() {
    }

    /**
     * 是否已拥有全部权限。6.0 以下安装即授予。
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        // Below API 23 the answer is true without any check. An empty array also returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Permission with(Activity activity) {
        return new Permission(activity);
    }

    public static Permission with(Fragment fragment) {
        return new Permission(fragment);
    }

    /**
     * 权限说明对话框。
     */
    public static RationaleDialog rationaleDialog(Context context, Rationale rationale) {
        return new RationaleDialog(context, rationale);
    }

    /**
     * 按授予结果把权限分成授予与拒绝两组，全部授予回调 onSucceed，否则回调 onFailed。
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is indexed in step with permissions. When both arrays are empty, denied
        // stays empty and the listener gets onSucceed with an empty list.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Example: [CAMERA, LOCATION] with results [GRANTED, DENIED] calls onFailed with
        // [LOCATION]; the granted list is not passed on in that case.
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    /**
     * 被拒绝的权限中是否有勾选了"不再询问"的（系统不再显示说明）。
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        // The system also returns false for a permission never requested, so call this only with
        // permissions just reported as denied. An empty list returns false.
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test through the support Fragment, for requests sent from a fragment.
     */
    public static boolean hasAlwaysDeniedPermission(Fragment fragment, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 引导去设置页的对话框（{@link SettingDialog#show()} 弹提示，{@link SettingDialog#start()} 直接跳转），
     * 返回时宿主 onActivityResult 收到 requestCode。
     */
    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
        // requestCode comes back in the host's onActivityResult when the user returns from
        // settings.
        return new SettingDialog(activity, requestCode);
    }

    public static SettingDialog defaultSettingDialog(Fragment fragment, int requestCode) {
        return new SettingDialog(fragment, requestCode);
    }
}
