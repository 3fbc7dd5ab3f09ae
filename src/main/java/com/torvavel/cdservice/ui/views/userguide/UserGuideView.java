/*
 * Shows a full-screen guide overlay that darkens the screen, cuts soft oval holes over two target
 * views and draws arrows, hint text and a finger image next to them. The mask lives in an
 * off-screen bitmap that is refilled with maskColor on every draw, after which each target's oval
 * is punched out with a DST_IN paint before the bitmap is copied to the view's canvas. Nothing is
 * drawn until setBluetoothAndReceiveJob has supplied both targets. Any touch is consumed, and on
 * release the view hides itself and notifies the dismiss listener when touchOutsideDismiss is set.
 */
package com.torvavel.cdservice.ui.views.userguide;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.utils.ScreenUtils;

/**
 * @desc UserGuide View
 */
public class UserGuideView extends View {
    //是否可以在遮罩范围外点击隐藏
    private boolean touchOutsideDismiss = true;
    /**
     * ARGB with alpha 0x99 over black. It is painted into maskBitmap again on every draw.
     */
    private int maskColor = 0x99000000;
    /**
     * 当前屏幕宽度
     */
    private int screenWidth;
    /**
     * 当前屏幕高度
     */
    private int screenHeight;
    /**
     * Paint with zero alpha in DST_IN mode: where an oval is drawn, the destination keeps its
     * colour times the source alpha, so the mask becomes transparent there.
     */
    private Paint maskPaint;
    /**
     * Screen-sized ARGB_8888 buffer created once in initResources; its size is fixed by the screen
     * size read at construction.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Bitmap arrowBitmap;
    private Bitmap fingerBitmap;
    private Rect targetRect;
    private RectF targetRectF;
    /**
     * Pixels by which the targets' window rectangles are moved up before drawing; set from the
     * system dimension and replaceable with setStatusBarHeight.
     */
    private int statusBarHeight = 0;
    //蓝牙
    private View bluetoothView;
    private View receiveJobView;
    private Rect receiveJobRect;
    private RectF receiveJobRectF;
    private Paint textPaint;

    private OnDismissListener dismissListener;

    public UserGuideView(Context context) {
        this(context, null);
    }

