/*
 * Wraps a Dialog showing a custom layout on a transparent window; showDialog and hideDialog check
 * isShowing first, so repeated calls do nothing extra.
 */
package com.torvavel.cdservice.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.torvavel.cdservice.R;

/**
 * 加载进度对话框：透明窗口中间显示一个转圈进度和“加载中”文字。点击外部不会关闭，返回键可以关闭。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_loading_dialog);
        Window window = getWindow();
        if (window != null) {
            // The rounded dark panel comes from the layout; the window itself stays transparent.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Cancelable stays at its default, so the back key still closes it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 显示对话框，已显示时不做任何事
     */
    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    /**
     * 隐藏对话框，未显示时不做任何事
     */
    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
