/*
 * Lays out one row of date cells, each a seventh of the inner width, with the cells built by a
 * CaledarAdapter from the beans given to setData. refresh rebinds the cells in place, reusing
 * existing children as convert views, removes extra cells, sets new click handlers and reapplies
 * the selection. An adapter must be set before setData or refresh for any cells to appear. A click
 * selects the cell's bean before OnItemClickListener is told, and measurement gives every cell the
 * tallest cell's height.
 */
package com.torvavel.cdservice.ui.views.calendar.week;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torvavel.cdservice.ui.views.calendar.CaledarAdapter;
import com.torvavel.cdservice.ui.views.calendar.CalendarBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一周的日期行：7 个等宽格子，格子由 CaledarAdapter 创建，选中的格子处于 selected 状态。
 */
public class CalendarWeekView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View v, int position, CalendarBean data);
    }

    private CaledarAdapter adapter;
    private OnItemClickListener onItemClickListener;
    /**
     * The view's own copy of the beans: setData copies into it, while getData hands out this live
     * list.
     */
    private final List<CalendarBean> data = new ArrayList<>();
    /**
     * Kept across refresh so the selection survives rebinding; it is matched to cells by
     * CalendarBean.compare, not by identity.
     */
    private CalendarBean selectBean;
    private int itemWidth;
    private int itemHeight;

    public CalendarWeekView(Context context) {
        this(context, null);
    }

    public CalendarWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(CaledarAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 设置本周的 7 天并重建格子
     */
    public void setData(List<CalendarBean> beans) {
        data.clear();
        // A null list clears the row: data stays empty and refresh then removes every cell.
        if (beans != null) {
            data.addAll(beans);
        }
        refresh();
    }

    public List<CalendarBean> getData() {
        return data;
    }

    /**
     * 用适配器重新绑定全部格子，已有格子作为 convertView 复用
     */
    public void refresh() {
        // setAdapter does not call refresh, so data set before the adapter appears only after a
        // later setData or refresh.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            // Child i is offered for reuse only if it exists; positions past the current child
            // count get null.
            View convertView = i < getChildCount() ? getChildAt(i) : null;
            View view = adapter.getView(convertView, this, data.get(i));
            // A different view replaces child i at the same index. It is first detached from any
            // other parent, because addView throws if the view already has one.
            if (view != convertView) {
                if (convertView != null) {
                    removeViewAt(i);
                }
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, i);
            }
            // The handler reads data.get(position) when clicked, so it uses the bean at that index
            // at click time.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarBean bean = data.get(position);
                    setSelectBean(bean);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position, bean);
                    }
                }
            });
        }
        // Removes cells left from a longer earlier list; for example, 7 cells and 5 beans removes
        // indexes 6 and then 5.
        while (getChildCount() > data.size()) {
            removeViewAt(getChildCount() - 1);
        }
        // Reapplies the stored selection to the rebound or newly created cells.
        setSelectBean(selectBean);
        requestLayout();
    }

    /**
     * 设置选中日期（按年月日比较），null 表示不选中
     */
    public void setSelectBean(CalendarBean bean) {
        this.selectBean = bean;
        // Bounded by both sizes. A bean that matches no cell leaves every cell unselected, but it
        // is still stored.
        for (int i = 0; i < getChildCount() && i < data.size(); i++) {
            getChildAt(i).setSelected(bean != null && CalendarBean.compare(data.get(i), bean) == 0);
        }
    }

    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 720 with 10 px padding on each side gives 700 / 7 = 100 px per cell. The
        // integer division can leave up to 6 px unused at the right.
        itemWidth = (width - getPaddingLeft() - getPaddingRight()) / 7;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first pass, with an unspecified height, finds each cell's natural height.
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // With no children, or when every child reports zero height, cells become square (height =
        // itemWidth).
        itemHeight = tallest > 0 ? tallest : itemWidth;
        int childHeightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            // The second pass gives every cell the same exact height.
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        // Width is always the spec size; height is itemHeight plus vertical padding, passed
        // through resolveSize to respect the height spec.
        setMeasuredDimension(width, resolveSize(itemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Cells are placed at fixed steps; for example, cell 3 with 10 px left padding and 100
            // px cells spans 310 to 410.
            int left = getPaddingLeft() + i * itemWidth;
            getChildAt(i).layout(left, getPaddingTop(), left + itemWidth, getPaddingTop() + itemHeight);
        }
    }
}