    public UserGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Screen size is read before resources because initResources sizes maskBitmap from screenWidth
     * and screenHeight.
     */
    public UserGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDisplay(context);
        initResources(context);
    }

    private void initDisplay(Context context) {
        // The cast means the view must be built with an Activity context, or construction fails
        // with ClassCastException.
        int[] size = getScreenSize((Activity) context);
        screenWidth = size[0];
        screenHeight = size[1];
        statusBarHeight = UserGuideView.getStatusBarHeight();
    }

    /**
     * Reads the default display's metrics in pixels and returns them as {width, height}.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        return new int[]{width, height};
    }

    private void initResources(Context context) {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        maskPaint.setARGB(0, 255, 0, 0);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // A normal blur with radius 15 feathers the oval edges, so each hole fades into the mask
        // instead of having a hard rim.
        BlurMaskFilter filter = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
        maskPaint.setMaskFilter(filter);
        maskBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        // Fills the buffer once here; onDraw fills it again before every frame.
        maskCanvas.drawColor(maskColor);

        Resources resources = getResources();
        arrowBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_arrow_prompt_normal);
        fingerBitmap = BitmapFactory.decodeResource(resources, R.drawable.btn_click_finger_normal);

        targetRect = new Rect();
        targetRectF = new RectF(0, 0, 0, 0);

        receiveJobRect = new Rect();
        receiveJobRectF = new RectF(0, 0, 0, 0);


        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        // Text size is 15 converted with ScreenUtils.dpToPx, while the drawing offsets used in
        // onDraw are plain pixels.
        textPaint.setTextSize(ScreenUtils.dpToPx(getContext(), 15));
    }

    /**
     * Looks up the platform's status_bar_height dimension by name through the system Resources.
     */
    public static int getStatusBarHeight() {
        return Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both targets are needed because their rectangles position all the arrows and text.
        if (bluetoothView == null || receiveJobView == null) return;
        // SRC mode replaces every pixel, which fills in the holes cut on the previous frame so
        // moved targets leave no stale gaps.
        maskCanvas.drawColor(maskColor, PorterDuff.Mode.SRC);
        //蓝牙按钮位置
        int bluetoothWidth = bluetoothView.getWidth();
        int bluetoothHigh = bluetoothView.getHeight();
        // Global visible rect gives the part of the target on screen in window coordinates; it is
        // shifted up by statusBarHeight on the next line.
        bluetoothView.getGlobalVisibleRect(targetRect);
        targetRect.offset(0, -statusBarHeight);
        int left = targetRect.left;
        int top = targetRect.top;
        int right = targetRect.right;
        int bottom = targetRect.bottom;

        targetRectF.set(left, top, right, bottom);
        // Drawing the oval through maskPaint clears the mask inside the target's bounds.
        maskCanvas.drawOval(targetRectF, maskPaint);

        //接单位置
        int receiveJobWidth = receiveJobView.getWidth();
        int receiveJobHigh = receiveJobView.getHeight();
        receiveJobView.getGlobalVisibleRect(receiveJobRect);
        receiveJobRect.offset(0, -statusBarHeight);
        int rleft = receiveJobRect.left;
        int rtop = receiveJobRect.top;
        int rright = receiveJobRect.right;
        int rbottom = receiveJobRect.bottom;
        receiveJobRectF.set(rleft, rtop, rright, rbottom);

        maskCanvas.drawOval(receiveJobRectF, maskPaint);
        // The finished mask, with both holes, is copied to the real canvas before the decorations
        // so arrows and text sit on top of it.
        canvas.drawBitmap(maskBitmap, 0, 0, null);
        // 箭头指向蓝牙按钮
        canvas.drawBitmap(arrowBitmap, left + bluetoothWidth / 2 + 50, top + bluetoothHigh / 2 + 80, null);
        //蓝牙开门了
        canvas.drawText("蓝牙开门", bluetoothWidth + 20, top + bluetoothHigh + 250, textPaint);
        // Text x positions come from the target's width plus 20 rather than from its left edge; y
        // moves down from the target's bottom.
        canvas.drawText("搬家了", bluetoothWidth + 20, top + bluetoothHigh + 320, textPaint);
        // 箭头指向接单位置
        canvas.drawBitmap(arrowBitmap, rleft + receiveJobWidth / 2 + 50, rtop + receiveJobHigh / 2 + 50, null);
        //指向接单
        canvas.drawText("这里是你必须", rleft, rtop + receiveJobHigh + 100, textPaint);
        canvas.drawText("处理的工单哦", rleft, rtop + receiveJobHigh + 180, textPaint);

        // The text and the finger image below it share the same x, rleft + half the width + 150,
        // so the finger sits under the text.
        canvas.drawText("知道了", rleft + receiveJobWidth / 2 + 150, rtop + receiveJobHigh + 350, textPaint);
        //手指
        canvas.drawBitmap(fingerBitmap, rleft + receiveJobWidth / 2 + 150, rtop + receiveJobHigh + 400, null);
    }

    /**
     * Returning true for every event keeps the ACTION_UP coming and stops touches reaching the
     * views under the overlay while it is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (touchOutsideDismiss) {
                    setVisibility(GONE);
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 设置蓝牙按钮
     */
    public void setBluetoothAndReceiveJob(View bluetoothView, View receiveJobView) {
        // Both targets are stored together and the view is redrawn, so the overlay appears only
        // once this has been called.
        this.bluetoothView = bluetoothView;
        this.receiveJobView = receiveJobView;
        invalidate();
    }

    /**
     * 设置透明颜色
     */
    public void setMaskColor(int maskColor) {
        // invalidate makes onDraw refill the mask with the new colour.
        this.maskColor = maskColor;
        invalidate();
    }

    /**
     * 设置消失监听
     */
    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 设置系统状态条高度
     */
    public void setStatusBarHeight(int statusBarHeight) {
        // Takes effect on the next draw; no invalidate is called here.
        this.statusBarHeight = statusBarHeight;
    }

    /**
     * 设置是否能在体遮罩外点击关掉引导页
     */
    public void setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
