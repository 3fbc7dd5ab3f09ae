package com.torvavel.cdservice.ui.views.dialog;

/**
 * SimpleDialog Cancel Callback Listener(SimpleDialogFragment cancel callback)
 */
public interface ISimpleDialogCancelListener {
	/**
	 * Called when the dialog is cancelled.
	 */
	void onDialogCancel(int callerId);
}
