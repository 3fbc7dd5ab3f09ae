/*
 * Adds pinch zoom and drag panning to an ImageView through three matrices. baseMatrix fits the
 * drawable centered in the view, suppMatrix holds the user's zoom and pan, and drawMatrix is base
 * followed by supp and is what the view draws. Touch events go to the scale and gesture detectors,
 * which change suppMatrix and call applyMatrix. applyMatrix corrects panning at the edges and
 * pushes the result to the view. update rebuilds the base and clears the user transform.
 */
package com.torvavel.cdservice.module.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上双指缩放和拖动。图片先按 fitCenter 铺放，缩放范围为 1 到 3 倍。
 * 换图后调用 {@link #update()} 重新铺放。
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * Limits are relative to the fitted size, since getScale reads only suppMatrix: 1 means fitted
     * and 3 means three times fitted.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch buffer reused by getScale to avoid allocating on every gesture; all use is on the UI
     * thread.
     */
    private final float[] matrixValues = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // ImageView applies setImageMatrix only in MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Replaces any touch listener already set on the view.
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        float factor = detector.getScaleFactor();
                        // Clamps the step so the result lands exactly on a limit. Example: at
                        // scale 2.5 a factor of 1.4 would give 3.5, so the factor becomes 3/2.5 =
                        // 1.2.
                        if (scale * factor < MIN_SCALE) {
                            factor = MIN_SCALE / scale;
                        } else if (scale * factor > MAX_SCALE) {
                            factor = MAX_SCALE / scale;
                        }
                        // Scaling about the gesture focus keeps the point between the fingers in
                        // place, before edge correction.
                        suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        // The distances are previous minus current position, so they are negated
                        // to move the image with the finger.
                        suppMatrix.postTranslate(-distanceX, -distanceY);
                        applyMatrix();
                        return true;
                    }
                });
        // In the constructor the view is often not laid out yet; update then schedules a retry.
        update();
    }

    /**
     * 按当前图片与 View 尺寸重新 fitCenter 铺放，并清除缩放和拖动。
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        // Sizes exclude padding, so fitting and centering use the content area.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales uniformly to fit and centers. Example: a 1000x500 drawable in a
            // 500x500 area scales by 0.5 to 500x250, with 125 above and below.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        } else if (drawable != null) {
            // View 尚未布局时，布局完成后再铺放
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    if (imageView.getWidth() > 0) {
                        update();
                    }
                }
            });
        }
        applyMatrix();
    }

    private float getScale() {
        suppMatrix.getValues(matrixValues);
        // X scale equals the user's zoom because suppMatrix only ever gets equal x/y scales and
        // translations.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 拖动不超出图片边界：图片比 View 小时居中。
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            float dx = 0;
            float dy = 0;
            // A narrower image is centered; a wider one has any gap at an edge closed. Example:
            // view 500, image 300 wide at left 50 gives dx = 100 - 50 = 50. Image 800 wide at left
            // 20 gives dx = -20.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            if (dx != 0 || dy != 0) {
                // The correction goes into suppMatrix so the next gesture starts from the
                // corrected position, then drawMatrix is rebuilt to include it.
                suppMatrix.postTranslate(dx, dy);
                drawMatrix.set(baseMatrix);
                drawMatrix.postConcat(suppMatrix);
            }
        }
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale detector sees every event; the gesture detector is skipped during a pinch so
        // two-finger movement does not also pan.
        boolean handled = scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            handled = gestureDetector.onTouchEvent(event) || handled;
        }
        return handled;
    }
}
