/*
 * Draws subtask rows of detail type 0 with a title, an execution-type label and a completion
 * button whose text, enabled state and action follow the finish status and the manager flag. Only
 * an unfinished subtask seen by a non-manager gets a click action. Photo-only subtasks open the
 * exception complaint screen, and all others open the capture screen. Scan-type captures are
 * started with request code 100, which TaskDetailActivity answers by reloading its subtasks.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.TaskDetailBean;
import com.torvavel.cdservice.module.recylerview.base.ItemViewDelegate;
import com.torvavel.cdservice.module.recylerview.base.ViewHolder;
import com.torvavel.cdservice.ui.activity.user.CaptureActivity;

import java.lang.ref.WeakReference;

public class TaskDetailItemDelegate implements ItemViewDelegate<TaskDetailBean> {

    /**
     * Held weakly so recycled rows do not keep the activity alive; if it has been collected,
     * bindStatus leaves the status views as they were.
     */
    private WeakReference<Context> contextRef;
    /**
     * Fixed at construction from the activity's intent; managers only see the status and never get
     * a click action.
     */
    private boolean isManager;

    public TaskDetailItemDelegate(Context context, boolean isManager) {
        this.contextRef = new WeakReference<>(context);
        this.isManager = isManager;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_task_detail_item;
    }

    @Override
    public boolean isForViewType(TaskDetailBean item, int position) {
        return item.getTask_detail_type() == 0;
    }

    @Override
    public void convert(ViewHolder holder, TaskDetailBean item, int position) {
        if (item == null) {
            return;
        }
        setTextById(holder, R.id.tv_task_detail_title, item.getSubtask_title());
        bindStatus(holder, item);
    }

    /**
     * Sets the execute-type label, then sets the button by finish status. Status 1 is disabled and
     * shows need-to-complete for managers or already-doing for others, 2 shows already done, and 3
     * shows needs upload. Any other status is clickable for staff and disabled for managers.
     */
    private void bindStatus(ViewHolder holder, final TaskDetailBean bean) {
        final Context context = contextRef.get();
        if (context == null) {
            return;
        }
        String text = "";
        String specifiedText;
        // Execute types 1 to 4 each get a label; any other value leaves the label empty.
        switch (bean.getSubtask_execute_type()) {
            case 2:
                specifiedText = String.format(context.getResources().getString(R.string
                        .scan_code_and_take_photo), bean.getSubtask_title());
                text = "扫码 + 拍照";
                break;
            case 1:
                specifiedText = String.format(context.getResources().getString
                        (R.string.scan_code_to_complete), bean.getSubtask_title());
                text = "扫码";
                break;
            case 3:
                specifiedText = String.format(context.getResources().getString
                        (R.string.take_picture_to_complete), bean.getSubtask_title());
                text = "拍照";
                break;
            case 4:
                specifiedText = String.format(context.getResources().getString
                        (R.string.scan_code_and_take_camera), bean.getSubtask_title());
                text = "扫码后启动天眼";
            default:
                break;
        }
        holder.setText(R.id.tv_task_complete_type, text);
        //0未完成 1执行中 2执行完成 3等待上传
        if (bean.getSubtask_finish_status() == 1) {
            holder.setTextRes(R.id.tv_click_to_complete, isManager ? R.string.need_to_complete :
                    R.string.already_doing);
            holder.setEnabled(R.id.tv_click_to_complete, false);
        } else if (bean.getSubtask_finish_status() == 2) {
            holder.setTextRes(R.id.tv_click_to_complete, R.string.already_done);
            holder.setEnabled(R.id.tv_click_to_complete, false);
        } else if (bean.getSubtask_finish_status() == 3) {
            holder.setTextRes(R.id.tv_click_to_complete, R.string.need_upload);
            holder.setEnabled(R.id.tv_click_to_complete, false);
        } else {
            //进入未完成
            if (!isManager) {
                holder.setTextRes(R.id.tv_click_to_complete, R.string.click_to_complete);
                holder.setEnabled(R.id.tv_click_to_complete, true);
                // Execute type 3, photo only, opens the complaint screen; every other type,
                // including unknown ones, goes to capture.
                holder.setOnClickListener(R.id.tv_click_to_complete, bean.getSubtask_execute_type() !=
                                                      3 ? new
                        View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                startCapture(context, bean);
                            }
                        } : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startComplaint(context, bean);
                    }
                });
            } else {
                holder.setTextRes(R.id.tv_click_to_complete, R.string.need_to_complete);
                holder.setEnabled(R.id.tv_click_to_complete, false);
            }
        }
    }

    private void setTextById(ViewHolder holder, int id, String text) {
        holder.setText(id, text);
    }

    /**
     * Starts the capture screen with qr_code_type 51 and the subtask bean. Types 1 and 4 use
     * startActivityForResult with code 100 so that TaskDetailActivity reloads afterwards, which
     * requires the context to be an Activity. Other types start without waiting for a result.
     */
    private void startCapture(Context context, TaskDetailBean bean) {
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("qr_code_type", 51);
        intent.putExtra("task_bean", bean);
        if (bean.getSubtask_execute_type() == 1 ||
            bean.getSubtask_execute_type() == 4) {
            //直接扫码完成
            ((Activity) context).startActivityForResult(intent, 100);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the exception complaint screen for one subtask with task_type set to true, unlike the
     * whole-task complaint in TaskDetailActivity, which sets is_complaint.
     */
    private void startComplaint(Context context, TaskDetailBean bean) {
        Intent intent = new Intent(context, TaskExceptionComplaintActivity.class);
        intent.putExtra("task_bean", bean);
        intent.putExtra("task_type", true);
        context.startActivity(intent);
    }
}
