package com.torvavel.cdservice.ui.views.dialog.keyboard;

/**
 * Receives the keys of KeyBoardDialogFragment. The fragment calls onInputKey, onDeleteKey and
 * onHideKeyboard on its activity.
 * <p>
 * Screens name these callbacks in one of two ways: onInputKey/onDeleteKey/onHideKeyboard or
 * inputChar/deleteChar/dismissKeyboard. All are default methods; the first set forwards to the
 * second, so an implementer overrides whichever set it uses.
 */
public interface IKeyboardListener {

    /**
     * 输入了一个键的文字
     */
    default void onInputKey(String key) {
        inputChar(key);
    }

    /**
     * 按了删除键
     */
    default void onDeleteKey() {
        deleteChar();
    }

    /**
     * 按了收起键盘
     */
    default void onHideKeyboard() {
        dismissKeyboard();
    }

    /**
     * Same as onInputKey.
     */
    default void inputChar(String text) {
    }

    /**
     * Same as onDeleteKey.
     */
    default void deleteChar() {
    }

    /**
     * Same as onHideKeyboard.
     */
    default void dismissKeyboard() {
    }
}
