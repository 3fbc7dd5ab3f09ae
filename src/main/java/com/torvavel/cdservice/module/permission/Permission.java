/*
 * One permission request, configured by chained setters and started by send. send either reports
 * all-granted at once, or asks for only the missing permissions, optionally first handing a
 * Rationale to the listener. Results always arrive at the host's onRequestPermissionsResult, from
 * the system or from deliverResult, and the host passes them to AndPermission for dispatch. The
 * target must be an Activity or a support Fragment, since the helpers cast to one or the other.
 */
package com.torvavel.cdservice.module.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次权限申请。通过 {@link AndPermission#with} 创建，设置权限、请求码和说明回调后发起申请，
 * 结果回到宿主（Activity 或 Fragment）的 onRequestPermissionsResult，再交给
 * {@link AndPermission#onRequestPermissionsResult} 分发。
 */
public class Permission {

    /**
     * Either an Activity or a support Fragment; any other type fails with ClassCastException when
     * the request is sent.
     */
    private final Object target;
    /**
     * An empty default makes send report an empty all-granted result if no permissions are set.
     */
    private String[] permissions = new String[0];
    /**
     * Stays 0 unless set, and is passed unchanged to the system and to the host.
     */
    private int requestCode;
    private RationaleListener rationaleListener;

    Permission(Object target) {
        this.target = target;
    }

    /**
     * 设置要申请的权限。
     */
    public Permission permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * 设置请求码，结果回调中原样带回。
     */
    public Permission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * 用户曾拒绝过时，先回调此监听向用户说明，再由 {@link Rationale} 决定是否继续。
     */
    public Permission rationale(RationaleListener listener) {
        this.rationaleListener = listener;
        return this;
    }

    /**
     * 发起申请。已全部授予时直接以授予结果回调宿主。
     */
    public void send() {
        Context context = getContext();
        // In the fast path the host's result callback runs synchronously inside send, before it
        // returns, with every entry GRANTED.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || AndPermission.hasPermission(context, permissions)) {
            int[] grantResults = new int[permissions.length];
            for (int i = 0; i < grantResults.length; i++) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            deliverResult(grantResults);
            return;
        }
        List<String> denied = new ArrayList<>();
        // Only missing permissions are requested. For [CAMERA, STORAGE] with CAMERA already held,
        // the system sees only [STORAGE], so a system result covers that subset, while
        // deliverResult reports the full list.
        for (String permission : permissions) {
            if (!AndPermission.hasPermission(context, new String[]{permission})) {
                denied.add(permission);
            }
        }
        final String[] deniedArray = denied.toArray(new String[denied.size()]);
        boolean showRationale = false;
        // One permission needing an explanation is enough to show the rationale for the whole
        // request.
        for (String permission : deniedArray) {
            if (shouldShowRationale(permission)) {
                showRationale = true;
                break;
            }
        }
        // With no rationale listener, the request goes straight to the system even if an
        // explanation is due.
        if (showRationale && rationaleListener != null) {
            rationaleListener.showRequestPermissionRationale(requestCode, new Rationale() {
                @Override
                public void cancel() {
                    // Cancelling asks no question: it reports the current state of every
                    // permission, and since at least one is still missing the dispatcher calls
                    // onFailed.
                    int[] grantResults = new int[permissions.length];
                    Context ctx = getContext();
                    for (int i = 0; i < permissions.length; i++) {
                        grantResults[i] = AndPermission.hasPermission(ctx, new String[]{permissions[i]})
                                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                    }
                    deliverResult(grantResults);
                }

                @Override
                public void resume() {
                    // Resuming asks only for the permissions that were missing when send ran.
                    requestPermissions(deniedArray);
                }
            });
        } else {
            requestPermissions(deniedArray);
        }
    }

    private Context getContext() {
        if (target instanceof Fragment) {
            // getActivity returns null while the fragment is not attached, so requests should be
            // sent from an attached fragment.
            return ((Fragment) target).getActivity();
        }
        return (Context) target;
    }

    private boolean shouldShowRationale(String permission) {
        if (target instanceof Fragment) {
            return ((Fragment) target).shouldShowRequestPermissionRationale(permission);
        }
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) target, permission);
    }

    private void requestPermissions(String[] toRequest) {
        if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(toRequest, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) target, toRequest, requestCode);
        }
    }

    /**
     * 不经系统弹窗时，按系统回调的方式把结果交给宿主。
     */
    private void deliverResult(int[] grantResults) {
        // Fragments receive the result directly. An Activity that does not implement
        // OnRequestPermissionsResultCallback receives nothing from this path.
        if (target instanceof Fragment) {
            ((Fragment) target).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (target instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
            ((ActivityCompat.OnRequestPermissionsResultCallback) target)
                    .onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
