/*
 * Supplies the view for one calendar cell, given a reusable view, its parent and that day's bean.
 */
package com.torvavel.cdservice.ui.views.calendar;

import android.view.View;
import android.view.ViewGroup;

public interface CaledarAdapter {
	View getView(View convertView, ViewGroup parentView, CalendarBean bean);
}
