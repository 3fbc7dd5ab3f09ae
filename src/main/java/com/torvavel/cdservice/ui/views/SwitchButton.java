/*
 * A toggle switch drawn entirely on its canvas: a rounded track whose colour fades between off and
 * on, and a white circular thumb with a shadow. Clicks and setChecked both go through setChecked.
 * It stores the new state, notifies the listener and moves the thumb through animateThumb. The
 * thumb position thumbFraction is the single value onDraw reads for both the thumb's x and the
 * track colour. It is animated while the view is attached, and set directly otherwise or on
 * detach.
 */
package com.torvavel.cdservice.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：圆角轨道加圆形滑块，点击切换，切换时滑块有动画。
 * <p>
 * Like CompoundButton, the listener is called whenever the checked state changes, whether by a
 * tap or by setChecked.
 */
public class SwitchButton extends View {

    /**
     * The listener is called only when the state actually changes, never for a setChecked with the
     * current value.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();

    private boolean checked;
    /** 0 = off position, 1 = on position. */
    private float thumbFraction;
    /**
     * Holds the thumb animation; it is cancelled before a new one starts and when the view leaves
     * the window.
     */
    private ValueAnimator animator;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * getResources().getDisplayMetrics().density, 0, 1, Color.parseColor("#33000000"));
        // A software layer is used here because the thumb's shadow comes from
        // Paint.setShadowLayer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setClickable(true);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void toggle() {
        setChecked(!checked);
    }

    public void setChecked(boolean checked) {
        // Returning early means a repeated value neither restarts the animation nor calls the
        // listener.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        animateThumb(checked ? 1f : 0f);
        if (onCheckedChangeListener != null) {
            // The state is stored before the listener runs, so isChecked() inside the callback
            // already returns the new value.
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    private void animateThumb(float target) {
        if (animator != null) {
            animator.cancel();
        }
        if (getWindowToken() == null) {
            // Not attached yet: jump straight to the end state.
            thumbFraction = target;
            invalidate();
            return;
        }
        // The animation starts from the current position, not from 0 or 1. Tapping again at 0.4 on
        // the way to 1 animates 0.4 back to 0 over the full 200 ms.
        animator = ValueAnimator.ofFloat(thumbFraction, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The natural size is 51 by 31 dp plus padding; resolveSize lets an exact or at-most
        // parent size override it.
        int desiredWidth = (int) (51 * density) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) (31 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The track's corner radius is half the height, so its ends are semicircles. The thumb,
        // 2dp smaller in radius, sits centred in one of them.
        float radius = height / 2f;
        trackRect.set(left, top, left + width, top + height);
        trackPaint.setColor(blend(COLOR_OFF, COLOR_ON, thumbFraction));
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);

        float inset = 2 * getResources().getDisplayMetrics().density;
        float thumbRadius = radius - inset;
        float startX = left + radius;
        float endX = left + width - radius;
        // The thumb's centre moves between the two end centres. At 51x31 dp, startX is left+15.5
        // and endX is left+35.5, so a fraction of 0.5 puts it at left+25.5.
        float cx = startX + (endX - startX) * thumbFraction;
        canvas.drawCircle(cx, top + radius, thumbRadius, thumbPaint);
    }

    /**
     * Each ARGB channel is interpolated linearly on its own and truncated to int. Fraction 0 gives
     * the from colour and 1 gives the to colour.
     */
    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        // The thumb snaps to the final position for the current state, so after a detach
        // mid-animation the switch is redrawn at rest when it is attached again.
        thumbFraction = checked ? 1f : 0f;
        super.onDetachedFromWindow();
    }
}
