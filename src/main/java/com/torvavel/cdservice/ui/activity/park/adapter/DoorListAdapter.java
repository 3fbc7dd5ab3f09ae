/*
 * Lists doors in a RecyclerView, each row showing a door name on a grey background, and reports
 * taps to the hosting activity. setDoors replaces the whole list and refreshes it. A tap calls
 * selectDoor with the row position when the context is a ParkReleasingActivity or a
 * ManualOperationActivity; other contexts get no callback. The adapter keeps the caller's list
 * object itself, so later changes to that list appear only after another setDoors call.
 */
package com.torvavel.cdservice.ui.activity.park.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.DoorListsBean;
import com.torvavel.cdservice.ui.activity.park.ManualOperationActivity;
import com.torvavel.cdservice.ui.activity.park.ParkReleasingActivity;

import java.util.List;

/**
 * 门禁列表
 */

public class DoorListAdapter extends RecyclerView.Adapter{
    private List<DoorListsBean.RowsBean> doors;
    private Context context;

    public DoorListAdapter(Context context) {
        this.context = context;
    }

    public void setDoors(List<DoorListsBean.RowsBean> doors){
        this.doors = doors;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // Before setDoors runs, the count is zero, so onBindViewHolder is never called while doors
        // is null.
        return doors!=null?doors.size():0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The final position is captured by the click listener, so a tap reports the index this
        // row had when it was bound.
        DoorListsBean.RowsBean doorListsBean = doors.get(position);
        ((ViewHolder)viewHolder).nameView.setText(doorListsBean.getDoor_name());
        ((ViewHolder)viewHolder).nameView.setBackgroundColor(Color.rgb(0x9f, 0x9f, 0x9f));
        ((ViewHolder)viewHolder).rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are two independent checks; a context that matches neither type ignores
                // the tap.
                if(context instanceof ParkReleasingActivity)
                    ((ParkReleasingActivity)context).selectDoor(position);
                if(context instanceof ManualOperationActivity)
                    ((ManualOperationActivity)context).selectDoor(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the layout parameters on the root of item_door_list
        // are not applied.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_door_list, null));
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        TextView nameView;
        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            findViews();
        }

        private void findViews() {
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
        }
    }
}
