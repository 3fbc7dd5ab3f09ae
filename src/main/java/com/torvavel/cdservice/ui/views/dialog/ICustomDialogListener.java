package com.torvavel.cdservice.ui.views.dialog;

/**
 * 自定义对话框监听器
 *
 */
public interface ICustomDialogListener {

    /**
     * 响应选择Item被点击事件
     */
    void onListItemSelected(String value, int target);
}
