/*
 * Callback that receives a result code and a typed result value.
 */
package com.torvavel.cdservice.ui.views.dialog;

public interface DialogListener<T> {
    void onResult(int code,T data);
}
