/*
 * The manager is a double-checked singleton that keeps the open Camera, the current camera id and
 * the touch state between calls. initPreview opens the camera and throws if that fails, while
 * switchCamera opens it through startCamera, which only logs a failure. Both paths run
 * configureParameters on the newly opened camera. onTouchEvent records the last touch point, which
 * focusAt uses for the metering area and to place the focus indicator. It also turns two-finger
 * spreading into adjustZoom steps. The flash mode is saved in preferences under
 * "flash_light_mode", and every configuration applies it again.
 */
package com.torvavel.cdservice.module.camera;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.SPUtils;
import com.torvavel.cdservice.utils.ScreenUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Drives one android.hardware.Camera for a portrait preview. It handles size choice, flash, focus,
 * metering and pinch zoom. The chosen preview and picture sizes are cached until releaseCamera() or
 * closeCamera().
 */
public class CameraSetupManager {

    private static final String TAG = CameraSetupManager.class.getSimpleName();

    private static CameraSetupManager instance;

    private Camera camera;

    /**
     * These are read once when the singleton is built. They set the target aspect ratio for size
     * choice and scale touch points into metering coordinates.
     */
    private int screenWidth, screenHeight; //屏幕分辨率

    private Camera.Size pictureSize = null; //照片分辨率

    private Camera.Size previewSize = null; //预览分辨率

    /**
     * Set on ACTION_DOWN in the coordinates of the touched view, and read later by resetFocus and
     * showFocusAnimation.
     */
    private float touchX, touchY; // 手指触碰的  左边和上边

    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK; // 摄像头的朝向， 后置

    /**
     * Keeps startPreview and stopPreview from calling the camera twice in a row.
     */
    private boolean previewing;

    /**
     * Static and set only by takePhoto, which returns early while it is true, so only one capture
     * runs at a time.
     */
    public static boolean capturing; //是否正在拍摄

    private float pinchStartDistance; // 双指放大最开始的距离

    private static final int TOUCH_MODE_NONE = 0; // 触摸的 手势 没有任何
    private static final int TOUCH_MODE_SINGLE = 1; // 触摸的 手势  单指
    private static final int TOUCH_MODE_MULTI = 2; // 触摸的 手势  多指
    /**
     * NONE is only the starting value. Every handled action afterwards sets SINGLE or MULTI.
     */
    private int touchMode = TOUCH_MODE_NONE; // 触摸的手势模式

    /**
     * The accumulated zoom step, kept between pinch events and clamped in adjustZoom to the range
     * 0 to getMaxZoom().
     */
    private int zoomLevel = 0; // 放大级别

    private CameraSetupManager() {

        initScreenSize();
    }

    public static CameraSetupManager getInstance() {

        if (instance == null) {

            synchronized (CameraSetupManager.class) {

                if (instance == null) {

                    instance = new CameraSetupManager();
                }
            }
        }

        return instance;
    }

    /**
     * 获取屏幕的宽和高
     */
    private void initScreenSize() {

        screenWidth = ScreenUtils.getScreenWidth(ZJHPropertyApplication.getInstance());

        screenHeight = ScreenUtils.getScreenHeight(ZJHPropertyApplication.getInstance());
    }

    /**
     * 获取首选项中保存的闪光灯状态
     */
    public String getSavedFlashMode() {

        // Falls back to FLASH_MODE_AUTO when nothing has been saved.
        return SPUtils.getInstance().getString("flash_light_mode", Camera.Parameters.FLASH_MODE_AUTO);
    }

    /**
     * 保存闪光灯状态到首选项
     */
    public void saveFlashMode(String flashMode) {

        SPUtils.getInstance().putString("flash_light_mode", flashMode);
    }

