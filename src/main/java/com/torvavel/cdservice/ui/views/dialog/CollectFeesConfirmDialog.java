/*
 * Shows a confirmation dialog on a rounded white background with one rounded confirm button, built
 * once in the constructor. Tapping the button calls the OnConfirmCallbark if one is set but does
 * not close the dialog, so the callback or caller must call dismiss.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.RoundRectDrawable;

public class CollectFeesConfirmDialog implements View.OnClickListener{
	private Context context;
	private OnConfirmCallbark callback;
	
	private Dialog dialog;
	
	public CollectFeesConfirmDialog(Context context) {
		this.context = context;
		createDialog();
	}
	
	private void createDialog() {
		dialog = new Dialog(context, R.style.my_dialog);
		View root = View.inflate(context, R.layout.dialog_collect_fees_confirm, null);
		root.setBackgroundDrawable(new RoundRectDrawable(Color.WHITE, 10.0F));
		root.findViewById(R.id.but_confirm).setBackgroundDrawable(new RoundRectDrawable(Color.rgb(239, 130, 0), 10.0F));
		root.findViewById(R.id.but_confirm).setOnClickListener(this);
		dialog.setContentView(root);
	}
	
	public void dismiss() {
		if (dialog != null && dialog.isShowing()){ 
			dialog.dismiss();
		}
	}
	
	public void setCallback(OnConfirmCallbark cb) {
		callback = cb;
	}
	
	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}
	
	public interface OnConfirmCallbark {
		public void onConfirm();
	}

	@Override
	public void onClick(View v) {
		// The class is its own click listener, so the id check routes only the confirm button to
		// the callback.
		if (v.getId() == R.id.but_confirm) {
			if (callback != null) {
				callback.onConfirm();
			}
		}
	}
}
