/*
 * Builds a white group in code: a header row with the main type name and an arrow, a one-pixel
 * divider, then a FlowLayout holding one bordered tag per sub type. Callers set the name with
 * setMinaTypeName and the tags with setSbuType; tapping a tag passes its bean to the
 * OnChooseSbuType listener. When the group is expandable, tapping the header calls
 * setSbuTypeViewState, which animates the tag area's height between 0 and its measured content
 * height. The expanded flag drives both the tag area's visibility and the arrow's rotation, and
 * the running animator is kept so a new toggle can cancel it.
 */
package com.torvavel.cdservice.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.entity.bridge.ChargeCateBean;
import com.torvavel.cdservice.ui.views.flowlayout.FlowLayout;

import java.util.List;

/**
 * 收费类别分组：标题行显示大类名称，点击展开或收起下面的小类标签，点击小类标签回调 OnChooseSbuType。
 */
public class FeeTypeViewHolder extends LinearLayout {

    /**
     * 选择了某个小类
     */
    public interface OnChooseSbuType {
        /**
         * Receives the same bean object that was passed to setSbuType for the tapped tag.
         */
        void onChooseSbuType(ChargeCateBean.ChildListBean subTypeBean);
    }

    private static final long ANIMATION_DURATION = 200;

    private TextView mainTypeView;
    private TextView arrowView;
    private FlowLayout subTypeLayout;
    private boolean expanded = true;
    /**
     * False until setMinaTypeName says otherwise, so header taps do nothing by default.
     */
    private boolean expandable;
    /**
     * The animation in progress, if any; cancelled when another toggle starts.
     */
    private ValueAnimator animator;
    private OnChooseSbuType onChooseSbuType;

    public FeeTypeViewHolder(Context context) {
        this(context, null);
    }

    public FeeTypeViewHolder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeeTypeViewHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp2px(15), 0, dp2px(15), 0);
        header.setMinimumHeight(dp2px(48));

        mainTypeView = new TextView(context);
        mainTypeView.setTextColor(Color.parseColor("#313131"));
        mainTypeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Width 0 with weight 1 lets the name take all width the arrow does not use, keeping the
        // arrow at the right end.
        header.addView(mainTypeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        arrowView = new TextView(context);
        // A single chevron character; updateArrow turns it by rotating the view, not by changing
        // the text.
        arrowView.setText("\u203A");
        arrowView.setTextColor(Color.parseColor("#999999"));
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        arrowView.setGravity(Gravity.CENTER);
        header.addView(arrowView, new LayoutParams(dp2px(24), dp2px(24)));

        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandable) {
                    setSbuTypeViewState(!expanded);
                }
            }
        });
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // Height is 1 pixel, not 1 dp.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        subTypeLayout = new FlowLayout(context);
        subTypeLayout.setPadding(dp2px(10), dp2px(5), dp2px(10), dp2px(10));
        addView(subTypeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // expanded starts true, so the arrow starts rotated to 90 degrees.
        updateArrow();
    }

    /**
     * 设置大类名称
     *
     * @param expandable 点击标题行是否展开/收起小类（否时不显示箭头）
     */
    public void setMinaTypeName(String name, boolean expandable) {
        mainTypeView.setText(name);
        this.expandable = expandable;
        // A non-expandable group hides the arrow, but setSbuType still shows or hides the tags
        // from its collapsed argument.
        arrowView.setVisibility(expandable ? VISIBLE : GONE);
    }

    /**
     * 设置小类标签
     *
     * @param collapsed 初始是否收起
     */
    public void setSbuType(List<ChargeCateBean.ChildListBean> subTypes, boolean collapsed) {
        // Old tags are removed first, so each call replaces the whole set; a null list leaves the
        // area empty. Visibility is set directly below, without animation.
        subTypeLayout.removeAllViews();
        if (subTypes != null) {
            for (final ChargeCateBean.ChildListBean subType : subTypes) {
                subTypeLayout.addView(createSubTypeView(subType));
            }
        }
        expanded = !collapsed;
        subTypeLayout.setVisibility(expanded ? VISIBLE : GONE);
        updateArrow();
    }

    private View createSubTypeView(final ChargeCateBean.ChildListBean subType) {
        TextView textView = new TextView(getContext());
        textView.setText(subType.getName());
        textView.setTextColor(Color.parseColor("#555555"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(dp2px(12), dp2px(6), dp2px(12), dp2px(6));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp2px(4));
        // The border is 1 pixel wide.
        background.setStroke(1, Color.parseColor("#DDDDDD"));
        background.setColor(Color.WHITE);
        textView.setBackgroundDrawable(background);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
        textView.setLayoutParams(params);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChooseSbuType != null) {
                    onChooseSbuType.onChooseSbuType(subType);
                }
            }
        });
        return textView;
    }

    public void setOnChooseSbuType(OnChooseSbuType listener) {
        this.onChooseSbuType = listener;
    }

    /**
     * 展开或收起小类区域，高度带动画
     */
    public void setSbuTypeViewState(final boolean expand) {
        // Cancelling leaves the tag area at its last animated height, which the lines below read
        // as the new start.
        if (animator != null) {
            animator.cancel();
        }
        expanded = expand;
        updateArrow();

        // The full height is measured at the current width, with the area temporarily visible.
        int width = subTypeLayout.getWidth() > 0 ? subTypeLayout.getWidth() : getWidth();
        // UNSPECIFIED height lets the FlowLayout report the full height of all tag rows at that
        // width.
        subTypeLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int fullHeight = subTypeLayout.getMeasuredHeight();
        // A visible area starts from its current height, which is partway if an animation was
        // cancelled; a gone area starts from 0. Collapsing a 120 px area runs 120 to 0, and
        // expanding from gone runs 0 to fullHeight.
        int from = subTypeLayout.getVisibility() == VISIBLE ? subTypeLayout.getHeight() : 0;
        int to = expand ? fullHeight : 0;

        // The area must be visible in both directions for the changing height to be seen; the
        // final frame decides the real visibility.
        subTypeLayout.setVisibility(VISIBLE);
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = subTypeLayout.getLayoutParams();
                params.height = value;
                subTypeLayout.setLayoutParams(params);
                // Only the last frame, at fraction 1, restores WRAP_CONTENT; a cancelled animation
                // never reaches it.
                if (animation.getAnimatedFraction() >= 1f) {
                    // At the end the area wraps its content again, or leaves the layout.
                    params.height = LayoutParams.WRAP_CONTENT;
                    subTypeLayout.setLayoutParams(params);
                    subTypeLayout.setVisibility(expand ? VISIBLE : GONE);
                }
            }
        });
        animator.start();
    }

    private void updateArrow() {
        // 90 degrees turns the chevron to point down when expanded, and 0 leaves it pointing
        // right.
        arrowView.setRotation(expanded ? 90 : 0);
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