    /**
     * 开始预览
     */
    public void startPreview() {

        if (camera != null && !previewing) {

            camera.startPreview();

            previewing = true; // 预览中的标志置为 true
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview() {

        if (camera != null && previewing) {

            camera.stopPreview();

            previewing = false; // 预览中的标志置为 false
        }
    }

    /**
     * The steps run in a fixed order: open, configure parameters, attach the surface, then start
     * the preview. If the camera cannot be opened, only an error is logged, so callers cannot tell
     * that it failed.
     */
    private void startCamera(int cameraId, SurfaceHolder surfaceHolder) {

        try {

            camera = openCameraById(cameraId);

            if (camera != null) {

                configureParameters();
                camera.setPreviewDisplay(surfaceHolder); // 设置预览
                startPreview();
                camera.cancelAutoFocus(); // 取消自动对焦

            } else {

                LogUtils.error(TAG, "camera is null!!!");
            }

        } catch (IOException e) {

            e.printStackTrace();

            LogUtils.error(TAG, e);
        }
    }

    private void releaseCamera() {

        if (camera != null) {

            // The preview callback is cleared before the preview stops and the camera is released,
            // so the old callback receives no more frames.
            camera.setPreviewCallback(null); // 预览回调设置为 null

            stopPreview(); // 停止预览

            camera.release();

            camera = null;
        }

        // The cached sizes are cleared so the next configuration chooses again for whichever
        // camera opens next.
        pictureSize = null;

        previewSize = null;
    }

    /**
     * 后置、前置摄像头切换
     */
    public void switchCamera(SurfaceHolder surfaceHolder) {

        int numberOfCamera = Camera.getNumberOfCameras();

        // Steps through camera ids and wraps around. With two cameras the id goes 0 to 1 and back
        // to 0.
        cameraId = (cameraId + 1) % numberOfCamera;

        releaseCamera();

        LogUtils.info(TAG, "mCurrentCameraID = " + cameraId);

        startCamera(cameraId, surfaceHolder);

    }

    public void resetCameraId() {

        cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Unlike releaseCamera, this releases without calling stopPreview or clearing the preview
     * callback, and it clears the previewing flag directly.
     */
    public void closeCamera() {

        if (camera != null) {

            camera.release();

            camera = null;
        }

        previewing = false;

        pictureSize = null;

        previewSize = null;
    }

    /**
     * Returns null when Camera.open throws, for example when the camera is in use or the id is
     * invalid.
     */
    private Camera openCameraById(int cameraId) {

        Camera camera = null;

        try {

            camera = Camera.open(cameraId);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return camera;
    }

    /**
     * 拍照，实例化拍照回调事件
     */
    public void takePhoto(View view) {

        if (capturing) {

            return;
        }

        if (camera != null && previewing) {

            capturing = true;

            // 调用api拍照
            camera.takePicture(null, null, new TakePictureCallback(view, cameraId));
        }
    }

    /**
     * Opens a camera only if none is open, so an already open camera keeps its current surface.
     * Camera.open is not wrapped here, so its runtime exceptions reach the caller, and a null
     * result becomes an IOException.
     */
    public void initPreview(SurfaceHolder holder) throws IOException {

        if (camera == null) {

            camera = Camera.open(cameraId);

            if (camera == null) {

                throw new IOException();
            }

            camera.setPreviewDisplay(holder);

            configureParameters();
        }
    }

    /**
     * 自动聚焦，调整相关参数
     */
    public void autoFocus() {

        if (camera == null) {

            return;
        }

        // After a successful focus, all parameters are configured again. The cached sizes are
        // reused, so the effect is to reapply the focus mode, rotation and flash.
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {

                if (!success) {

                    return;
                }

                configureParameters();
            }
        });
    }

    /**
     * 手动聚焦
     * @param view view
     */
    public void focusAt(View view) {

        // resetFocus and the animation both use the point from the last ACTION_DOWN, not the
        // view's own position.
        resetFocus();

        showFocusAnimation(view);
    }

    public void onTouchEvent(MotionEvent event) {

        // ACTION_MASK removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                // 继续执行，进入单指模式
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger returns to single mode, so zooming stops until a second
                // finger lands again.
                touchMode = TOUCH_MODE_SINGLE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchStartDistance = getFingerSpacing(event);
                // Two fingers 10 px apart or closer do not start pinch mode.
                if (pinchStartDistance > 10f) {
                    touchMode = TOUCH_MODE_MULTI;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MODE_SINGLE) {
                    return;
                }
                if (touchMode == TOUCH_MODE_MULTI) {
                    float dis = getFingerSpacing(event);
                    if (dis > 10f) {
                        // The scale is measured against the fixed starting spacing, so each move
                        // event adds another step while the fingers stay apart. With a start of
                        // 200: a spacing of 300 gives 0.5, truncated to 0 and no zoom, and 500
                        // gives 1.5, or 1 step. Shrinking to 150 gives -0.25, which becomes -2.5
                        // and then -2. The factor of 10 lets a shrink, whose ratio cannot fall
                        // below -1, reach up to 10 steps.
                        float scale = (dis - pinchStartDistance) / pinchStartDistance;
                        scale = scale < 0 ? (scale * 10) : scale;
                        adjustZoom((int) scale);
                    }
                    return;
                }
                break;
        }
    }

    private float getFingerSpacing(MotionEvent event) {

        if (event == null) {

            return 0f;
        }

        // Uses pointers 0 and 1, so it needs at least two pointers down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 设置相机的FlashMode，并保存到首选项
     */
    private void applyFlashMode(String flashMode) {

        if (camera == null) {

            return;
        }

        Camera.Parameters parameters = camera.getParameters();

        // If the flash mode list is unavailable, the method returns before saving anything.
        if (parameters == null || parameters.getSupportedFlashModes() == null) {

            return;
        }

        // A mode the camera does not support is not applied, but it is still saved below, so it is
        // tried again on the next configuration.
        if (parameters.getSupportedFlashModes().contains(flashMode)) {

            parameters.setFlashMode(flashMode);

            camera.setParameters(parameters);
            LogUtils.info(TAG, flashMode);
        }

        saveFlashMode(flashMode);
    }

    /**
     * Order matters: sizes, then focus and rotation, then setParameters, then flash. Failures are
     * logged rather than thrown, but a missing camera throws.
     */
    private void configureParameters() {

        if (camera == null) {

            throw new IllegalArgumentException("please init camera before setup params");
        }

        try {

            Camera.Parameters parameters = camera.getParameters();

            //其它参数设置
            applyPictureSize(parameters); //照片分辨率大小
            applyPreviewSize(parameters); //预览窗口大小
            applyFocusMode(parameters);
            applyRotation(parameters, camera);

            camera.setParameters(parameters);
            // The flash is applied after setParameters because applyFlashMode reads its own fresh
            // parameters. Applied earlier, its flash value would be overwritten by the older
            // parameters object.
            applyFlashFromPrefs();

        } catch (Exception e) {

            e.printStackTrace();
            LogUtils.error(TAG, e);
        }
    }

    /**
     * 从选择项中读取保存好的灯光模式，并由FlashMode设置相机
     */
    private void applyFlashFromPrefs() {

        String savedFlashMode = getSavedFlashMode();

        // getSavedFlashMode already returns auto when the key is missing, so this branch covers an
        // empty string that was stored explicitly.
        if (TextUtils.isEmpty(savedFlashMode)) {

            setFlashAuto();

        } else {

            applyFlashMode(savedFlashMode);
        }
    }

    public void setFlashAuto() {

        applyFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
    }

    public void setFlashOn() {

        applyFlashMode(Camera.Parameters.FLASH_MODE_ON);
    }

    public void setFlashOff() {

        applyFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void applyFocusMode(Camera.Parameters parameters) {

        // Continuous picture focus is used from API 14 on where supported, and plain auto focus
        // otherwise when supported.
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    private void applyRotation(Camera.Parameters parameters, Camera camera) {

        // On Froyo and later, the preview display is turned 90 degrees through reflection. Older
        // versions set the JPEG rotation parameter instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            setOrientationCompat(camera, 90);
        } else {
            parameters.setRotation(90);
        }
    }

    private void setOrientationCompat(Camera camera, int angle) {
        try {
            // getMethod throws NoSuchMethodException rather than returning null, and every failure
            // here ends up in the catch block and is logged.
            Method method = camera.getClass().getMethod("setDisplayOrientation", int.class);
            if (method != null) {
                method.invoke(camera, angle);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "图像出错");
        }
    }

    private void showFocusAnimation(final View focusView) {

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(focusView.getLayoutParams());
        // Puts the indicator's top-left corner 60 px up and to the left of the touch, which
        // centers it when the view is 120 px square.
        layout.setMargins((int) touchX - 60, (int) touchY - 60, 0, 0);
        focusView.setLayoutParams(layout);

        // Shrinks from three times size to normal size around the view's center over 800 ms, and
        // the view is visible only while the animation runs.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                3f, 1f, 3f, 1f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);

        scaleAnimation.setDuration(800);

        scaleAnimation.setInterpolator(new DecelerateInterpolator());

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                focusView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                focusView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        focusView.startAnimation(scaleAnimation);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setMeteringArea(Camera.Parameters parameters, int x, int y) {

        if (parameters.getMaxNumMeteringAreas() > 0) {

            List<Camera.Area> areas = new ArrayList();

            if (screenWidth <= 0) {

                return;
            }

            if (screenHeight <= 0) {

                return;
            }

            // 将触摸点换算到 -1000~1000 的测光区域坐标
            int areaY = 2000 * -x / screenWidth + 1000;

            // The axes are swapped to map the portrait screen onto the camera's area coordinates.
            // Java integer division truncates toward zero. On a 1080x1920 screen, a touch at (540,
            // 960) gives areaY 0 and areaX 0, so the rect is (-100, -100, 100, 100). A touch at
            // (0, 0) gives areaY 1000 and areaX -1000, so the rect is (-1000, 900, -900, 1000).
            int areaX = 2000 * y / screenHeight - 1000;

            int left = -1000;

            // Each edge sits 100 from the center, and near a border that edge snaps to ±1000
            // instead, so the box becomes narrower rather than moving.
            if (areaX < -900) {

                left = -1000;

            } else {

                left = areaX - 100;
            }

            int top;

            if (areaY < -900) {

                top = -1000;

            } else {

                top = areaY - 100;
            }

            int right;

            if (areaX > 900) {

                right = 1000;

            } else {

                right = areaX + 100;
            }

            int bottom;

            if (areaY > 900) {

                bottom = 1000;

            } else {

                bottom = areaY + 100;
            }

            Rect rect = new Rect(left, top, right, bottom);
            // The Camera.Area weight must lie between 1 and 1000.
            areas.add(new Camera.Area(rect, 800));
            parameters.setMeteringAreas(areas);
        }

        LogUtils.info(TAG, x + "." + y);
        // Focus mode is set, where supported, even when metering areas are unsupported.
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
    }

    private void adjustZoom(int level) {

        try {

            Camera.Parameters parameters = camera.getParameters();

            LogUtils.info(TAG, "Is support Zoom " + parameters.isZoomSupported());

            if (!parameters.isZoomSupported()) {

                return;
            }

            // The level is negative when the fingers pinch in.
            zoomLevel += level;

            if (zoomLevel < 0) {

                zoomLevel = 0;

            } else if (zoomLevel > parameters.getMaxZoom()) {

                zoomLevel = parameters.getMaxZoom();
            }

            // Smooth zoom animates toward the target. Otherwise the zoom jumps straight there
            // through the parameters.
            if (!parameters.isSmoothZoomSupported()) {

                parameters.setZoom(zoomLevel);

                camera.setParameters(parameters);

            } else {

                camera.startSmoothZoom(zoomLevel);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void resetFocus() {

        if (camera == null) {

            return;
        }

        // Any focus in progress is cancelled before the metering area changes, and autoFocus then
        // starts a new focus with the updated parameters.
        camera.cancelAutoFocus();

        Camera.Parameters parameters = camera.getParameters();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setMeteringArea(parameters, (int) touchX, (int) touchY);
        }

        camera.setParameters(parameters);

        autoFocus();
    }

    private void applyPreviewSize(Camera.Parameters parameters) {

        // The size is chosen once per opened camera and reused until releaseCamera or closeCamera
        // clears it.
        if (previewSize == null) {

            previewSize = chooseBestPreviewSize();
        }

        if (previewSize != null) {

            parameters.setPreviewSize(previewSize.width, previewSize.height);

            LogUtils.debug(TAG, "PreviewSize: " + previewSize.width + " x " + previewSize.height);
        }
    }

    private void applyPictureSize(Camera.Parameters parameters) {

        parameters.setPictureFormat(ImageFormat.JPEG);
        if (pictureSize == null) {
            // The picture size starts from the chosen preview size. If that size is not in the
            // supported picture sizes, the camera's current picture size is used instead.
            // Camera.Size equality compares width and height.
            pictureSize = chooseBestPreviewSize();
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            if (pictureSize != null && pictureSizes != null && !pictureSizes.contains(pictureSize)) {
                pictureSize = parameters.getPictureSize();
            }
        }
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            LogUtils.debug(TAG, "PictureSize: " + pictureSize.width + " x " + pictureSize.height);
        }
    }

    /**
     * 获得与当前窗体大小最接近的分辨率
     */
    private Camera.Size chooseBestPreviewSize() {

        // Reads the camera field, so it needs an open camera.
        Camera.Parameters parameters = camera.getParameters();

        Camera.Size bestSize = parameters.getPreviewSize();

        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
        if (sizeList == null) {
            return bestSize;
        }

        List<Camera.Size> preferPreviewSizes = new ArrayList<>(sizeList);

        // Sorts by pixel count, largest first, so the first size still in the list is the largest
        // one kept.
        Collections.sort(preferPreviewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {

                int aPixels = lhs.height * lhs.width;
                int bPixels = rhs.height * rhs.width;

                if (bPixels < aPixels) {

                    return -1;

                } else if (bPixels > aPixels) {

                    return 1;

                } else {

                    return 0;
                }
            }
        });

        // For a portrait 1080x1920 screen, the ratio is 0.5625.
        double screenRatio = screenWidth / (double) screenHeight;

        Iterator<Camera.Size> iterator = preferPreviewSizes.iterator();

        while (iterator.hasNext()) {

            Camera.Size supportedPreviewSize = iterator.next();

            int realWidth = supportedPreviewSize.width;
            int realHeight = supportedPreviewSize.height;

            LogUtils.debug(TAG, "Supported preview resolution: " + realWidth + " x " + realHeight);

            // Drops sizes under 153,600 pixels.
            if (realWidth * realHeight < 2 * 320 * 240) {

                iterator.remove();

                continue;
            }

            boolean isCandidatePortrait = realWidth < realHeight; //照片的宽小于高
            // Each size is turned to portrait before comparing. For example, 1920x1080 becomes
            // 1080 by 1920, with ratio 0.5625.
            int mainRealWidth = isCandidatePortrait ? realWidth : realHeight; // 真实宽度
            int mainRealHeight = isCandidatePortrait ? realHeight : realWidth; // 真实高度

            double aspectRatio = mainRealWidth / (double) mainRealHeight;

            // On a 1080x1920 screen, 1440x1080 has ratio 0.75. That differs by 0.1875 and is
            // removed.
            if (Math.abs(aspectRatio - screenRatio) > 0.15) { // 长宽比的差大于0.15

                iterator.remove();

                continue;
            }

            // A size that exactly matches the screen is returned at once. Other sizes close enough
            // in ratio stay as candidates.
            if (mainRealWidth != screenWidth || mainRealHeight != screenHeight) {

                continue;
            }

            return supportedPreviewSize;
        }

        // The largest remaining candidate is used. If none remain, the camera's current preview
        // size is kept.
        if (!preferPreviewSizes.isEmpty()) {

            bestSize = preferPreviewSizes.get(0);
        }

        return bestSize;
    }
}
