/*
 * Shows the user's common services as a reorderable grid and is the ItemTouchHelperAdapter that
 * DefaultItemCallback drives during drags. Outside edit mode a tap launches the service. In edit
 * mode every tile except the first shows a delete icon. Deleting removes the menu from the list,
 * reports it through OnItemRemoveListener and redraws. Drag moves swap entries in the list, and
 * the drag start and end callbacks shrink the dragged tile to 80% and then restore it.
 */
package com.torvavel.cdservice.ui.activity.moreservice;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.DailyOperationBean;
import com.torvavel.cdservice.ui.activity.user.MoreServiceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FunctionBlockAdapter extends RecyclerView.Adapter<FunctionBlockAdapter.ViewHolder>
    implements ItemTouchHelperAdapter {

    private List<DailyOperationBean.MenuBean> items = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;
    private OnItemRemoveListener removeListener;
    private boolean editMode = false;

    public void setOnItemRemoveListener(OnItemRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public FunctionBlockAdapter(Activity activity, List<DailyOperationBean.MenuBean> items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // The caller's list is used directly, so removals and swaps made here also change the
        // caller's list.
        if (items != null) {
            this.items = items;
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FunctionBlockAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FunctionBlockAdapter.ViewHolder(
            inflater.inflate(R.layout.layout_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DailyOperationBean.MenuBean item = items.get(position);
        MoreServiceHelper.setMoreServiceIcon(item.getModule_id(), holder.icon);
        holder.title.setText(item.getModule_name());
        // The first entry never gets a delete icon, so it cannot be removed from this screen.
        if (position == 0 || !editMode) {
            holder.actionButton.setVisibility(View.GONE);
        } else {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setImageResource(R.drawable.home_ic_de);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editMode) {
                        return;
                    }
                    // The position is read at click time rather than taken from the bound
                    // position, because earlier removals or drags may have shifted this tile.
                    // NO_POSITION means the holder is no longer tied to an item.
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The menu has already left the list when the listener receives it, so a count
                    // taken inside the callback reflects the removal.
                    DailyOperationBean.MenuBean removed = items.remove(currentPosition);
                    if (removeListener != null) {
                        removeListener.onItemRemove(removed);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    return;
                }
                MoreServiceHelper.startMoreService(activity, item.getModule_id());
            }
        });
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder viewHolder, int fromPosition, int toPosition) {
        // Both positions must fall inside the list and edit mode must be on; otherwise the list
        // and the display are left unchanged.
        if (fromPosition < items.size() && toPosition < items.size() && editMode) {
            // A swap exchanges only the two entries. Moving from 1 to 3 in [A,B,C,D] gives
            // [A,D,C,B], whereas shifting the item would give [A,C,D,B].
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        // DefaultItemCallback calls this when a drag starts; the tile shrinks to 80% as visual
        // feedback.
        viewHolder.itemView.setScaleX(0.8f);
        viewHolder.itemView.setScaleY(0.8f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        // DefaultItemCallback's clearView calls this when the drag ends, restoring the tile to
        // full size.
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView icon;
        private TextView title;
        private ImageView actionButton;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.iv);
            title = (TextView) itemView.findViewById(R.id.text);
            actionButton = (ImageView) itemView.findViewById(R.id.btn);
        }

    }

    /**
     * Called after the menu has already been removed from the adapter's list.
     */
    public interface OnItemRemoveListener {

        void onItemRemove(DailyOperationBean.MenuBean menu);
    }

}
