package com.torvavel.cdservice.ui.views.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 月历布局：上面是月历区域，下面是内容区域。
 * <p>
 * Expected XML structure:
 * <pre>
 * &lt;CalendarLayout&gt;
 *     &lt;LinearLayout vertical&gt;          child 0: the calendar area
 *         (week-name header views)
 *         &lt;CalendarDateView/&gt;
 *     &lt;/LinearLayout&gt;
 *     (content view)                   child 1, optional: placed below the calendar area
 * &lt;/CalendarLayout&gt;
 * </pre>
 * The CalendarDateView resizes the calendar area to its number of rows when the month changes
 * (it sets FrameLayout params on its parent), and this layout then moves the content below it.
 */
public class CalendarLayout extends FrameLayout {

    private CalendarDateView calendarDateView;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        calendarDateView = findDateView(this);
        if (calendarDateView != null) {
            calendarDateView.setCalendarLayout(this);
            calendarDateView.setCaledarTopViewChangeListener(new CaledarTopViewChangeListener() {
                @Override
                public void onTopViewChanged(CalendarTopView topView) {
                    // The month's row count may differ, so the content moves with the calendar.
                    requestLayout();
                }
            });
        }
    }

    private static CalendarDateView findDateView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarDateView) {
                return (CalendarDateView) child;
            }
            if (child instanceof ViewGroup) {
                CalendarDateView found = findDateView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public CalendarDateView getCalendarView() {
        return calendarDateView;
    }

    /**
     * 月历区域中日期网格上方（星期标题等）的高度
     */
    public int getHeaderViewHeight() {
        if (calendarDateView == null || getChildCount() == 0) {
            return 0;
        }
        int height = 0;
        View view = calendarDateView;
        // Sums everything above the date view within the calendar area, level by level.
        // getTop includes the parent's top padding and the views stacked above.
        while (view.getParent() instanceof ViewGroup && view.getParent() != this) {
            height += view.getTop();
            view = (View) view.getParent();
        }
        return height;
    }

    /**
     * 数据变化后重新绑定所有已创建的月份页面
     */
    public void notifyDataChanged() {
        if (calendarDateView == null) {
            return;
        }
        for (CalendarView view : calendarDateView.pageViews.values()) {
            view.refresh();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() < 2) {
            return;
        }
        // The content gets the height left under the calendar area.
        View top = getChildAt(0);
        View content = getChildAt(1);
        int remaining = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - top.getMeasuredHeight());
        MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
        int widthSpec = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
        int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, remaining - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
        content.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) {
            return;
        }
        View topView = getChildAt(0);
        View content = getChildAt(1);
        MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
        int contentTop = topView.getBottom() + lp.topMargin;
        int contentLeft = getPaddingLeft() + lp.leftMargin;
        content.layout(contentLeft, contentTop, contentLeft + content.getMeasuredWidth(),
                contentTop + content.getMeasuredHeight());
    }
}
