/*
 * Vertical LinearLayout that finds the first CalendarWeekDateView among its descendants on demand
 * and keeps it. getCalendarView searches depth-first in child order and caches what it finds, so
 * it should be called after the children are added. A null result is not cached, so the next call
 * searches again.
 */
package com.torvavel.cdservice.ui.views.calendar.week;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 周历布局：竖直排列，通常是星期标题行加一个 CalendarWeekDateView。
 */
public class CalendarWeekLayout extends LinearLayout {

    /**
     * Cached result of the first successful search; once it is set, later changes to the children
     * are not looked at again.
     */
    private CalendarWeekDateView calendarWeekDateView;

    public CalendarWeekLayout(Context context) {
        this(context, null);
    }

    public CalendarWeekLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarWeekLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after the super constructor, so it overrides any orientation given in the XML
        // attributes.
        setOrientation(VERTICAL);
    }

    /**
     * 布局中的周历翻页视图
     */
    public CalendarWeekDateView getCalendarView() {
        if (calendarWeekDateView == null) {
            calendarWeekDateView = findWeekDateView(this);
        }
        return calendarWeekDateView;
    }

    /**
     * Pre-order search: a child is tested before its own children, and an earlier sibling's
     * subtree is searched fully before the next sibling. Returns null when no CalendarWeekDateView
     * exists anywhere below the group.
     */
    private static CalendarWeekDateView findWeekDateView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarWeekDateView) {
                return (CalendarWeekDateView) child;
            }
            if (child instanceof ViewGroup) {
                CalendarWeekDateView found = findWeekDateView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
