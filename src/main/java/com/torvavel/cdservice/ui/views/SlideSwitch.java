/*
 * Draws and drives a two-state slide switch: a grey rounded track, a tint for the current state
 * over it, and a white rounded knob that carries the state's text. Each measure pass runs
 * initLayout, which works out the knob's travel range from the measured size and snaps the knob to
 * the position for status. Touch moves call updatePosition, which moves the knob, sets status,
 * color and text by which side of the midpoint it is on, and redraws. A release starts
 * animateSlide, which runs the knob to one end and then reports the result to the listener. Status
 * is kept across recreation through the saved-state Bundle.
 */
package com.torvavel.cdservice.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.torvavel.cdservice.R;

/**
 * 滑动开关
 */
public class SlideSwitch extends View {
    /**
     * onDraw uses this for the track, the tint and the knob, setting its color and alpha again
     * before each shape.
     */
    private Paint paint;
    private Paint textPaint;

    private Rect backgroundRect;
    private Rect sliderRect;
    private RectF backgroundRectF;
    private RectF sliderRectF;

    /**
     * Knob left-edge limits in pixels: the knob is (height - 8) wide with a 4 px inset on every
     * side, so it moves from 4 to width - (height - 8) - 4.
     */
    private int minPosition;
    private int currentPosition;
    /**
     * Opacity from 0 to 255 of the state tint and text: highest at either end and 0 at
     * midPosition.
     */
    private int alpha;
    private int midPosition;
    private int maxPosition;
    private int touchDownX;
    /**
     * Knob position when the current gesture began; drags are measured from it, and it is set
     * again on release and when an animation ends.
     */
    private int settledPosition = 4;
    private int currentColor;
    private int onColor;
    private int offColor;
    private int textSize;
    private int status; // 0 关 ,1 中间状态, 2 开

