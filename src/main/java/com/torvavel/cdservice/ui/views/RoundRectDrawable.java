package com.torvavel.cdservice.ui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A simple Drawable that draws rounded rectangles
 */
public class RoundRectDrawable extends Drawable {

    float radius;

    final RectF rect;

    final Paint paint;

    /**
     * The same radius is used for both the x and y corner radius.
     */
    public RoundRectDrawable(int backgroundColor, float radius) {
        this.radius = radius;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(backgroundColor);
        rect = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The rectangle follows the bounds so the shape fills whatever area it is given.
        rect.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        // Reports TRANSLUCENT because the corners outside the rounded shape are left unpainted.
        // setAlpha and setColorFilter have no effect.
        return PixelFormat.TRANSLUCENT;
    }
}
