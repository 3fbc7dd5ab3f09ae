/*
 * Static helpers for the blur overlay. captureView renders a view into a scaled and cropped
 * bitmap. setViewAlpha and animateAlpha change a view's opacity with property animation on API 12
 * and later, and with an AlphaAnimation kept by fillAfter on older versions. isHoneycombMr1 is the
 * version check they share.
 */
package com.torvavel.cdservice.ui.views.blur;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class Util {
    public static Bitmap captureView(View view, int width, int height, float cropLeft, float cropTop, int scaleDownFactor) {
        // width and height act as right and bottom edges: the crop offsets are subtracted after
        // scaling. For example, width 900 with cropLeft 90 and factor 3 gives 300 − 30 = 270 px.
        float scale = 1f / scaleDownFactor;

        Bitmap bitmap = Bitmap.createBitmap((int) (width * scale - (cropLeft / scaleDownFactor)),
                (int) (height * scale - (cropTop / scaleDownFactor)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The translation is applied before the scale, so it is in output pixels: the crop offset
        // divided by the factor.
        canvas.translate(-cropLeft / scaleDownFactor, -cropTop / scaleDownFactor);
        // With a factor of 1 the scale would be identity, so it is skipped.
        if (scaleDownFactor > 1) {
            canvas.scale(scale, scale);
        }
        view.draw(canvas);
        return bitmap;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static void setViewAlpha(View view, float alpha) {
        // Below API 12 a zero-duration AlphaAnimation kept by fillAfter stands in for setAlpha.
        if (isHoneycombMr1()) {
            view.setAlpha(alpha);
        } else {
            Animation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static void animateAlpha(final View view, float fromAlpha, float toAlpha, int durationMillis, final Runnable onEnd) {
        if (isHoneycombMr1()) {
            // The property animator starts from the view's current alpha, so fromAlpha is only
            // used on the fallback path.
            ViewPropertyAnimator animator = view.animate().alpha(toAlpha).setDuration(durationMillis);
            if (onEnd != null) {
                animator.setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        onEnd.run();
                    }
                });
            } else {
                // view.animate() returns the same animator object for a view each time, so a
                // listener left from an earlier call would otherwise fire again.
                animator.setListener(null);
            }
        } else {
            AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
            animation.setDuration(durationMillis);
            animation.setFillAfter(true);
            if (onEnd != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {
                    }

                    @Override public void onAnimationEnd(Animation animation) {
                        // onEnd is posted rather than run inline, so it runs after the animation
                        // callback returns, on the calling thread's looper.
                        new Handler().post(onEnd);
                    }

                    @Override public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            view.startAnimation(animation);
        }
    }

    public static boolean isHoneycombMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

}
