package com.torvavel.cdservice.ui.views.dialog.keyboard;

/**
 * Receives the keys of KeyBoardDialogFragment. The fragment calls onInputKey, onDeleteKey and
 * onHideKeyboard on its activity.
 */
public interface IKeyboardListener {

    /**
     * 输入了一个键的文字
     */
    void onInputKey(String key);

    /**
     * 按了删除键
     */
    void onDeleteKey();

    /**
     * 按了收起键盘
     */
    void onHideKeyboard();
}
