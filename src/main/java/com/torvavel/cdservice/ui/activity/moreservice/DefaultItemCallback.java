package com.torvavel.cdservice.ui.activity.moreservice;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Forwards drag events to an ItemTouchHelperAdapter. The only state it keeps is the edit mode flag
 * read by isLongPressDragEnabled().
 */
public class DefaultItemCallback extends ItemTouchHelper.Callback {

    private ItemTouchHelperAdapter adapter;
    private boolean editMode = false;

    public DefaultItemCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    // Enabled only while the list is in edit mode
    @Override
    public boolean isLongPressDragEnabled() {
        if (editMode) {
            return true;
        }
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Tiles can be dragged in all four grid directions. Swipe flags of 0 turn swiping off,
        // which is why onSwiped is empty.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final int swipeFlags = 0;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        // Passes the dragged holder's position and the target holder's position. Returning true
        // lets the move stand.
        adapter.onItemMove(viewHolder, viewHolder.getAdapterPosition(),
            viewHolder1.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The adapter shrinks the tile only for non-idle states.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            adapter.onItemSelected(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The tile is not reset while the RecyclerView is computing layout.
        if (!recyclerView.isComputingLayout()) {
            adapter.onItemClear(viewHolder);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