    private String shownText = "";
    private String onText = "";
    private String offText = "";
    private boolean slideable = true;
    private OnSlideChangeListener listener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SlideSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * 测量View允许的大小
     *
     * @param defaultSize 默认大小
     * @param measureSpec {@link View.MeasureSpec}
     * @return 测量后的大小
     */
    private int measureSize(int defaultSize, int measureSpec) {
        // UNSPECIFIED mode falls through and keeps the default; wrap_content with 300 px available
        // gives AT_MOST, so a default of 180 stays 180.
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {//精确值模式
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {//最大值模式
            result = Math.min(result, specSize);
        }

        return result;
    }

    private void initLayout() {
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        sliderRectF = new RectF();
        backgroundRectF = new RectF();
        sliderRect = new Rect();
        // 默认layout背景为长条矩形
        backgroundRect = new Rect(0, 0, viewWidth, viewHeight);
        minPosition = 4;
        // For the default 180 x 90 view the knob is 82 wide, midPosition is (180 - 82) / 2 = 49,
        // maxPosition is 180 - 82 - 4 = 94, and the text size is 30.
        midPosition = (viewWidth - (viewHeight - 8)) / 2;
        maxPosition = viewWidth - (viewHeight - 8) - 4;
        textSize = viewHeight / 3;
        if (textSize > 64) {
            textSize = 64;
        }

        // A status other than 0, 1 or 2 leaves position, color and text as they were; status 1
        // centres the knob without touching color or text, which gives alpha 0.
        switch (status) {
            case 0:
                currentPosition = 4;
                currentColor = offColor;
                shownText = offText;
                break;
            case 1:
                currentPosition = midPosition;
                break;
            case 2:
                currentPosition = maxPosition;
                currentColor = onColor;
                shownText = onText;
                break;
        }
        // With midPosition 49 the tint alpha is 45 / 49 * 255 = 234 at position 4, 0 at 49, and
        // 234 again at 94.
        alpha = (int) (((float) Math.abs(midPosition - currentPosition) / midPosition) * 255);
        settledPosition = currentPosition;
    }

    /**
     * A position outside min..max still moves the knob but leaves status, color and text
     * unchanged; from the midpoint up the switch counts as on, below it as off, so this method
     * only ever sets status to 0 or 2.
     */
    private void updatePosition(int newPosition) {
        if (newPosition >= minPosition && newPosition < midPosition) {
            currentColor = offColor;
            status = 0;
            shownText = offText;
        } else if (newPosition >= midPosition && newPosition <= maxPosition) {
            currentColor = onColor;
            status = 2;
            shownText = onText;
        }
        currentPosition = newPosition;
        alpha = (int) (((float) Math.abs(midPosition - currentPosition) / midPosition) * 255);
        refreshView();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setShadowLayer(5f, 2, 2, 0xff888888);
        // Missing attributes fall back to green for on, red for off, empty texts and status 0;
        // recycle must come after the last read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideSwitchButtonStyle);
        onColor = typedArray.getColor(R.styleable.SlideSwitchButtonStyle_slideOnColor, 0xff00ff00);
        offColor = typedArray.getColor(R.styleable.SlideSwitchButtonStyle_slideOffColor, 0xffff0000);
        String onText = typedArray.getString(R.styleable.SlideSwitchButtonStyle_slideOnText);
        if (!TextUtils.isEmpty(onText)) {
            this.onText = onText;
        }
        String offText = typedArray.getString(R.styleable.SlideSwitchButtonStyle_slideOffText);
        if (!TextUtils.isEmpty(offText)) {
            this.offText = offText;
        }
        status = typedArray.getInt(R.styleable.SlideSwitchButtonStyle_slideStatus, 0);
        typedArray.recycle();
    }

    private void animateSlide(final boolean turnOn) {
        // Each animation frame goes through updatePosition, so color, text and alpha follow the
        // knob while it moves.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(currentPosition,
                turnOn ? maxPosition : minPosition);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPosition = (Integer) animation.getAnimatedValue();
                updatePosition(currentPosition);
            }
        });
        // The listener fires at the end whether or not the state changed, and settledPosition is
        // set to the exact end so the next drag starts from there.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (turnOn) {
                    if (listener != null) listener.onSwitchedOn();
                    settledPosition = maxPosition;
                } else {
                    if (listener != null) listener.onSwitchedOff();
                    settledPosition = minPosition;
                }
            }
        });
    }

    private void refreshView() {
        // invalidate must run on the UI thread, while postInvalidate queues the redraw from any
        // other thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int radius = backgroundRect.height() / 2;
        paint.setColor(0xffeaeaea);
        backgroundRectF.set(backgroundRect);
        canvas.drawRoundRect(backgroundRectF, radius, radius, paint);

        paint.setColor(currentColor);
        paint.setAlpha(alpha);
        canvas.drawRoundRect(backgroundRectF, radius, radius, paint);

        // The knob is a square inset by 4 px: left at currentPosition, top 4, right
        // currentPosition + height - 8, bottom height - 4.
        sliderRect.set(currentPosition, 4,
                backgroundRect.height() + currentPosition - 8,
                backgroundRect.height() - 4);
        sliderRectF.set(sliderRect);
        paint.setColor(0xffffffff);
        canvas.drawRoundRect(sliderRectF, radius, radius, paint);

        // 绘文字
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // top is negative and bottom is positive, so subtracting half their sum puts the middle of
        // the glyph box on the knob's centre line.
        float fontHeight = fontMetrics.top + fontMetrics.bottom;
        int textY = (int) (sliderRectF.centerY() - fontHeight / 2);
        textPaint.setColor(currentColor);
        textPaint.setAlpha(alpha);
        canvas.drawText(shownText, sliderRectF.centerX(), textY, textPaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int defaultW = 180;
        int defaultH = 90;

        int measureW = measureSize(defaultW, widthMeasureSpec);
        int measureH = measureSize(defaultH, heightMeasureSpec);
        setMeasuredDimension(measureW, measureH);
        // Runs after setMeasuredDimension because initLayout reads the measured size.
        initLayout();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Read before the next measure, where initLayout turns it into a knob position.
            status = bundle.getInt("mStatus");
            Parcelable superState = bundle.getParcelable("instanceState");
            super.onRestoreInstanceState(superState);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent's state in a Bundle under instanceState next to status, using the keys
        // that onRestoreInstanceState reads.
        Bundle bundle = new Bundle();
        Parcelable superState = super.onSaveInstanceState();
        bundle.putParcelable("instanceState", superState);
        bundle.putInt("mStatus", status);
        return bundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When sliding is off, touches get the plain View handling.
        if (!slideable) {
            return super.onTouchEvent(event);
        }
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture while the knob is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchDownX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                int currentX = (int) event.getRawX();
                currentX -= touchDownX;
                // The raw screen X change since touch-down is added to the position the gesture
                // started from, then clamped to the travel range.
                int finalPosition = currentX + settledPosition;
                if (finalPosition > maxPosition) finalPosition = maxPosition;
                if (finalPosition < minPosition) finalPosition = minPosition;
                updatePosition(finalPosition);
                break;
            case MotionEvent.ACTION_UP:
                int eventX = (int) (event.getRawX() - touchDownX);
                settledPosition = currentPosition;
                // A release picks the end by comparing against half of maxPosition, and a tap
                // inverts that choice; for a knob resting at 4, a tap gives 4 > 47 false, inverted
                // to true, so the switch animates on.
                boolean turnOn = settledPosition > maxPosition / 2;
                if (Math.abs(eventX) < 3) turnOn = !turnOn;//偏差小于3认为是单击操作
                animateSlide(turnOn);
                break;
        }
        return true;
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        this.listener = listener;
    }

    public void setStatus(int status) {
        // Takes effect at the next measure pass, where initLayout places the knob; this setter
        // asks for no redraw.
        this.status = status;
    }

    public void setmSlideAble(boolean slideAble) {
        this.slideable = slideAble;
    }

    /**
     * Called from animateSlide's end listener after each release animation, with on or off chosen
     * by the end the knob ran to.
     */
    public interface OnSlideChangeListener {
        void onSwitchedOn();

        void onSwitchedOff();
    }
}
