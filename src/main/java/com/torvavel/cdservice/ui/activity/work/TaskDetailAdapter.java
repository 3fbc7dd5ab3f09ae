/*
 * Chooses each task detail row's layout by detail type through three delegates: 0 for subtask
 * rows, 1 for the progress row, and 2 or 3 for completion records.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.content.Context;

import com.torvavel.cdservice.entity.bridge.TaskDetailBean;
import com.torvavel.cdservice.module.recylerview.MultiItemTypeAdapter;

import java.util.List;

public class TaskDetailAdapter extends MultiItemTypeAdapter<TaskDetailBean> {

    public TaskDetailAdapter(Context context, List<TaskDetailBean> datas, boolean manager) {
        super(context, datas);
        addItemViewDelegate(new TaskDetailItemDelegate(context, manager));
        addItemViewDelegate(new TaskDetailCompleteDelegate(context));
        addItemViewDelegate(new TaskDetailCompleteNumDelegate(context));
    }
}
