/*
 * Darkens the image while it is pressed by multiplying it with gray, and removes the filter when
 * it is released; drawableStateChanged runs on every change of the view's drawable state. The
 * shorter constructors chain to the three-argument one.
 */
package com.torvavel.cdservice.ui.activity.reward.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按下时变暗的图片：按压状态下给图片加一层灰色滤镜，松开后恢复。
 */
public class ColorFilterImageView extends ImageView {

    public ColorFilterImageView(Context context) {
        this(context, null);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            // MULTIPLY with Color.GRAY (0x88 per channel) scales each color channel to about 53%.
            setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            // This removes any color filter, including one set from outside this class.
            clearColorFilter();
        }
    }
}
