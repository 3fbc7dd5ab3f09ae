/*
 * Binds the watermark camera activity's views to its fields and sends their events to it: every
 * clickable view calls target.onclick, and touches on the camera surface go to target.focusCamera.
 * The constructor looks up each view by id in the given root view and casts it to the field's
 * type. It also keeps the six views that got listeners, so unbind can remove those listeners.
 * Build it once per activity and root view, then call unbind once. A second unbind throws.
 */
package com.torvavel.cdservice.module.camera;

import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class WaterMarkCameraActivity_ViewBinding<T extends WaterMarkCameraActivity> implements Unbinder {
  protected T target;
  /**
   * These six fields exist only so unbind can detach the listeners. Views that are bound without a
   * listener are not kept here.
   */
  private View sfvView;
  private View ibTakePic;
  private View ibCancel;
  private View ibTurnCamera;
  private View ibFlashLight;
  private View rlBottomTakePhotoBar;

  public WaterMarkCameraActivity_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    // findRequiredView throws if the id is missing from the root view. The quoted text names the
    // field and methods in that error message.
    view = Utils.findRequiredView(source, R.id.sfv_camera_view, "field 'mSurfaceView', method 'onclick', and method 'focusCamera'");
    target.mSurfaceView = Utils.castView(view, R.id.sfv_camera_view, "field 'mSurfaceView'", SurfaceView.class);
    sfvView = view;
    // Butter Knife's DebouncingOnClickListener drops a click that arrives before the re-enable
    // posted by the previous click has run on the main thread. This guards against double taps
    // across all these buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    // Returning focusCamera's result decides whether the touch is consumed. If it returns true,
    // the view's own touch handling is skipped, so the click listener above does not fire for that
    // gesture.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.focusCamera(event);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_takePic, "field 'mTakePic' and method 'onclick'");
    target.mTakePic = Utils.castView(view, R.id.ib_takePic, "field 'mTakePic'", ImageButton.class);
    ibTakePic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_cancel, "field 'mCancel' and method 'onclick'");
    target.mCancel = Utils.castView(view, R.id.ib_cancel, "field 'mCancel'", ImageButton.class);
    ibCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_turn_camera, "field 'mTurnCamera' and method 'onclick'");
    target.mTurnCamera = Utils.castView(view, R.id.ib_turn_camera, "field 'mTurnCamera'", ImageButton.class);
    ibTurnCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    // The watermark view, radio buttons, radio group and focus view get no listener. They are
    // assigned straight to the target and are not kept in this binding.
    target.viewWaterMark = Utils.findRequiredViewAsType(source, R.id.view_water_mark, "field 'viewWaterMark'", WaterMarkView.class);
    view = Utils.findRequiredView(source, R.id.ib_flash_light, "field 'mFlashLight' and method 'onclick'");
    target.mFlashLight = Utils.castView(view, R.id.ib_flash_light, "field 'mFlashLight'", ImageButton.class);
    ibFlashLight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.mFlashLightOpen = Utils.findRequiredViewAsType(source, R.id.rb_flash_light_open, "field 'mFlashLightOpen'", RadioButton.class);
    target.mFlashLightAuto = Utils.findRequiredViewAsType(source, R.id.rb_flash_light_auto, "field 'mFlashLightAuto'", RadioButton.class);
    target.mFlashLightClose = Utils.findRequiredViewAsType(source, R.id.rb_flash_light_close, "field 'mFlashLightClose'", RadioButton.class);
    target.mFlashLightModeGroup = Utils.findRequiredViewAsType(source, R.id.rg_flash_light_mode_group, "field 'mFlashLightModeGroup'", RadioGroup.class);
    // mFocusView is bound as a plain View, so there is no cast and no type check.
    target.mFocusView = Utils.findRequiredView(source, R.id.focus_view, "field 'mFocusView'");
    view = Utils.findRequiredView(source, R.id.rl_bottom_take_photo_bar, "field 'mPictureLayout' and method 'onclick'");
    target.mPictureLayout = Utils.castView(view, R.id.rl_bottom_take_photo_bar, "field 'mPictureLayout'", RelativeLayout.class);
    rlBottomTakePhotoBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran. Calling it again is treated as an error rather than
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSurfaceView = null;
    target.mTakePic = null;
    target.mCancel = null;
    target.mTurnCamera = null;
    target.viewWaterMark = null;
    target.mFlashLight = null;
    target.mFlashLightOpen = null;
    target.mFlashLightAuto = null;
    target.mFlashLightClose = null;
    target.mFlashLightModeGroup = null;
    target.mFocusView = null;
    target.mPictureLayout = null;

    // The surface view has both a click and a touch listener, so both must be cleared.
    sfvView.setOnClickListener(null);
    sfvView.setOnTouchListener(null);
    sfvView = null;
    ibTakePic.setOnClickListener(null);
    ibTakePic = null;
    ibCancel.setOnClickListener(null);
    ibCancel = null;
    ibTurnCamera.setOnClickListener(null);
    ibTurnCamera = null;
    ibFlashLight.setOnClickListener(null);
    ibFlashLight = null;
    rlBottomTakePhotoBar.setOnClickListener(null);
    rlBottomTakePhotoBar = null;

    // Target is cleared last. This makes any later unbind call hit the check above.
    this.target = null;
  }
}
