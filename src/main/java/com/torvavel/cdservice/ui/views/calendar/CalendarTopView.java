package com.torvavel.cdservice.ui.views.calendar;

/**
 * The month view at the top of a CalendarLayout, as seen by the layout.
 */
public interface CalendarTopView {

    /**
     * Height of one row of day cells, 0 before the first measure.
     */
    int getItemHeight();

    /**
     * The listener is told each time another month is shown.
     */
    void setCaledarTopViewChangeListener(CaledarTopViewChangeListener listener);
}
