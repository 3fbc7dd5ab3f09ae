package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：红底白字的数字，贴在目标视图的角上。数字为 0 或空时隐藏。
 * <p>
 * setTargetView puts the target and the badge into one FrameLayout (or reuses the target's
 * parent if it already is one), so the badge can be placed with FrameLayout gravity.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.TOP);
            setLayoutParams(layoutParams);
        }
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth(dip2Px(16));
        setPadding(dip2Px(5), dip2Px(1), dip2Px(5), dip2Px(1));
        setBackground(dip2Px(9), Color.parseColor("#d3321b"));
        // Nothing to show until a count is set.
        setVisibility(View.GONE);
    }

    private void setBackground(int radius, int color) {
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
        background.getPaint().setColor(color);
        setBackgroundDrawable(background);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty or "0" hides the badge; anything else shows it.
        boolean hide = text == null || TextUtils.isEmpty(text.toString().trim())
                || "0".equals(text.toString().trim());
        setVisibility(hide ? View.GONE : View.VISIBLE);
        super.setText(text, type);
    }

    /**
     * 设置角标数字，0 或负数时隐藏
     */
    public void setBadgeCount(int count) {
        setText(count > 0 ? String.valueOf(count) : "");
    }

    /**
     * 角标在目标容器中的位置，例如 Gravity.RIGHT | Gravity.TOP
     */
    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /**
     * 把角标贴到 target 上。target 必须已经在某个 ViewGroup 中。
     */
    public void setTargetView(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            // The target is replaced by a FrameLayout at the same index with the same layout
            // params, and the target goes inside it, under the badge.
            ViewGroup parentContainer = (ViewGroup) parent;
            int index = parentContainer.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parentContainer.removeView(target);

            FrameLayout badgeContainer = new FrameLayout(getContext());
            parentContainer.addView(badgeContainer, index, targetParams);
            badgeContainer.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            badgeContainer.addView(this);
        }
    }

    private int dip2Px(float dip) {
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
