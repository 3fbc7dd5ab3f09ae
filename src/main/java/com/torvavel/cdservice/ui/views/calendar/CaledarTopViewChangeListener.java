package com.torvavel.cdservice.ui.views.calendar;

/**
 * Notified by a CalendarTopView when the page it shows changes.
 */
public interface CaledarTopViewChangeListener {
	void onTopViewChanged(CalendarTopView topView);
}
