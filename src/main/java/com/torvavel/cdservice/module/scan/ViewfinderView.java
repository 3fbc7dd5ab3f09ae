/*
 * Draws over the camera preview: a translucent mask around the framing rectangle from
 * CameraManager, four corner brackets, and a scan line that steps down inside the frame. Each
 * onDraw schedules another redraw of the frame area, so the line keeps moving while the view is
 * shown. When CameraManager.getInstance() returns null, nothing is drawn and no redraw is
 * scheduled.
 */
package com.torvavel.cdservice.module.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.torvavel.cdservice.R;

/**
 * 盖在相机预览上的取景框：框外半透明遮罩、四角标记和上下移动的扫描线。
 */
public final class ViewfinderView extends View {

    /**
     * 16 ms between redraws, about 60 frames per second.
     */
    private static final long ANIMATION_DELAY = 16L;
    /**
     * Pixels the scan line moves down on each frame.
     */
    private static final int SCAN_LINE_STEP = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int frameColor;
    private final int laserColor;
    private final int cornerLength;
    private final int cornerWidth;
    /**
     * -1 lies above any frame top, so the first onDraw resets the line to frame.top.
     */
    private int scanLineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = ContextCompat.getColor(context, R.color.viewfinder_mask);
        frameColor = ContextCompat.getColor(context, R.color.viewfinder_frame);
        laserColor = ContextCompat.getColor(context, R.color.viewfinder_laser);
        // Corner sizes are given in dp and scaled to pixels; at density 2 a corner bar is 40 px
        // long and 8 px thick.
        float density = context.getResources().getDisplayMetrics().density;
        cornerLength = (int) (20 * density);
        cornerWidth = (int) (4 * density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.getInstance();
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        // 框外遮罩
        paint.setColor(maskColor);
        // The four rectangles are the full-width strip above, the left and right strips beside,
        // and the full-width strip below; together they cover the view except the frame.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // 四角
        paint.setColor(frameColor);
        // Each corner is two bars, one horizontal (cornerLength by cornerWidth) and one vertical
        // (cornerWidth by cornerLength), both flush with the frame edges.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // 扫描线，到底后回到顶部
        if (scanLineTop < frame.top || scanLineTop >= frame.bottom - cornerWidth) {
            scanLineTop = frame.top;
        } else {
            scanLineTop += SCAN_LINE_STEP;
        }
        paint.setColor(laserColor);
        // The line is cornerWidth / 2 pixels tall and inset by cornerWidth on both sides, so it
        // stays between the corner bars.
        canvas.drawRect(frame.left + cornerWidth, scanLineTop, frame.right - cornerWidth,
                scanLineTop + cornerWidth / 2, paint);

        // Only the frame rectangle is marked dirty, which is the only area whose content changes
        // between frames.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * 重新绘制取景框。
     */
    public void drawViewfinder() {
        // invalidate must be called on the UI thread.
        invalidate();
    }
}
