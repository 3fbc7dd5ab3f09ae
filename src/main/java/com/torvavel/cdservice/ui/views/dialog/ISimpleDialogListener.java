package com.torvavel.cdservice.ui.views.dialog;

/**
 * SimpleDialog Callback Listener(SimpleDialogFragment callback)
 */
public interface ISimpleDialogListener {
	/**
	 * Called when the <strong> positive button</strong> is clicked.
	 */
	void onPositiveClick(int requestCode);

	/**
	 * Called when the <strong> negative button</strong> is clicked.
	 */
	void onNegativeClick(int requestCode);

}
