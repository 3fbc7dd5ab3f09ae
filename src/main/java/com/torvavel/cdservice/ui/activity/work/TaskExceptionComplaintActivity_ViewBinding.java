/*
 * Connects TaskExceptionComplaintActivity's annotated fields to views in the given source and
 * routes upload-button clicks to clickUpload; unbind clears these links.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.PhotoSelectView;

public class TaskExceptionComplaintActivity_ViewBinding<T extends TaskExceptionComplaintActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View uploadTaskView;

  public TaskExceptionComplaintActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTaskUploadContent = Utils.findRequiredViewAsType(source, R.id.et_task_upload_content, "field 'mTaskUploadContent'", EditText.class);
    target.mSelectPhotos = Utils.findRequiredViewAsType(source, R.id.psv_select_photos, "field 'mSelectPhotos'", PhotoSelectView.class);
    // A single lookup serves both the mUploadTask field and the click handler, so the view is cast
    // separately below.
    view = Utils.findRequiredView(source, R.id.btn_upload_task, "field 'mUploadTask' and method 'clickUpload'");
    target.mUploadTask = Utils.castView(view, R.id.btn_upload_task, "field 'mUploadTask'", Button.class);
    uploadTaskView = view;
    // The debouncing listener forwards each accepted click to the activity's clickUpload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUpload(v);
      }
    });
    target.mScanCodeLocation = Utils.findRequiredViewAsType(source, R.id.tv_scan_code_location, "field 'mScanCodeLocation'", TextView.class);
    target.mConfirmUploadTips = Utils.findRequiredViewAsType(source, R.id.tv_confirm_upload_tips, "field 'mConfirmUploadTips'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTaskUploadContent = null;
    target.mSelectPhotos = null;
    target.mUploadTask = null;
    target.mScanCodeLocation = null;
    target.mConfirmUploadTips = null;

    // Removing the listener stops the button from calling back into an activity that has been
    // unbound.
    uploadTaskView.setOnClickListener(null);
    uploadTaskView = null;

    this.target = null;
  }
}
