/*
 * Owns the one camera used for scanning. openDriver opens and configures it, and startPreview
 * begins frames. requestPreviewFrame and requestAutoFocus each arm a one-shot callback that
 * reports to a caller's Handler through shared fields, which are cleared after one delivery.
 * buildLuminanceSource rotates a landscape frame to portrait and crops it to the cached framing
 * square. Call init before getInstance, openDriver before startPreview, and stopPreview to release
 * the camera.
 */
package com.torvavel.cdservice.module.scan;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机：打开、预览、取单帧、自动对焦、闪光灯，以及屏幕上的取景框位置。
 * 先 {@link #init(Context)} 再 {@link #getInstance()}。
 */
public class CameraManager {

    /**
     * 自动对焦间隔
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private Point screenResolution;
    private Point cameraResolution;

    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    /**
     * Delivers one frame, with the chosen preview width and height in arg1 and arg2.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (previewHandler != null) {
                Message message = previewHandler.obtainMessage(previewMessage,
                        cameraResolution.x, cameraResolution.y, data);
                message.sendToTarget();
                // Clearing the handler keeps it to one message per request even if another frame
                // arrives.
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusHandler != null) {
                Message message = autoFocusHandler.obtainMessage(autoFocusMessage, success);
                // The delay spaces focus attempts 1500 ms apart, because the receiver asks for
                // focus again as soon as the message arrives.
                autoFocusHandler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    };

    private CameraManager(Context context) {
        // The application context is kept so the long-lived singleton does not hold an activity.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    /**
     * 打开相机并绑定预览 Surface，已打开时只重新绑定。
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() returns null when the device has no back-facing camera.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
            // The preview size is chosen only on the first open; rebinding a surface reuses it.
            configure();
        }
        camera.setPreviewDisplay(holder);
    }

    /**
     * 取最接近屏幕宽高比的预览尺寸，竖屏显示。
     */
    private void configure() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        // 相机预览为横向，按横屏比较
        int longSide = Math.max(screenResolution.x, screenResolution.y);
        int shortSide = Math.min(screenResolution.x, screenResolution.y);
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // The score is the summed size gap in landscape terms. For a 1080x1920 screen,
                // 1920x1080 scores 0 and 1280x720 scores 640 + 360 = 1000. On a tie, the size
                // listed first wins.
                long diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            cameraResolution = new Point(best.width, best.height);
        } else {
            Camera.Size size = parameters.getPreviewSize();
            cameraResolution = new Point(size.width, size.height);
        }
        camera.setParameters(parameters);
        // Rotates only what is shown on screen; frame data stays landscape, which is why
        // buildLuminanceSource rotates it.
        camera.setDisplayOrientation(90);
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * 停止预览并释放相机，下次 {@link #openDriver(SurfaceHolder)} 重新打开。
     */
    public void stopPreview() {
        if (camera == null) {
            return;
        }
        if (previewing) {
            // Removing the one-shot callback before stopping keeps a late frame from being sent.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        previewHandler = null;
        autoFocusHandler = null;
        // The camera is fully released here, so openDriver must run again before the next preview.
        camera.release();
        camera = null;
    }

    /**
     * 开关闪光灯（手电筒模式）。
     */
    public void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /**
     * 取一帧预览，数据以 message.obj 发给 handler，arg1/arg2 为宽高。
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            // Ignored unless previewing, so startPreview must come first.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 对焦一次，结束后延时把 message 发给 handler。
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                // If autoFocus throws, the message is still sent after the usual interval, so the
                // caller's focus loop keeps running.
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // 不支持自动对焦的相机直接按固定间隔继续
                handler.sendMessageDelayed(handler.obtainMessage(message, false), AUTO_FOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    }

    /**
     * 屏幕中央的正方形取景框，边长为屏幕短边的 5/8。
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Example: for a 1080x1920 screen, side = 675, left = 202 and top = 622, giving
            // Rect(202, 622, 877, 1297).
            int side = Math.min(width, height) * 5 / 8;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * 取景框换算到预览帧坐标（预览帧为横向，屏幕为竖向）。
     */
    private Rect getFramingRectInPreview() {
        // Needs configure to have set both resolutions first; the result is cached from then on.
        if (framingRectInPreview == null) {
            Rect rect = new Rect(getFramingRect());
            // Screen x maps onto the rotated frame's width, cameraResolution.y, and screen y onto
            // its height, cameraResolution.x. With a 1280x720 preview, the example rect becomes
            // left 134, top 414, right 584 and bottom 864 after integer division.
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * 预览帧旋转为竖向后截取取景框区域。
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rotates the luminance plane 90 degrees clockwise: pixel (x, y) lands at row x,
                // column height - 1 - y, in a frame that is height pixels wide. Only the first
                // width*height bytes are written, and ZXing reads only that plane.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Rect rect = getFramingRectInPreview();
        // Width and height are swapped because the rotated frame is portrait.
        return new PlanarYUVLuminanceSource(rotated, height, width, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }
}
