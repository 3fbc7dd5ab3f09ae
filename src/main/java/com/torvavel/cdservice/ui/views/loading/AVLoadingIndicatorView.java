/*
 * Draws three dots that pulse in size one after another. An infinite ValueAnimator maps each
 * cycle's fraction to a scale per dot and invalidates the view. onDraw then lays the dots out
 * across the padded area using those scales. The animator is started when the view is attached and
 * visible, and cancelled on detach or when the view stops being visible.
 */
package com.torvavel.cdservice.ui.views.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画：三个圆点依次缩放跳动。可见且已附加到窗口时动画运行，否则停止。
 */
public class AVLoadingIndicatorView extends View {

    private static final int BALL_COUNT = 3;
    /**
     * Length of one full pulse cycle in milliseconds.
     */
    private static final long CYCLE_DURATION = 750;
    private static final int DEFAULT_COLOR = 0xFF268AED;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] scales = new float[]{1f, 1f, 1f};
    private ValueAnimator animator;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(DEFAULT_COLOR);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48 by 16 dp plus padding; resolveSize lets an exact or smaller parent size win.
        int desiredWidth = (int) (48 * density) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) (16 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float spacing = width / 16f;
        // The gap is a sixteenth of the width, and the radius is whichever is smaller: the size
        // that fits three diameters plus two gaps, or half the height. At 144 by 48 pixels without
        // padding this gives gap 9, radius min(21, 24) = 21 and centers at 21, 72 and 123.
        float radius = Math.min((width - spacing * (BALL_COUNT - 1)) / (BALL_COUNT * 2), height / 2f);
        float centerY = getPaddingTop() + height / 2f;
        float startX = getPaddingLeft() + (width - (radius * 2 * BALL_COUNT + spacing * (BALL_COUNT - 1))) / 2f + radius;
        for (int i = 0; i < BALL_COUNT; i++) {
            float cx = startX + i * (radius * 2 + spacing);
            canvas.drawCircle(cx, centerY, radius * scales[i], paint);
        }
    }

    private void startAnimation() {
        // A running animator is kept, so attach and visibility callbacks arriving together don't
        // start a second one.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CYCLE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                for (int i = 0; i < BALL_COUNT; i++) {
                    // Each ball runs a third of a cycle behind the previous one and shrinks to
                    // 30% at the middle of its own cycle.
                    float phase = (fraction + 1f - i / (float) BALL_COUNT) % 1f;
                    // Adding 1 before % keeps the phase between 0 and 1. At fraction 0, dot 0 has
                    // phase 0 and full scale, while dots 1 and 2 have phases 0.667 and 0.333 and
                    // scale about 0.53. At fraction 0.5, dot 0 reaches the minimum of 0.3.
                    float wave = Math.abs(phase * 2f - 1f);
                    scales[i] = 0.3f + 0.7f * wave;
                }
                invalidate();
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // Cleared after cancel so the next start builds a fresh animator.
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Starting also needs a window; if the view becomes visible before it is attached,
        // onAttachedToWindow starts the animation instead.
        if (visibility == VISIBLE && getWindowToken() != null) {
            startAnimation();
        } else if (visibility != VISIBLE) {
            stopAnimation();
        }
    }
}
