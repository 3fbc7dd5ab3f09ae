/*
 * Draws a divider drawable between the children of a RecyclerView that uses a LinearLayoutManager.
 * getItemOffsets reserves room after each item, at the bottom for vertical lists and on the right
 * for horizontal ones, and onDrawOver paints the divider into that room after the children are
 * drawn. Each divider is first given its full bounds and then collapsed to an empty rect when one
 * of the header, first-divider or footer rules says to skip it. The offsets are reserved even when
 * a divider is skipped or the layout manager is not linear.
 */
package com.torvavel.cdservice.ui.views.recylerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvavel.cdservice.utils.ScreenUtils;

/**
 * @desc RecyclerViewDivider
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    /**
     * The theme attribute read by the one-argument-drawable constructor; index 0 in the TypedArray
     * matches this single entry.
     */
    private static final int[] ATTRS = {android.R.attr.listDivider};
    private Drawable divider;
    private int orientation;
    // 左offset
    private int leftOffset = 0;
    private int rightOffset = 0;
    /**
     * With the default values, only the divider under the last adapter item is suppressed.
     */
    private boolean drawHeader = true;
    private boolean drawFirstDivider = true;
    private boolean drawFooter = false;

    /**
     * Takes the divider from the current theme's listDivider attribute and recycles the TypedArray
     * at once.
     */
    public RecyclerViewDivider(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Loads the divider from a drawable resource instead of the theme.
     */
    public RecyclerViewDivider(Context context, int orientation, int drawableId) {
        divider = ResourcesCompat.getDrawable(context.getResources(), drawableId, null);
        setOrientation(orientation);
    }

    /**
     * Returns null for grid, staggered or custom managers, which makes both draw methods return
     * without drawing.
     */
    private LinearLayoutManager getLinearLayoutManager(RecyclerView parent) {
        LinearLayoutManager llm = null;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            llm = (LinearLayoutManager) layoutManager;
        }
        return llm;
    }

    /**
     * 绘制纵向 item 分割线
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
            // Vertical bars span the padded height of the RecyclerView; leftOffset and rightOffset
            // are not applied here.
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

        LinearLayoutManager llm = getLinearLayoutManager(parent);
        if (llm == null) return;

        // Adapter position of the first child on screen, used to tell whether child index 0 is
        // item 0 or item 1.
        int start = llm.findFirstVisibleItemPosition();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts just past the child's right margin and is as wide as the drawable, so
            // a 2px drawable after a child ending at x=400 with margin 4 covers x 404 to 406.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            // Collapsing the bounds hides this divider; bounds are set again on the next pass, so
            // a hidden one never carries over.
            if (i == 0 && start == 0 && !drawHeader)
                divider.setBounds(0, 0, 0, 0);
            // This rule and the next both target the divider after adapter position 1, whether
            // item 0 is still on screen or has scrolled off.
            if (i == 1 && start == 0 && !drawFirstDivider)
                divider.setBounds(0, 0, 0, 0);
            if (i == 0 && start == 1 && !drawFirstDivider)
                divider.setBounds(0, 0, 0, 0);
            // Hides the divider after the last adapter item unless drawFooter is set.
            if (parent.getChildAdapterPosition(child) == llm.getItemCount() - 1 && !drawFooter)
                divider.setBounds(0, 0, 0, 0);
            divider.draw(canvas);
        }
    }

    /**
     * 绘制横向 item 分割线
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Horizontal lines are inset from the padded edges by leftOffset and rightOffset,
        // converted with ScreenUtils.dpToPx.
        final int left = parent.getPaddingLeft() + ScreenUtils.dpToPx(parent.getContext(), leftOffset);
        final int right = parent.getWidth() - parent.getPaddingRight() - ScreenUtils.dpToPx(parent.getContext(), rightOffset);
        final int childCount = parent.getChildCount();
        LinearLayoutManager llm = getLinearLayoutManager(parent);
        if (llm == null) return;
        int start = llm.findFirstVisibleItemPosition();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // A child whose bottom is 300 with bottomMargin 8 and a 2px drawable gets a line from
            // y 308 to 310, inside the space getItemOffsets reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            if (i == 0 && start == 0 && !drawHeader)
                divider.setBounds(0, 0, 0, 0);
            if (i == 1 && start == 0 && !drawFirstDivider)
                divider.setBounds(0, 0, 0, 0);
            if (i == 0 && start == 1 && !drawFirstDivider)
                divider.setBounds(0, 0, 0, 0);
            // Same skip rules as drawVertical, applied to the horizontal lines.
            if (parent.getChildAdapterPosition(child) == llm.getItemCount() - 1 && !drawFooter)
                divider.setBounds(0, 0, 0, 0);
            divider.draw(canvas);
        }
    }

    /**
     * 设置滚动方向
     */
    public void setOrientation(int orientation) {
        // Rejects anything other than the two LinearLayoutManager constants, so the draw and
        // offset branches only ever see one of them.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The set calls below overwrite whatever the base class wrote.
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Vertical lists need room under each item for the divider's height; horizontal lists
            // need room to the right for its width.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // A vertical list is separated by horizontal lines and a horizontal list by vertical bars,
        // hence the crossed method names.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(canvas, parent);
        } else {
            drawVertical(canvas, parent);
        }
    }

}
