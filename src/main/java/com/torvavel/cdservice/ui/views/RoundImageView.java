/*
 * Draws the image as a circle inscribed in the content box, with the image scaled and cropped like
 * centerCrop. Each onDraw gets a bitmap for the drawable through toBitmap, positions it with a
 * shader matrix, and paints a circle with that shader. Non-bitmap drawables are rendered once into
 * a bitmap that is cached with its drawable. setImageDrawable clears that cache.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片按 centerCrop 缩放后裁成内切圆绘制。
 * <p>
 * The circle's diameter is the smaller side of the view minus its padding. Drawables that are
 * not bitmaps are rendered into a bitmap once and reused until the drawable changes.
 */
public class RoundImageView extends ImageView {

    /**
     * Reused on every draw; only its shader is replaced, each time a frame is drawn.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    /**
     * This pair always changes together: the bitmap is the rendering of this exact drawable
     * instance.
     */
    private Drawable cachedDrawable;
    private Bitmap cachedBitmap;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // With no drawable nothing is drawn at all, not even the ImageView's default drawing.
        if (drawable == null) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable, contentWidth, contentHeight);
        if (bitmap == null) {
            // When toBitmap gives null because rendering ran out of memory, the image falls back
            // to ImageView's normal, non-round drawing.
            super.onDraw(canvas);
            return;
        }

        // centerCrop: the bitmap covers the content box and is centred in it.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // The larger ratio makes the bitmap cover both sides of the box. Example: a 100x100 box
        // and a 200x100 bitmap give scale max(0.5, 1) = 1 and dx = padding + (100 - 200) / 2 =
        // padding - 50, so the middle half of the image shows.
        float scale = Math.max(contentWidth / (float) bitmapWidth, contentHeight / (float) bitmapHeight);
        float dx = getPaddingLeft() + (contentWidth - bitmapWidth * scale) / 2f;
        float dy = getPaddingTop() + (contentHeight - bitmapHeight * scale) / 2f;
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dx, dy);

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);

        // The circle uses the shorter side, so a 100x60 box gives a circle of radius 30 centred in
        // it. The cropped sides of the wider box are never painted.
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        canvas.drawCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f, radius, bitmapPaint);
    }

    private Bitmap toBitmap(Drawable drawable, int fallbackWidth, int fallbackHeight) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The cache is matched by instance, so a new bitmap is made only when another drawable is
        // passed in.
        if (drawable == cachedDrawable && cachedBitmap != null) {
            return cachedBitmap;
        }
        // Colors and shapes have no intrinsic size; they are rendered at the view's size.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallbackWidth;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallbackHeight;
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            cachedDrawable = drawable;
            cachedBitmap = bitmap;
            return bitmap;
        } catch (OutOfMemoryError e) {
            // The cache is left as it was, and the caller draws the plain image instead.
            return null;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // This drops the cached rendering so the next draw renders the new drawable.
        cachedDrawable = null;
        cachedBitmap = null;
    }
}
