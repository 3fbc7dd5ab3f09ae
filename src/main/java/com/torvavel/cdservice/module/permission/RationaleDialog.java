/*
 * Non-cancelable confirm/cancel prompt that passes the user's choice to a Rationale: confirm calls
 * resume and cancel calls cancel. It is built through AndPermission.rationaleDialog; the title and
 * message are set by chained calls before show.
 */
package com.torvavel.cdservice.module.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torvavel.cdservice.R;

/**
 * 权限说明对话框。确定继续申请，取消放弃申请。
 */
public class RationaleDialog {

    private final AlertDialog.Builder builder;

    /**
     * Package-private, so instances come from AndPermission.rationaleDialog.
     */
    RationaleDialog(Context context, final Rationale rationale) {
        builder = new AlertDialog.Builder(context);
        // Back and outside taps do not dismiss it, so the Rationale always ends in resume or
        // cancel.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rationale.resume();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rationale.cancel();
            }
        });
    }

    /**
     * Title and message must be set before show, because show builds the dialog from the builder's
     * current state.
     */
    public RationaleDialog setTitle(int titleRes) {
        builder.setTitle(titleRes);
        return this;
    }

    public RationaleDialog setMessage(int messageRes) {
        builder.setMessage(messageRes);
        return this;
    }

    /**
     * Each call builds and shows a new dialog from the same builder.
     */
    public void show() {
        builder.show();
    }
}
