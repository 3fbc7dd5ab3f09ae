/*
 * Receives drag events from DefaultItemCallback for one list: moves between positions, drag start
 * and drag end.
 */
package com.torvavel.cdservice.ui.activity.moreservice;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchHelperAdapter {

    void onItemMove(RecyclerView.ViewHolder viewHolder, int fromPosition, int toPosition);

    void onItemClear(RecyclerView.ViewHolder viewHolder);

    void onItemSelected(RecyclerView.ViewHolder viewHolder);
}
