/*
 * Shows, hides and detects the soft keyboard using the input method service and the window's
 * visible frame.
 */
package com.torvavel.cdservice.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    private static InputMethodManager getManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 让 view 获得焦点并弹出软键盘
     */
    public static void showSoftInput(Context context, View view) {
        // Focus is forced first because showSoftInput acts on the focused view.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        getManager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 收起 view 所在窗口的软键盘
     */
    public static void hideSoftInput(Context context, View view) {
        // Only the window token is used, so any attached view in the window will do. A detached
        // view has a null token.
        getManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 软键盘是否显示：窗口可见区域比根布局矮出三分之一以上即视为键盘弹出
     */
    public static boolean isKeyboardShown(Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = rootView.getHeight();
        // Example: a root of 1920 px with a visible bottom of 1000 gives 920 > 640, so the
        // keyboard counts as shown. A smaller gap, such as one left by a navigation bar, stays
        // under a third.
        return rootHeight - visible.bottom > rootHeight / 3;
    }
}
