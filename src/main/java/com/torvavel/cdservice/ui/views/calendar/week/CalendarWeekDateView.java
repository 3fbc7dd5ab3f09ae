/*
 * Shows weeks in a ViewPager that seems endless, with one CalendarWeekView per page. Page position
 * minus centerPosition is the week offset from today that CalendarFactory.getWeekBeans builds.
 * Live pages are kept in pageViews by position, and destroyed pages go to a reuse pool. One
 * selectedBean is shared by all pages. Clicks, setSelectedDate and new pages all push it to the
 * pages, and onPageSelected reports each newly selected week's date to the page listener.
 * onMeasure shrinks the pager to the height of one row of cells.
 */
package com.torvavel.cdservice.ui.views.calendar.week;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torvavel.cdservice.ui.views.calendar.CaledarAdapter;
import com.torvavel.cdservice.ui.views.calendar.CalendarBean;
import com.torvavel.cdservice.ui.views.calendar.CalendarFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 周历翻页：每页一周（星期一开始），中间页是本周，向左右各翻一页就是上一周、下一周。
 * <p>
 * The week of each page comes from CalendarFactory.getWeekBeans with today as anchor. The
 * pager's height is the height of one row of day cells.
 */
public class CalendarWeekDateView extends ViewPager {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public interface PageChangeListener {
        /**
         * @param c 选中日期在本页时为选中日期，否则为本页的星期一
         */
        void onPageChange(Calendar c);
    }

    /**
     * Starting in the middle of a count of Integer.MAX_VALUE leaves about a billion weeks in each
     * direction.
     */
    private final int centerPosition = Integer.MAX_VALUE / 2;
    /**
     * Today is captured once at construction, so week offsets stay relative to that day for the
     * view's lifetime.
     */
    private final CalendarBean today = CalendarFactory.getToday();
    /**
     * Holds only the pages the ViewPager currently has instantiated, keyed by pager position.
     */
    private final HashMap<Integer, CalendarWeekView> pageViews = new HashMap<>();
    private final LinkedList<CalendarWeekView> recycledViews = new LinkedList<>();

    private CaledarAdapter adapter;
    private CalendarWeekView.OnItemClickListener itemClickListener;
    private PageChangeListener pageChangeListener;
    private CalendarBean selectedBean;
    private int itemHeight;

    /**
     * Page cells report clicks here first, so the selection is stored and pushed to every live
     * page before the outside listener is called.
     */
    private final CalendarWeekView.OnItemClickListener internalItemClickListener = new CalendarWeekView.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, CalendarBean data) {
            selectedBean = data;
            updateSelection();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position, data);
            }
        }
    };

    public CalendarWeekDateView(Context context) {
        this(context, null);
    }

    public CalendarWeekDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager();
    }

    private void initPager() {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Destroyed pages are reused from the pool, and new views are created only when it
                // is empty.
                CalendarWeekView view = recycledViews.isEmpty()
                        ? new CalendarWeekView(container.getContext()) : recycledViews.removeFirst();
                view.setAdapter(adapter);
                view.setOnItemClickListener(internalItemClickListener);
                view.setSelectBean(selectedBean);
                // A position of centerPosition + 2 gives offset 2, the week after next.
                view.setData(CalendarFactory.getWeekBeans(today, position - centerPosition));
                container.addView(view);
                pageViews.put(position, view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                recycledViews.addLast((CalendarWeekView) object);
                // The position is removed from pageViews, so updateSelection and onPageSelected no
                // longer see the page.
                pageViews.remove(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // Pages are rebuilt after a new CaledarAdapter is set.
                return POSITION_NONE;
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener == null) {
                    return;
                }
                CalendarWeekView view = pageViews.get(position);
                Calendar calendar = null;
                if (view != null && !view.getData().isEmpty()) {
                    // The default is the page's first bean; it is replaced by the selected date
                    // when that date is on this page.
                    calendar = view.getData().get(0).toCalendar();
                    for (CalendarBean bean : view.getData()) {
                        if (selectedBean != null && CalendarBean.compare(bean, selectedBean) == 0) {
                            calendar = bean.toCalendar();
                        }
                    }
                }
                if (calendar == null) {
                    // If the page is not yet in pageViews or has no days, the date is today moved
                    // by whole weeks. That keeps today's weekday instead of giving a Monday.
                    calendar = today.toCalendar();
                    calendar.add(Calendar.DAY_OF_MONTH, (position - centerPosition) * 7);
                }
                pageChangeListener.onPageChange(calendar);
            }
        });
        // Opening on centerPosition shows the current week first.
        setCurrentItem(centerPosition, false);
    }

    public void setAdapter(CaledarAdapter adapter) {
        this.adapter = adapter;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(CalendarWeekView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * 选中 bean 并翻到它所在的周
     */
    public void setSelectedDate(CalendarBean bean) {
        selectedBean = bean;
        updateSelection();
        if (bean != null) {
            int position = centerPosition + weekOffset(bean);
            if (position != getCurrentItem()) {
                // Only a move to the next or previous week is animated; longer jumps are
                // immediate.
                setCurrentItem(position, Math.abs(position - getCurrentItem()) == 1);
            }
        }
    }

    private void updateSelection() {
        for (CalendarWeekView view : pageViews.values()) {
            view.setSelectBean(selectedBean);
        }
    }

    /**
     * Weeks between today's week and bean's week. The Mondays are found the same way as in
     * CalendarFactory.getWeekBeans, so the offset matches the page contents.
     */
    private int weekOffset(CalendarBean bean) {
        long todayMonday = mondayMillis(today);
        long beanMonday = mondayMillis(bean);
        // Both Mondays are taken at noon, and rounding absorbs the hour gained or lost when a
        // daylight-saving change lies between them.
        return (int) Math.round((beanMonday - todayMonday) / (double) (7 * DAY_MILLIS));
    }

    private static long mondayMillis(CalendarBean bean) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, bean.year);
        calendar.set(Calendar.MONTH, bean.month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, bean.day);
        // (DAY_OF_WEEK + 5) % 7 is the number of days back to Monday: Sunday (1) goes back 6,
        // Monday (2) goes back 0, and Wednesday (4) goes back 2.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child instanceof CalendarWeekView) {
            // The row height comes from the first page after measuring; before a page has been
            // measured it is 0.
            itemHeight = ((CalendarWeekView) child).getItemHeight();
        }
        // A parent that sets an exact height keeps it, and with no known row height the first
        // measurement stands.
        if (itemHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Measured again so the pages get exactly one row's height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    itemHeight + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }
}
