/*
 * A horizontal tab strip that follows a ViewPager: each title becomes a clickable tab one tabWidth
 * wide, and a white box drawn at indicatorOffset slides across them as pages scroll. setData
 * stores the titles and flags them, but the tabs are created only in the next onSizeChanged, once
 * the measured size is known, so setData must come before layout. setViewPager registers this view
 * as the page listener, and its callbacks move the box and, when there are more pages than fit,
 * scroll the strip. While the pager settles with the first or last page selected, separate
 * formulas move the box relative to the offset recorded earlier.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.R;

import java.util.List;

/**
 * 描述：增强型viewPagerIndicator
 */

public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private Paint paint;
    /**
     * Number of tabs that fit across the width. setData lowers it to the page count when there are
     * fewer pages but at least one, and it never rises again.
     */
    private int visibleCount = 3;
    private Context context;
    private int pageCount = 3;
    private int viewWidth;
    private int viewHeight;
    /**
     * Width of one tab in pixels: the measured width divided by visibleCount with integer
     * division, so 1000 / 3 gives 333.
     */
    private float tabWidth = 0;
    private float indicatorHeight = 0;
    /**
     * Left edge of the box in content pixels, with the strip scroll included; onDraw insets it by
     * 8 px.
     */
    private float indicatorOffset = 0;
    /**
     * Set by setData and cleared once onSizeChanged has built the tabs.
     */
    private boolean dataPending = false;
    private int currentPosition;
    /**
     * Offset from the last onPageScrolled call that took the normal tracking path; the edge
     * branches derive their thresholds from it.
     */
    private float lastOffset;
    private List<String> titles;
    /**
     * True from SCROLL_STATE_SETTLING until SCROLL_STATE_IDLE.
     */
    private boolean settling = false;


    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawRoundRect overload with four floats and radii exists only from API 21, so older
        // versions draw square corners.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            canvas.drawRoundRect(indicatorOffset + 8, 8, indicatorOffset + tabWidth - 8, indicatorHeight - 8
                    + 0, 10,10, paint);
        }else {
            canvas.drawRect(indicatorOffset + 8, 8, indicatorOffset + tabWidth - 8, indicatorHeight - 8
                    + 0, paint);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Recomputed on every measure, so tabWidth follows visibleCount after setData has lowered
        // it.
        tabWidth = viewWidth / visibleCount;
        indicatorHeight = viewHeight;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(state == ViewPager.SCROLL_STATE_SETTLING){
            settling = true;
        }
        if(state == ViewPager.SCROLL_STATE_IDLE){
            settling = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Settling with page 0 selected: the thresholds are a half and a third of lastOffset. With
        // lastOffset 0.6 they are 0.3 and 0.2, so an offset of 0.5 at position 0 gives (0.5 - 0.3)
        // * 2 = 0.4 tab widths. Between 0.2 and 0.3 the box moves back from threshold1 at half
        // rate, and otherwise it sits at half the plain offset.
        if (settling && currentPosition == 0) {
            float threshold1 = lastOffset / 2;
            float threshold2 = lastOffset / 3;
            if (positionOffset > threshold1) {
                indicatorOffset = (position + (positionOffset - threshold1) * 2) * tabWidth;
            } else if (positionOffset > threshold2 && positionOffset < threshold1){
                indicatorOffset = (position + threshold1 - positionOffset) * tabWidth * 6 / 12;
            } else {
                indicatorOffset = (position + positionOffset) * tabWidth * 6 / 12;
            }
            invalidate();
        } else if (settling && (currentPosition == pageCount - 1)) {
            float threshold1 = 1 - (1 - lastOffset) / 2;
            float threshold2 = 1 - (1 - lastOffset) / 4;
            if ((positionOffset >= lastOffset) && positionOffset < threshold1) {
                indicatorOffset = (position + positionOffset / threshold1) * tabWidth;
                if (visibleCount < pageCount) {
                    scrollTo((int) ((position - visibleCount + 1) * tabWidth
                            + positionOffset * tabWidth / threshold1), 0);
                }
                if ((indicatorOffset + tabWidth) > (getChildCount() * tabWidth)) {
                    indicatorOffset = (pageCount - 1) * tabWidth;
                }
            } else if (positionOffset > threshold1 && positionOffset < threshold2) {
                // Pins the strip at its largest scroll, (pageCount - visibleCount) tab widths,
                // then moves the box back by 7/12 of a tab per unit of offset past threshold1.
                if ((visibleCount < pageCount) && (getScrollX() != (pageCount - visibleCount) * tabWidth)) {
                    scrollTo((int) ((pageCount - visibleCount) * tabWidth), 0);
                }
                indicatorOffset = (position + 1) * tabWidth - (positionOffset - threshold1) * tabWidth * 7 / 12;
            } else if (positionOffset == 0) {
                indicatorOffset = (pageCount - 1) * tabWidth;
            } else {
                // Remaining offsets place the box up to 7/12 of a tab back from position + 1,
                // clamped to the last tab.
                indicatorOffset = (position + 1) * tabWidth - (1 - positionOffset) * tabWidth * 7 / 12;
                if (indicatorOffset > (pageCount - 1) * tabWidth) {
                    indicatorOffset = (pageCount - 1) * tabWidth;
                }
            }
            invalidate();
        } else {
            // Normal tracking. lastOffset is updated only here, so inside the edge branches it
            // keeps the value from the last call that took this path.
            updateIndicator(position, positionOffset);
            lastOffset = positionOffset;
        }
        updateTabColors();
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }


    /**
     * Tabs are built here because createTab sizes them from viewWidth and viewHeight, which
     * onMeasure has set by this point; this runs only when setData has flagged new titles.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(dataPending){
            dataPending = false;
            removeAllViews();
            for(int i = 0; i < titles.size(); i ++){
                TextView tab = createTab(i);
                addView(tab);
            }

            updateTabColors();

        }
    }

    /**
     * The tab width equals tabWidth. A click moves the pager to this tab's index and does nothing
     * until setViewPager has supplied a pager.
     */
    private TextView createTab(final int index){
        TextView tab = new TextView(context);
        tab.setPadding(8,8,8,8);
        tab.setText(titles.get(index));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.width = viewWidth / visibleCount;
        params.height = viewHeight;
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(0xffff0000);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        tab.setLayoutParams(params);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != viewPager){
                    viewPager.setCurrentItem(index);
                }
            }
        });
        return tab;
    }

    /**
     * Gives every tab the text colour 0xffff0000 and does nothing before the tabs exist.
     */
    private void updateTabColors(){
        if(getChildCount() <= 0){
            return;
        }
        for(int i = 0; i < getChildCount(); i ++){
            TextView textView;
            if(i == currentPosition){
                textView = (TextView) getChildAt(currentPosition);
            }else {
                textView = (TextView) getChildAt(i);
            }
            textView.setTextColor(0xffff0000);
        }
    }

    /**
     * update current indicator by position and the position offset.
     */
    private void updateIndicator(int position, float positionOffset){
        // With more pages than visible tabs, once position passes visibleCount - 2 the strip
        // scrolls so the current tab stays at the right edge. With 3 visible, 5 pages, position 2
        // and offset 0.5, it scrolls 0.5 tab widths and the box sits at 2.5 tab widths.
        if((visibleCount < pageCount) && (positionOffset > 0) && (position > visibleCount - 2)){
            scrollTo((int)((position - visibleCount + 1) * tabWidth + positionOffset * tabWidth), 0);
        }
        indicatorOffset = (position + positionOffset) * tabWidth;
        invalidate();
    }

    /**
     * Replaces the titles and their count; an empty list leaves visibleCount as it is. A later
     * setViewPager resets pageCount to the adapter's count.
     */
    public void setData(List<String> titles){
        dataPending = true;
        this.titles = titles;
        this.pageCount = titles.size();
        if(pageCount > 0 && pageCount < visibleCount){
            visibleCount = pageCount;
        }
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.bg_gray_rec_with_blue_line);
        this.context = context;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    public void setViewPager(ViewPager viewPager){
        setViewPager(viewPager, 0);
    }

    /**
     * The adapter must be set before this call, because its count is read. Removing this listener
     * first keeps a repeated call from registering it twice, and a null pager only clears the
     * stored one.
     */
    public void setViewPager(ViewPager viewPager, int initPos) {
        this.viewPager = viewPager;
        currentPosition = initPos;
        if(null == viewPager){
            return;
        }
        this.pageCount = viewPager.getAdapter().getCount();
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);

    }
}
