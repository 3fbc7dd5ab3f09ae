/*
 * Full-screen camera with a watermark overlay, driven through the CameraSetupManager singleton.
 * The preview surface controls the camera's lifetime: the first surfaceCreated starts the camera,
 * onPause stops and closes it, and onResume restarts it if the surface still exists. Otherwise
 * onResume registers for surface callbacks and waits. The shutter passes the watermark view to
 * takePhoto; the resulting preview comes back as request 34, and an OK result is forwarded to this
 * activity's caller. A flash-mode radio group sets the flash and the button icon, and hides itself
 * through handler message 1 after 5 s without use.
 */
package com.torvavel.cdservice.module.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.beans.WaterMarkBean;
import com.torvavel.cdservice.utils.SPUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.lang.ref.WeakReference;

public class WaterMarkCameraActivity extends BaseActivity implements SurfaceHolder.Callback, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.view_water_mark)
    WaterMarkView viewWaterMark;
    @BindView(R.id.sfv_camera_view)
    SurfaceView mSurfaceView;
    @BindView(R.id.focus_view)
    View mFocusView;
    @BindView(R.id.ib_takePic)
    ImageButton mTakePic;
    @BindView(R.id.ib_turn_camera)
    ImageButton mTurnCamera;

    @BindView(R.id.ib_flash_light)
    ImageButton mFlashLight;
    @BindView(R.id.rg_flash_light_mode_group)
    RadioGroup mFlashLightModeGroup;
    @BindView(R.id.rb_flash_light_auto)
    RadioButton mFlashLightAuto;
    @BindView(R.id.rb_flash_light_open)
    RadioButton mFlashLightOpen;
    @BindView(R.id.rb_flash_light_close)
    RadioButton mFlashLightClose;
    @BindView(R.id.ib_cancel)
    ImageButton mCancel;
    @BindView(R.id.rl_bottom_take_photo_bar)
    RelativeLayout mPictureLayout;

    private MyHandler handler;
    /**
     * True from surfaceCreated until surfaceDestroyed. It decides whether onResume can start the
     * camera directly, and it blocks camera switching without a surface.
     */
    private boolean cameraStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_water_mark_camera;
    }

    private void initView() {
        ButterKnife.bind(this);
        initFlashLightMode();
        loadWaterMark();
    }

    private void initData() {
        cameraStarted = false;
        handler = new MyHandler(this);
    }

    /**
     * If initPreview throws, a toast is shown and startPreview is skipped.
     */
    private void startCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraSetupManager.getInstance().initPreview(surfaceHolder);
        } catch (Exception e) {
            ToastUtils.showToast(R.string.camera_init_fail);
            return;
        }
        CameraSetupManager.getInstance().startPreview();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Registers this activity for surface callbacks; the camera then starts from surfaceCreated,
     * not here.
     */
    private void setupSurface(SurfaceHolder surfaceHolder) {
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        mSurfaceView.setFocusable(true);
        mSurfaceView.setBackgroundColor(40);
        mSurfaceView.getHolder().addCallback(this);
    }

    /**
     * Autofocus is delayed 100 ms after each surface change.
     */
    private void autoFocusDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CameraSetupManager.getInstance().autoFocus();
            }
        }, 100);
    }

    // hides the flash mode selector after five seconds without interaction
    private void resetHideTimer() {
        if (handler != null) {
            // Removing the pending message first restarts the countdown. Example: touches at 0 s
            // and 3 s hide the group at 8 s, not 5 s.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Any stored value other than "on" or "off" falls back to auto. The radio button is checked
     * before the listener is attached, so restoring the mode does not call the flash setters or
     * start the hide timer.
     */
    private void initFlashLightMode() {
        String mode = SPUtils.getInstance().getString("flash_light_mode", "auto");
        RadioButton groupButton;
        if ("on".equals(mode)) {
            groupButton = mFlashLightOpen;
            mFlashLight.setImageResource(R.drawable.ic_shanguang_dakai_nor);
        } else if ("off".equals(mode)) {
            groupButton = mFlashLightClose;
            mFlashLight.setImageResource(R.drawable.ic_shanguang_guanbi_nor);
        } else {
            groupButton = mFlashLightAuto;
            mFlashLight.setImageResource(R.drawable.ic_shanguang_zidong_nor);
        }
        groupButton.setChecked(true);
        mFlashLightModeGroup.setOnCheckedChangeListener(this);
    }

    private void loadWaterMark() {
        WaterMarkBean waterMarkBean = getIntent().getParcelableExtra("water_mark");
        viewWaterMark.setWaterMark(waterMarkBean);
    }

    private void toggleFlashLightGroup() {
        resetHideTimer();
        int visible = mFlashLightModeGroup.getVisibility();
        mFlashLightModeGroup.setVisibility((visible == View.VISIBLE) ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns false so the event still reaches the view's click handling, which triggers focusAt
     * as well.
     */
    @OnTouch(R.id.sfv_camera_view)
    public boolean focusCamera(MotionEvent event) {
        CameraSetupManager.getInstance().onTouchEvent(event);
        return false;
    }

    /**
     * The bottom bar is registered for clicks but matches no case, so tapping it does nothing.
     */
    @OnClick({R.id.sfv_camera_view, R.id.ib_takePic, R.id.ib_cancel, R.id.ib_turn_camera, R.id.ib_flash_light, R.id.rl_bottom_take_photo_bar})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.ib_turn_camera:
                if (cameraStarted) {
                    SurfaceHolder holder = mSurfaceView.getHolder();
                    CameraSetupManager.getInstance().switchCamera(holder);
                }
                break;
            case R.id.ib_takePic:
                CameraSetupManager.getInstance().takePhoto(viewWaterMark);
                break;
            case R.id.ib_flash_light:
                toggleFlashLightGroup();
                break;
            case R.id.ib_cancel:
                finish();
                break;
            case R.id.sfv_camera_view:
                CameraSetupManager.getInstance().focusAt(mFocusView);
                break;
        }
    }

    /**
     * Non-OK results, such as a cancelled preview, keep the camera screen open. For request 34,
     * the preview's data carrying "image_url" is passed to this activity's caller and the screen
     * closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 34:
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * On the first resume no surface exists yet, so only callbacks are set up. After a pause with
     * the surface intact, the camera is reopened directly.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = mSurfaceView.getHolder();
        if (cameraStarted) {
            startCamera(holder);
        } else {
            setupSurface(holder);
        }
    }

    /**
     * The camera is closed on every pause; onResume or surfaceCreated reopens it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        CameraSetupManager.getInstance().stopPreview();
        CameraSetupManager.getInstance().closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraSetupManager.getInstance().resetCameraId();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The flag prevents a second start when onResume has already started the camera.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (!cameraStarted) {
            cameraStarted = true;
            startCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        autoFocusDelayed();
    }

    /**
     * Clearing the flag makes the next onResume wait for a new surfaceCreated.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        cameraStarted = false;
    }

    /**
     * Each selection updates both the camera flash and the button icon, then restarts the 5 s hide
     * timer.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_flash_light_auto:
                CameraSetupManager.getInstance().setFlashAuto();
                mFlashLight.setImageResource(R.drawable.ic_shanguang_zidong_nor);
                break;
            case R.id.rb_flash_light_open:
                CameraSetupManager.getInstance().setFlashOn();
                mFlashLight.setImageResource(R.drawable.ic_shanguang_dakai_nor);
                break;
            case R.id.rb_flash_light_close:
                CameraSetupManager.getInstance().setFlashOff();
                mFlashLight.setImageResource(R.drawable.ic_shanguang_guanbi_nor);
                break;
        }
        resetHideTimer();
    }

    /**
     * Holds the activity weakly so a pending hide message does not keep it alive; message 1 hides
     * the flash mode group.
     */
    private static class MyHandler extends Handler {
        WeakReference<WaterMarkCameraActivity> activityRef;

        MyHandler(WaterMarkCameraActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WaterMarkCameraActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.mFlashLightModeGroup.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
