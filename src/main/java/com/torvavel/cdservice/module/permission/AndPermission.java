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

    private AndPermission() {
    }

    /**
     * 是否已拥有全部权限。6.0 以下安装即授予。
     */
    public static boolean hasPermission(Context context, String[] permissions) {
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

    /**
     * 同 {@link #hasPermission(Context, String[])}。
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        return hasPermission(context, permissions);
    }

    /**
     * 同 {@link #hasPermission(Context, String[])}。
     */
    public static boolean a(Context context, String[] permissions) {
        return hasPermission(context, permissions);
    }

    public static Permission with(Activity activity) {
        return new Permission(activity);
    }

    public static Permission with(Fragment fragment) {
        return new Permission(fragment);
    }

    /**
     * 同 {@link #with(Activity)}。
     */
    public static Permission a(Activity activity) {
        return with(activity);
    }

    /**
     * 同 {@link #with(Fragment)}。
     */
    public static Permission a(Fragment fragment) {
        return with(fragment);
    }

    /**
     * 权限说明对话框。
     */
    public static RationaleDialog rationaleDialog(Context context, Rationale rationale) {
        return new RationaleDialog(context, rationale);
    }

    /**
     * 同 {@link #rationaleDialog(Context, Rationale)}。
     */
    public static RationaleDialog createRationaleDialog(Context context, Rationale rationale) {
        return rationaleDialog(context, rationale);
    }

    /**
     * 同 {@link #rationaleDialog(Context, Rationale)}。
     */
    public static RationaleDialog a(Context context, Rationale rationale) {
        return rationaleDialog(context, rationale);
    }

    /**
     * 按授予结果把权限分成授予与拒绝两组，全部授予回调 onSucceed，否则回调 onFailed。
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, granted);
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    /**
     * 同 {@link #onRequestPermissionsResult(int, String[], int[], PermissionListener)}。
     */
    public static void a(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * 被拒绝的权限中是否有勾选了"不再询问"的（系统不再显示说明）。
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(Fragment fragment, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 同 {@link #hasAlwaysDeniedPermission(Fragment, List)}。
     */
    public static boolean a(Fragment fragment, List<String> deniedPermissions) {
        return hasAlwaysDeniedPermission(fragment, deniedPermissions);
    }

    /**
     * 引导去设置页的对话框，返回时宿主 onActivityResult 收到 requestCode。
     */
    public static SettingDialog defaultSettingDialog(Fragment fragment, int requestCode) {
        return new SettingDialog(fragment, requestCode);
    }

    /**
     * 同 {@link #defaultSettingDialog(Fragment, int)}。
     */
    public static SettingDialog a(Fragment fragment, int requestCode) {
        return defaultSettingDialog(fragment, requestCode);
    }

    /**
     * 打开设置页的请求，调用 {@link SettingDialog#start()} 直接跳转。
     */
    public static SettingDialog settingsRequest(Activity activity, int requestCode) {
        return new SettingDialog(activity, requestCode);
    }
}
