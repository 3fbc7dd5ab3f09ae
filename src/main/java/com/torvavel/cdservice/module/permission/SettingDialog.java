/*
 * Sends the user to this app's system details page, either after a non-cancelable prompt (show) or
 * at once (start). The page is opened with startActivityForResult from the same Activity or
 * Fragment that was passed in, so that host's onActivityResult receives the request code on
 * return.
 */
package com.torvavel.cdservice.module.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.torvavel.cdservice.R;

/**
 * 权限被永久拒绝后引导用户去应用设置页。从设置页返回时宿主的 onActivityResult 收到请求码。
 */
public class SettingDialog {

    private final Object target;
    private final int requestCode;

    /**
     * Package-private, so instances come from AndPermission.defaultSettingDialog.
     */
    SettingDialog(Object target, int requestCode) {
        this.target = target;
        this.requestCode = requestCode;
    }

    /**
     * 弹出提示，确定后打开应用设置页。
     */
    public void show() {
        // The negative button only dismisses: it starts nothing, so onActivityResult is not called
        // in that case.
        new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(R.string.permission_setting_title)
                .setMessage(R.string.permission_setting_message)
                .setPositiveButton(R.string.permission_go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        start();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * 直接打开应用设置页。
     */
    public void start() {
        Context context = getContext();
        // A "package:" URI with this app's package name selects this app's details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // A Fragment launches the page itself so the result comes back to the fragment instead of
        // its activity.
        if (target instanceof Fragment) {
            ((Fragment) target).startActivityForResult(intent, requestCode);
        } else {
            ((Activity) target).startActivityForResult(intent, requestCode);
        }
    }

    private Context getContext() {
        if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        }
        return (Context) target;
    }
}
