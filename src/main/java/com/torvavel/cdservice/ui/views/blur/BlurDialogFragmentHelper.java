/*
 * Builds and animates the blurred backdrop for a DialogFragment. attachBlur adds a FrameLayout to
 * the activity's decor view holding a blurred, downscaled screenshot and a translucent mask.
 * showBlur fades both views in, and hideBlur fades them out and then removes the container.
 * applyStyle must run before the dialog exists, and attachBlur must run before showBlur or
 * hideBlur, because those use the views it creates.
 */
package com.torvavel.cdservice.ui.views.blur;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torvavel.cdservice.R;

public class BlurDialogFragmentHelper {

    private final DialogFragment fragment;
    private ViewGroup container;
    private ImageView blurView;
    private int animDuration;
    private int animStyle;
    private View maskView;
    private ViewGroup decorView;
    private int maskColor;

    public BlurDialogFragmentHelper(DialogFragment fragment) {
        this.fragment = fragment;
        // The fade duration is the platform's medium animation time. Reading it needs the fragment
        // to be attached to an activity already.
        animDuration = fragment.getActivity().getResources().getInteger(android.R.integer.config_mediumAnimTime);
        animStyle = R.style.DialogSlideAnimation;
        // This holds a color resource id, which attachBlur resolves to a color.
        maskColor = R.color.half_transparent;
    }

    private void animateIn() {
        Util.animateAlpha(maskView, 0.0f, 1.0f, animDuration, null);
        Util.animateAlpha(blurView, 0.0f, 1.0f, animDuration, null);
    }

    private void animateOut() {
        Util.animateAlpha(maskView, 1.0f, 0.0f, animDuration, null);
        // Only the blur fade has the end callback. Removing the container also removes the mask
        // that is fading with it.
        Util.animateAlpha(blurView, 1.0f, 0.0f, animDuration, new Runnable() {
            @Override public void run() {
                decorView.removeView(container);
            }
        });
    }

    public void attachBlur() {
        fragment.getDialog().getWindow().setWindowAnimations(animStyle);
        Rect displayRect = new Rect();
        //截图
        decorView = (ViewGroup) fragment.getActivity().getWindow().getDecorView();
        // displayRect receives the part of the window that is visible on screen, which is the area
        // the overlay and screenshot are fitted to.
        decorView.getWindowVisibleDisplayFrame(displayRect);
        container = new FrameLayout(fragment.getActivity());

        int width = displayRect.right - displayRect.left;
        int height = displayRect.bottom - displayRect.top;
        // On API 12 and later the container is sized to the visible frame and offset with margins.
        // Older versions offset it with padding instead.
        if (Util.isHoneycombMr1()) {
            container = new FrameLayout(fragment.getActivity());
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(width, height);
            containerParams.setMargins(displayRect.left, displayRect.top, 0, 0);
            container.setLayoutParams(containerParams);
        } else {
            container.setPadding(displayRect.left, displayRect.top, 0, 0);
        }

        maskView = new View(fragment.getActivity());
        maskView.setBackgroundColor(fragment.getResources().getColor(maskColor));
        // Both overlay views start fully transparent, so nothing shows until showBlur fades them
        // in.
        Util.setViewAlpha(maskView, 0.0f);

        blurView = new ImageView(fragment.getActivity());
        Util.setViewAlpha(blurView, 0.0f);
        // The mask is added after the image, so it is drawn on top of the blur.
        container.addView(blurView);
        container.addView(maskView);

        // The container is attached before the screenshot is taken, while its views are still at
        // zero alpha.
        decorView.addView(container);
        // Captures the decor view scaled down by 3 and cropped to the visible frame. For example,
        // a frame from (0,72) to (1080,1920) gives a 360 by 616 bitmap, which also makes the blur
        // cheaper.
        Bitmap screenshot = Util.captureView(decorView,
                displayRect.right,
                displayRect.bottom,
                displayRect.left,
                displayRect.top, 3); //InSampleSize =3

        Bitmap blurredBitmap = Blur.blur(fragment.getActivity(), screenshot);
        blurView.setImageBitmap(blurredBitmap);
        // The screenshot can be recycled because Blur returns its result in a separate bitmap.
        screenshot.recycle();
        View view = fragment.getView();
        if (view != null) {
            // Any touch on the fragment's view dismisses the dialog and consumes the event.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                    fragment.dismiss();
                    return true;
                }
            });
        }
    }

    public void applyStyle() {
        // A translucent theme with no title lets the activity and the blur overlay show around the
        // dialog content.
        fragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public void hideBlur() {
        animateOut();
    }

    public void showBlur() {
        animateIn();
    }
}
