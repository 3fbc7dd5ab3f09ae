/*
 * Wraps one ProgressDialog per instance. The dialog stays up until dismissed and takes its message
 * from string resources.
 */
package com.torvavel.cdservice.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 提交数据时的进度对话框
 */
public class ProgressUtils {

    private final ProgressDialog dialog;

    public ProgressUtils(Context context) {
        dialog = new ProgressDialog(context);
        // Touches outside the dialog never close it. Whether the back key cancels it is left to
        // setCancelable.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setMessage(int resId) {
        dialog.setMessage(dialog.getContext().getString(resId));
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * 显示带提示文字的进度对话框
     */
    public void show(int resId) {
        setMessage(resId);
        // Calling show again while the dialog is visible only replaces the message.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
