/*
 * Draws rows of detail type 2 or 3, such as the execution records built by TaskDetailActivity,
 * showing a title, finish time, text and a media grid.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.content.Context;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.TaskDetailBean;
import com.torvavel.cdservice.module.recylerview.base.ItemViewDelegate;
import com.torvavel.cdservice.module.recylerview.base.ViewHolder;
import com.torvavel.cdservice.ui.views.SquaredUpImageContainer;

public class TaskDetailCompleteDelegate implements ItemViewDelegate<TaskDetailBean> {

    public TaskDetailCompleteDelegate(Context context) {
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_task_detail_complete;
    }

    @Override
    public boolean isForViewType(TaskDetailBean item, int position) {
        return item.getTask_detail_type() == 2 ||
               item.getTask_detail_type() == 3;
    }

    @Override
    public void convert(ViewHolder holder, TaskDetailBean item, int position) {
        if (item == null) {
            return;
        }
        // Execute type 1 rows get a scan-complete suffix on the title; every other type shows the
        // bare title.
        String text = item.getSubtask_execute_type() == 1 ? (item
                .getSubtask_title() + "扫码完成") :  //扫码的话直接显示扫码完成字样
                      item.getSubtask_title();
        holder.setText(R.id.tv_task_complete_title, text);
        holder.setText(R.id.tv_task_complete_time, item.getFinish_time());
        holder.setText(R.id.tv_task_complete_description, item.getTask_description());
        //显示视频，还是图片
        SquaredUpImageContainer imageContainer = ((SquaredUpImageContainer) holder.getView(R.id
                .image_container));
        // A non-null description, which TaskDetailActivity fills with the record's capture time,
        // selects video display using that value; otherwise setImagesByCode receives only the
        // image list.
        if (item.getDescription() != null) {
            imageContainer.setImagesByVideo(item.getTask_images(), item.getDescription());
        } else {
            imageContainer.setImagesByCode(item.getTask_images());
        }
    }
}
