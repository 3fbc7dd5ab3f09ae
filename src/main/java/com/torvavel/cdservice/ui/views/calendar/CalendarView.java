/*
 * Lays out one page of day cells in a seven-column grid. setData copies the beans, then
 * computeGrid gives each bean a row and column. refresh then builds or reuses one child per bean
 * through CaledarAdapter, so child i always belongs to bean i. Selection is one CalendarBean
 * matched by equals and shown through the children's selected state. A click goes through
 * selectItem, which updates selection before telling the listener. onMeasure derives a shared cell
 * size that onLayout uses with the stored rows and columns.
 */
package com.torvavel.cdservice.ui.views.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个月的日期网格，星期一在第一列。每个格子由 CaledarAdapter 创建，被选中的格子处于 selected 状态，
 * 格子布局可以用 state_selected 选择器显示选中效果。
 * <p>
 * A day's column comes from CalendarBean.getWeekIndex, and a new row starts whenever the column
 * does not move right, so the grid stays aligned even when the list does not start on a Monday.
 * All rows share one height: the tallest cell measured at the column width.
 */
public class CalendarView extends ViewGroup {

    private static final int COLUMNS = 7;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, CalendarBean bean);
    }

    private CaledarAdapter adapter;
    private OnItemClickListener onItemClickListener;
    /**
     * This is a private copy of the list passed to setData, so later changes to the caller's list
     * are not seen.
     */
    private final List<CalendarBean> data = new ArrayList<>();
    /** Row and column of each bean, by position. */
    private int[] rows = new int[0];
    /**
     * Both arrays are rebuilt by computeGrid and are always as long as data.
     */
    private int[] columns = new int[0];
    private int rowCount;
    private int itemWidth;
    private int itemHeight;
    /** Whether this page shows the current month. */
    private boolean isCurrentMonth;
    private CalendarBean selectBean;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setAdapter(CaledarAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 设置本页的日期并重建格子
     *
     * @param beans   本页的日期（含前后补齐的日期）
     * @param isCurrentMonth 本页是否是当前月
     */
    public void setData(List<CalendarBean> beans, boolean isCurrentMonth) {
        data.clear();
        if (beans != null) {
            data.addAll(beans);
        }
        this.isCurrentMonth = isCurrentMonth;
        computeGrid();
        refresh();
    }

    private void computeGrid() {
        int size = data.size();
        rows = new int[size];
        columns = new int[size];
        int row = 0;
        int previousColumn = -1;
        for (int i = 0; i < size; i++) {
            int column = data.get(i).getWeekIndex();
            // A negative week index falls back to the next column after the previous bean,
            // wrapping after 6. For the first bean that is (-1 + 1) % 7 = 0.
            if (column < 0) {
                column = (previousColumn + 1) % COLUMNS;
            }
            // A column at or left of the previous one starts a new row. Indexes 5, 6, 0, 1 give
            // row 0 for the first two and row 1 for the rest.
            if (i > 0 && column <= previousColumn) {
                row++;
            }
            rows[i] = row;
            columns[i] = column;
            previousColumn = column;
        }
        // rowCount is the last row index plus one, and 0 for an empty list.
        rowCount = size == 0 ? 0 : row + 1;
    }

    /**
     * 用适配器重新绑定全部格子，已有的格子视图作为 convertView 复用
     */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        int size = data.size();
        for (int i = 0; i < size; i++) {
            // Child i is offered back to the adapter as bean i's convertView; beans past the
            // current child count get null.
            View convertView = i < getChildCount() ? getChildAt(i) : null;
            View view = adapter.getView(convertView, this, data.get(i));
            if (view != convertView) {
                if (convertView != null) {
                    // When the adapter returns another view, the old child at i is replaced. The
                    // new view is first taken from any parent it still has, because addView fails
                    // for a view that already has one.
                    removeViewAt(i);
                }
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, i);
            }
            // The click is rebound on each refresh so the captured position always matches the
            // bean now at i.
            bindClick(view, i);
            view.setSelected(selectBean != null && data.get(i).equals(selectBean));
        }
        // Extra cells left from a longer month are dropped.
        while (getChildCount() > size) {
            removeViewAt(getChildCount() - 1);
        }
        requestLayout();
    }

    private void bindClick(View view, final int position) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(position);
            }
        });
    }

    private void selectItem(int position) {
        // The range check also covers the -1 from initState, which then selects nothing and does
        // not call the listener.
        if (position < 0 || position >= data.size()) {
            return;
        }
        CalendarBean bean = data.get(position);
        setSelectBean(bean);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(getChildAt(position), position, bean);
        }
    }

    /**
     * 设置选中的日期并更新格子的选中状态；null 表示不选中
     */
    public void setSelectBean(CalendarBean bean) {
        this.selectBean = bean;
        // Only existing children are updated; cells created later get their state in refresh.
        for (int i = 0; i < getChildCount() && i < data.size(); i++) {
            getChildAt(i).setSelected(bean != null && data.get(i).equals(bean));
        }
    }

    /**
     * 初始选中：当前月选中今天，其它月份选中本月 1 号，并通知点击监听
     */
    public void initState() {
        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            CalendarBean bean = data.get(i);
            // Beans with a nonzero monthFlag are skipped, so only beans with monthFlag 0 can be
            // picked.
            if (bean.monthFlag != 0) {
                continue;
            }
            // On the current month the first bean whose computeDayType() is 0 is chosen. On other
            // months it is the bean with day 1.
            if (isCurrentMonth ? bean.computeDayType() == 0 : bean.day == 1) {
                position = i;
                break;
            }
        }
        selectItem(position);
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * 行数
     */
    public int getRow() {
        return rowCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The integer division drops the remainder: a width of 720 with no padding gives 102-pixel
        // cells and 6 unused pixels on the right.
        itemWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;

        int childWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This first pass measures cells at their natural height to find the tallest one.
            child.measure(childWidthSpec, childHeightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // Cells without a height of their own are square.
        itemHeight = tallest > 0 ? tallest : itemWidth;
        int exactHeightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            // This second pass forces every cell to the shared height, so rows line up and
            // onLayout's fixed cell boxes match.
            getChildAt(i).measure(childWidthSpec, exactHeightSpec);
        }

        // The height is rows times cell height plus padding; 6 rows of 102 px give 612 px before
        // resolveSize applies the parent's limit.
        int height = rowCount * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The rows.length bound keeps the index inside the grid arrays if there are more children
        // than beans.
        for (int i = 0; i < getChildCount() && i < rows.length; i++) {
            int left = getPaddingLeft() + columns[i] * itemWidth;
            int top = getPaddingTop() + rows[i] * itemHeight;
            getChildAt(i).layout(left, top, left + itemWidth, top + itemHeight);
        }
    }
}
