/*
 * Draws the single progress row of detail type 1 as a completed count over the task's subtask
 * total.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.content.Context;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.db.dao.WorkTaskDao;
import com.torvavel.cdservice.entity.bridge.TaskDetailBean;
import com.torvavel.cdservice.module.recylerview.base.ItemViewDelegate;
import com.torvavel.cdservice.module.recylerview.base.ViewHolder;

public class TaskDetailCompleteNumDelegate implements ItemViewDelegate<TaskDetailBean> {

    public TaskDetailCompleteNumDelegate(Context context) {
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_task_detail_complete_num;
    }

    @Override
    public boolean isForViewType(TaskDetailBean item, int position) {
        return item.getTask_detail_type() == 1;
    }

    @Override
    public void convert(ViewHolder holder, TaskDetailBean item, int position) {
        if (item == null) {
            return;
        }
        // Only the NumTaskDetailBean built by TaskDetailActivity carries the needed counts; any
        // other type 1 item leaves the row's text unchanged.
        if (item instanceof TaskDetailActivity.NumTaskDetailBean) {
            TaskDetailActivity.NumTaskDetailBean displayBean = (TaskDetailActivity
                    .NumTaskDetailBean) item;
            // Non-managers add the locally stored non-plan tasks for the same date and task id to
            // the server count, while managers use the server count alone. Example: 3 finished on
            // the server, 2 local and a total of 10 give 已完成(5/10).
            int finishedAll = displayBean.getFinishedCount() + (displayBean.isManager() ? 0 :
                    WorkTaskDao.getInstance().countNonPlanTasks(displayBean.getTaskBean()
                            .getTask_date(), displayBean.getTaskBean().getTask_id()));
            //已完成量/达标量
            holder.setText(R.id.tv_task_complete_num, String.format("已完成(%1$d/%2$d)",
                    finishedAll, displayBean.getTaskBean().getSubtask_total_number()));
        }
    }
}
