/*
 * Shows every available service as a grid tile, backed by the list passed to the constructor,
 * which the caller keeps filling in place. Outside edit mode a tile tap launches that service. In
 * edit mode the launch is suppressed and each tile shows an action icon: a check for menus already
 * selected and a plus otherwise. Tapping a plus asks the OnItemAddListener whether the menu may be
 * added, and only a true answer marks it selected and redraws the grid.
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
import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter {

    /**
     * Stays an empty list when the constructor receives null, so getItemCount returns 0 instead of
     * failing.
     */
    private List<DailyOperationBean.MenuBean> items = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;
    private OnItemAddListener addListener;
    private boolean editMode = false;

    public void setOnItemAddListener(OnItemAddListener addListener) {
        this.addListener = addListener;
    }

    public FunctionAdapter(Activity activity, List<DailyOperationBean.MenuBean> items) {
        this.activity = activity;
        // Keeps a reference to the caller's list, so items the caller adds or clears show up once
        // the caller calls notifyDataSetChanged.
        if (items != null) {
            this.items = items;
        }
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Only stores the flag; the caller must call notifyDataSetChanged for bound tiles to show or
     * hide their action icons.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FunctionViewHolder functionViewHolder = (FunctionViewHolder) holder;
        final DailyOperationBean.MenuBean item = items.get(position);
        MoreServiceHelper.setMoreServiceIcon(item.getModule_id(), functionViewHolder.icon);
        functionViewHolder.title.setText(item.getModule_name());
        if (!editMode) {
            functionViewHolder.actionButton.setVisibility(View.GONE);
        } else {
            functionViewHolder.actionButton.setVisibility(View.VISIBLE);
            functionViewHolder.actionButton.setImageResource(
                item.isSelected() ? R.drawable.home_ic_choosed : R.drawable.home_ic_plus);
            functionViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click listener stays attached after edit mode ends, so the flag is
                    // checked again at click time.
                    if (!editMode) {
                        return;
                    }
                    DailyOperationBean.MenuBean clicked = items.get(position);
                    // Menus already selected are skipped, so a menu cannot be added twice; with no
                    // listener set, nothing is added.
                    if (!clicked.isSelected() && addListener != null && addListener.onItemAdd(clicked)) {
                        clicked.setSelected(true);
                        notifyDataSetChanged();
                    }
                }
            });
        }
        functionViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tile tap belongs to the action icon's flow, so launching the
                // service is blocked.
                if (editMode) {
                    return;
                }
                MoreServiceHelper.startMoreService(activity, item.getModule_id());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FunctionViewHolder(
            inflater.inflate(R.layout.layout_grid_item, parent, false));
    }

    /**
     * Returning true accepts the menu and lets the adapter mark it selected; false leaves its tile
     * showing the plus icon.
     */
    public interface OnItemAddListener {
        boolean onItemAdd(DailyOperationBean.MenuBean menu);
    }

    private class FunctionViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView icon;
        private TextView title;
        private ImageView actionButton;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.iv);
            title = (TextView) itemView.findViewById(R.id.text);
            actionButton = (ImageView) itemView.findViewById(R.id.btn);
        }
    }
}
