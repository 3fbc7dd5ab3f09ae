/*
 * Month pager showing a practically endless run of CalendarView pages. The page at
 * Integer.MAX_VALUE / 2 shows the current month, and each step away adds or subtracts one month.
 * Pages are recycled through a queue, tracked by position and filled from CalendarFactory.
 * Selecting a page gives it the last clicked day, resizes the parent to fit its rows, and notifies
 * the top-view listener and page listeners. Clicking a day from a neighbouring month moves the
 * pager one page. setAdapter(CaledarAdapter) both stores the cell adapter and jumps to the center
 * page.
 */
package com.torvavel.cdservice.ui.views.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CalendarDateView extends ViewPager implements
        CalendarTopView {
    private CaledarAdapter adapter;
    /**
     * Live pages keyed by adapter position: instantiateItem adds entries and destroyItem removes
     * them.
     */
    HashMap<Integer, CalendarView> pageViews = new HashMap<Integer, CalendarView>();
    private CalendarView.OnItemClickListener itemClickListener;
    private CaledarTopViewChangeListener topViewChangeListener;
    private CalendarLayout calendarLayout;
    /**
     * Detached pages waiting for reuse. destroyItem appends to the back and instantiateItem takes
     * from the front.
     */
    private LinkedList<CalendarView> recycledViews = new LinkedList<CalendarView>();
    /**
     * Cell height copied from the current page during onMeasure.
     */
    private int itemHeight = 0;
    private List<PageChangeListener> pageChangeListeners = new ArrayList<PageChangeListener>();

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager();

    }

    private int dp2px(Context ctx, float dp) {
        float s = ctx.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 50 dp at density 2.75 is 137.5 + 0.5, which
        // truncates to 138 px.
        return (int) (dp * s + 0.5F);
    }

    private void updateParentHeight(CalendarView view) {
        if (view == null) {
            return;
        }
        if (calendarLayout == null) {
            return;
        }
        int rowHeight = view.getItemHeight();
        // Falls back to 50 dp while the page has no measured cell height.
        rowHeight = rowHeight == 0 ? dp2px(getContext(), 50) : rowHeight;
        int rows = view.getRow();

        ViewGroup vg = (ViewGroup) getParent();
        int titleHeight = calendarLayout.getHeaderViewHeight();
        int height = vg.getMeasuredHeight();
        int other = dp2px(getContext(), 10);
        // The parent becomes rows × row height + header height + 10 dp tall. For example, 6 rows
        // of 138 px with a 120 px header and 28 px gives 976 px. The parent keeps its measured
        // width.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(vg.getMeasuredWidth(), rows * rowHeight + titleHeight + other);
        vg.setLayoutParams(lp);
    }

    private CalendarView currentView = null;

    private void initPager() {
        final int[] today = CalendarUtil.getYMD(new Date());

        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // 如果是新创建的对象，直接取第一个，否则取对应页面的页面对象
                CalendarView pageView = pageViews.get(position);
                if (pageView == null) {
                    pageView = (CalendarView) getChildAt(0);
                }
                if (pageView != null) {
                    currentView = pageView;
                }

                if (currentView != null) {
                    // The shown page gets the last clicked bean, possibly null, and redraws.
                    currentView.setSelectBean(selectedBean);
                    currentView.refresh();
                    currentView = pageView;
                }

                updateParentHeight(currentView);
                // There is no null check here, so the top-view listener must be set before the
                // first page change.
                topViewChangeListener.onTopViewChanged(CalendarDateView.this);

                if(pageChangeListeners != null){
                    // Listeners get the clicked day if one exists. Otherwise they get the month at
                    // this page's offset from the center; for example, center + 2 gives the month
                    // two ahead.
                    Calendar calendar = selectedBean != null ? selectedBean.toCalendar() : CalendarUtil.getCalendarByMonthOffset(position - centerPosition);
                    for(int i = 0; i < pageChangeListeners.size(); i++){
                        pageChangeListeners.get(i).onPageChanged(calendar);
                    }
                }
            }
        });
        setAdapter(new PagerAdapter() {

            private boolean first = true;

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
                // The queued page keeps its old data until setData replaces it on reuse.
                recycledViews.addLast((CalendarView) object);
                pageViews.remove(position);
            }

            @Override
            public int getCount() {
                // The near-unbounded count lets the user page a long way in both directions from
                // the center.
                return Integer.MAX_VALUE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                CalendarView v = null;
                if (!recycledViews.isEmpty()) {
                    v = recycledViews.removeFirst();
                } else {
                    v = new CalendarView(container.getContext());
                }
                v.setOnItemClickListener(internalItemClickListener);
                v.setAdapter(adapter);
                // The month is today's month plus the page offset from the center, so it can leave
                // the range 1 to 12. For example, three pages before the center in January asks
                // for month -2. Only the center page is flagged as the current month.
                v.setData(CalendarFactory.getMonthBeans(today[0], today[1] + position - centerPosition), position == centerPosition);
                container.addView(v);
                pageViews.put(position, v);
                return v;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position,
                                       Object object) {
                super.setPrimaryItem(container, position, object);
                // Only the first primary page has its selection cleared and its state initialised.
                // Later pages are handled in onPageSelected.
                if (first) {
                    CalendarView cv = (CalendarView) object;
                    currentView = cv;
                    currentView.setSelectBean(null);
                    currentView.initState();
                    first = false;
                }
            }
        });
    }

    private int centerPosition = Integer.MAX_VALUE / 2; // 假设当前月的center位置是无穷值的一半
    private CalendarBean selectedBean = null;

    private CalendarView.OnItemClickListener internalItemClickListener = new CalendarView.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, CalendarBean bean) {
            selectedBean = bean; // 这里用于跳月点击时，日期没有空

            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position, bean);
            }
            // A previous-month padding day moves back one page and a next-month one moves forward,
            // unless the pager is already at the first or last position.
            if (bean.monthFlag == -1) {
                if (getCurrentItem() == 0) {
                    return;
                }
                setCurrentItem(getCurrentItem() - 1);
            } else if (bean.monthFlag == 1) {
                if (getCurrentItem() == getAdapter().getCount() - 1) {
                    return;
                }
                setCurrentItem(getCurrentItem() + 1);
            }
        }
    };

    private void resetToCenter() {
        // Jumps without animation to the page for the current month.
        setCurrentItem(centerPosition, false);
        getAdapter().notifyDataSetChanged();
    }

    public void refreshData() {
        try {
            int[] today = CalendarUtil.getYMD(new Date());

            int pos = getCurrentItem();

            // Rebuilds only the current page from today's date and the current position.
            // Exceptions are printed and swallowed, for example when currentView is still null.
            List<CalendarBean> monthBeans = CalendarFactory.getMonthBeans(today[0], today[1] + getCurrentItem() - centerPosition);
            boolean isCurrentMonth = pos == centerPosition;
            currentView.setData(monthBeans, isCurrentMonth);
            currentView.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addPageChangeListener(PageChangeListener pageChangeListener){
        pageChangeListeners.add(pageChangeListener);
    }

    @Override
    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        if (getAdapter() != null) {
            CalendarView view = currentView;
            if (view == null) {
                view = (CalendarView) getChildAt(0);
            }
            if (view != null) {
                int calalendWith = view.getMeasuredHeight();
                itemHeight = view.getItemHeight();
                int rows = view.getRow();
                // Pager height is the page's rows × cell height, or 0 when no page exists yet. For
                // example, 6 rows of 138 px give 828 px.
                height = itemHeight * rows;
            }
        }
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setAdapter(CaledarAdapter adapter) {
        this.adapter = adapter;
        // Pages that already exist keep the cell adapter they were given until they are
        // instantiated again.
        resetToCenter();
    }

    public void setOnItemClickListener(CalendarView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface PageChangeListener{
         void onPageChanged(Calendar calendar);
    }

    @Override
    public void setCaledarTopViewChangeListener(
            CaledarTopViewChangeListener topViewChangeListener) {
        this.topViewChangeListener = topViewChangeListener;
    }

    public void setCalendarLayout(CalendarLayout calendarLayout) {
        this.calendarLayout = calendarLayout;
    }

}
