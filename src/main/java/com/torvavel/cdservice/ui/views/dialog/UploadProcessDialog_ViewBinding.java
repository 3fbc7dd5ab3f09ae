/*
 * ButterKnife binding for UploadProcessDialog. The constructor looks up the two required views by
 * id and stores them in the dialog's fields. unbind clears those fields and the target.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.loading.AVLoadingIndicatorView;

public class UploadProcessDialog_ViewBinding<T extends UploadProcessDialog> implements Unbinder {
  protected T target;

  public UploadProcessDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.mUploadMessage = Utils.findRequiredViewAsType(source, R.id.tv_upload_message, "field 'mUploadMessage'", TextView.class);
    target.mUploadProgress = Utils.findRequiredViewAsType(source, R.id.tv_upload_progress, "field 'mUploadProgress'",
        AVLoadingIndicatorView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUploadMessage = null;
    target.mUploadProgress = null;

    this.target = null;
  }
}
