/*
 * Draws one dot per adapter page, centred horizontally, with a white dot for the current page
 * drawn over the translucent ones. setViewPager supplies the pager and the starting page; the
 * page-change callbacks then keep currentPage and pageOffset up to date, and onDraw places the
 * white dot by those two values. Until a pager with an adapter is set the count is 0, so the view
 * measures to its padding plus one pixel wide and draws nothing.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器：每页一个圆点，当前页实心白色，其余半透明。
 * <p>
 * setViewPager only reads the page count and current page; register the indicator with
 * ViewPager.addOnPageChangeListener so it follows the pages.
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both sizes are in pixels, derived from density: at density 2 the radius is 7 px and the gap
     * between neighbouring dots is 20 px.
     */
    private final float radius;
    private final float spacing;

    private ViewPager viewPager;
    private int currentPage;
    /**
     * Fraction from 0 to 1 of the way from currentPage to the next page.
     */
    private float pageOffset;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3.5f * density;
        spacing = 10 * density;
        normalPaint.setColor(Color.parseColor("#80FFFFFF"));
        selectedPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.currentPage = viewPager.getCurrentItem();
        this.pageOffset = 0;
        // The measured width depends on the page count, so a new layout pass is needed, not just a
        // redraw.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Each dot is two radii wide with a gap between each pair; for 3 pages at density 2 that
        // is 3 × 14 + 2 × 20 = 82 px, plus padding, plus 1 px so the float-to-int cast does not
        // clip a dot.
        int desiredWidth = (int) (getPaddingLeft() + getPaddingRight()
                + (count > 0 ? count * radius * 2 + (count - 1) * spacing : 0) + 1);
        int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + radius * 2 + 1);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float step = radius * 2 + spacing;
        float totalWidth = count * radius * 2 + (count - 1) * spacing;
        // Centre of the first dot, with the free space split evenly on both sides: a 100 px wide
        // view with no padding and the 82 px row gives 9 + 7 = 16 px.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2f + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, cy, radius, normalPaint);
        }
        // The selected dot slides between positions as the page scrolls.
        canvas.drawCircle(startX + (currentPage + pageOffset) * step, cy, radius, selectedPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the scroll, so an offset of 0.5 from page 1 puts the
        // white dot 1.5 steps from the first dot, halfway to page 2.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
