/*
 * Feeds an expandable list in which each group is a TaskListItemBean and its children are the
 * TaskBean items in that group's list. Group rows show a must-do or optional heading with finished
 * and total counts. Child rows show the icon, title, start time and progress. Unless the adapter
 * is read-only, each child row also gets a status label and a check or go-to-finish button, chosen
 * from the task's server counts and from local record counts in WorkTaskDao for the current date.
 * Every click on a child card or button goes to the single listener set through
 * setOnViewClickListener. Row views are recycled, with their holders stored as view tags.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.bean.TaskBean;
import com.torvavel.cdservice.db.dao.WorkTaskDao;
import com.torvavel.cdservice.entity.bridge.TaskListItemBean;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class WorkTaskListAdapter extends BaseExpandableListAdapter {
    /**
     * May be null, which gives zero groups. A null entry is replaced by an empty bean in getGroup.
     * The list reference is kept as is, so changes to it show up once the list is refreshed.
     */
    private List<TaskListItemBean> taskGroups;
    private LayoutInflater inflater;
    /**
     * Also passed to each ChildHolder as skipLocalCount, so read-only rows show only the server
     * finished count.
     */
    private boolean readOnly;
    private OnViewClickListener<TaskBean> viewClickListener;
    /**
     * When false and not read-only, unfinished tasks get no button and no status; only their card
     * is clickable.
     */
    private boolean checkLocalProgress;
    /**
     * Handed to each new ChildHolder and used as the date for its local count. The button logic in
     * getChildView counts for the current date instead.
     */
    private String listDate;

    /**
     * @param taskGroups         task groups with children data
     * @param readOnly           whether to start task work only view message can not to start work.
     * @param checkLocalProgress whether to check local work progress.
     */
    public WorkTaskListAdapter(List<TaskListItemBean> taskGroups, LayoutInflater inflater, boolean readOnly,
                        boolean checkLocalProgress, String listDate) {
        this.taskGroups = taskGroups;
        this.inflater = inflater;
        this.readOnly = readOnly;
        this.checkLocalProgress = checkLocalProgress;
        this.listDate = listDate;
    }

    /**
     * show task need to upload status
     */
    private void showNeedUpload(ChildHolder holder) {
        // Both status helpers set the label VISIBLE explicitly, because a recycled row may have it
        // GONE from an earlier task.
        holder.mTaskStatus.setVisibility(View.VISIBLE);
        holder.mTaskStatus.setText(R.string.need_upload);
    }

    /**
     * show task already uploaded status
     */
    private void showAlreadyUpload(ChildHolder holder) {
        holder.mTaskStatus.setVisibility(View.VISIBLE);
        holder.mTaskStatus.setText(R.string.already_upload);
    }

    /**
     * start check task
     */
    private void bindCheckButton(ChildHolder holder, final TaskBean task) {
        // Sets the text, the background and both click targets every time, so a recycled row that
        // last showed go-to-finish is fully overwritten.
        holder.mStartWorkButton.setVisibility(View.VISIBLE);
        holder.mStartWorkButton.setText(R.string.check);
        holder.mStartWorkButton.setBackgroundResource(R.drawable.selector_round_rect_dark_green_bg_corner_4);
        holder.mStartWorkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickListener != null) {
                    viewClickListener.onItemClick(task);
                }
            }
        });

        holder.mWorkTaskItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickListener != null) {
                    viewClickListener.onItemClick(task);
                }
            }
        });
    }

    /**
     * finish task
     */
    private void bindGoToFinishButton(ChildHolder holder, final TaskBean task) {
        /*
        start work task
         */
        holder.mStartWorkButton.setVisibility(View.VISIBLE);
        // Differs from the check button only in text and colour; a click still reports the task to
        // the same listener.
        holder.mStartWorkButton.setText(R.string.go_to_finish);
        holder.mStartWorkButton.setBackgroundResource(R.drawable.selector_round_rect_dark_orange_bg_corner_4);
        holder.mStartWorkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickListener != null) {
                    viewClickListener.onItemClick(task);
                }
            }
        });

        holder.mWorkTaskItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickListener != null) {
                    viewClickListener.onItemClick(task);
                }
            }
        });
    }

    /**
     * set view click listener
     */
    public void setOnViewClickListener(OnViewClickListener<TaskBean> l) {
        // Pass null to stop reporting clicks. Existing rows read the field at click time, so the
        // change applies to them at once.
        this.viewClickListener = l;
    }

    @Override
    public TaskBean getChild(int groupPosition, int childPosition) {
        // childPosition must be below getChildrenCount for the group, or the list lookup throws.
        return getGroup(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        // 加载视图
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_task_list_item, parent, false);
            holder = new ChildHolder(convertView, listDate, readOnly);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        final TaskBean task = getChild(groupPosition, childPosition);
        // With a null child, the row is returned as it was, still showing whatever it held before.
        if (task != null) {
            // 加载数据
            holder.bind(task);
            /*
             * 1. 根据TaskBean数据判断展示任务状态
             */
            if (!readOnly) {
                if (checkLocalProgress) {
                    // Local counts for the button decision always use today's date, whatever
                    // listDate the adapter was given.
                    final String date = TimeUtils.formatCompactDate(System.currentTimeMillis());
                    // A task counts as unfinished whenever the server finished count differs from
                    // the total; only equality counts as done.
                    if (task.getSubtask_finished_number() != task.getSubtask_total_number()) {
                        // 未完成
                        if (task.getTask_isexplain() > 0) {// 单次任务未完成, 展示查看任务按钮
                            bindCheckButton(holder, task);
                            /*
                             * 单次任务需要检测上传
                             */
                            final int count = WorkTaskDao.getInstance().countTasks(date, task.getTask_id());
                            if (count <= 0) {
                                holder.mTaskStatus.setVisibility(View.GONE);
                            } else {
                                showNeedUpload(holder);
                            }
                        } else {
                            /*
                             * 必做任务，未完成且有待上传数据展示查看任务
                             */
                            int count = WorkTaskDao.getInstance().countPlanTasks(date, task.getTask_id());
                            if (count > 0) {
                                bindCheckButton(holder, task);
                                showNeedUpload(holder);
                            } else {
                                /*
                                必做任务，未完成但已完成任务总数包括本地未完成点已经达到要求的点数，展示查看按钮。
                                可能出现没有任何需要上传的数据的情况
                                 */
                                int nonPlanTasks = WorkTaskDao.getInstance().countNonPlanTasks(date, task.getTask_id());
                                // Local non-plan records count toward the total. With total 10 and
                                // server finished 6, 4 local records give 10 >= 10 and the check
                                // button, while 3 give 9 and go-to-finish.
                                if (nonPlanTasks + task.getSubtask_finished_number() >= task.getSubtask_total_number())
                                    bindCheckButton(holder, task);
                                else
                                    bindGoToFinishButton(holder, task);

                                // count is reused here for all of today's records, which decides
                                // the upload label on its own, apart from the button choice.
                                count = WorkTaskDao.getInstance().countTasks(date, task.getTask_id());
                                if (count <= 0) {
                                    holder.mTaskStatus.setVisibility(View.GONE);
                                } else {
                                    showNeedUpload(holder);
                                }
                            }
                        }
                    } else {
                        // Finished equals total, so the task can only be checked and is shown as
                        // uploaded.
                        bindCheckButton(holder, task);
                        // 已全部完成
                        showAlreadyUpload(holder);
                    }
                } else {
                    if (task.getSubtask_finished_number() != task.getSubtask_total_number()) {
                        // The listener is cleared as well as the button hidden, so a recycled row
                        // cannot report clicks from its earlier task.
                        holder.mStartWorkButton.setVisibility(View.GONE);
                        holder.mTaskStatus.setVisibility(View.GONE);
                        holder.mWorkTaskItemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (viewClickListener != null) {
                                    viewClickListener.onItemClick(task);
                                }
                            }
                        });
                        holder.mStartWorkButton.setOnClickListener(null);
                    } else {
                        bindCheckButton(holder, task);
                        // 已全部完成
                        showAlreadyUpload(holder);
                    }
                }

                /*
                 * 2. 根据TaskBean中任务说明展示，当explain==0时没有任务说明
                 */
                if (task.getTask_isexplain() == 1) {
                    holder.mTaskExplain.setVisibility(View.VISIBLE);
                } else {
                    holder.mTaskExplain.setVisibility(View.GONE);
                }
            } else {        // 只读模式，不需要展示开始任务按钮
                // In read-only mode the card alone reports clicks; the button is hidden and its
                // old listener cleared.
                holder.mStartWorkButton.setVisibility(View.GONE);
                holder.mWorkTaskItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewClickListener != null) {
                            viewClickListener.onItemClick(task);
                        }
                    }
                });
                holder.mStartWorkButton.setOnClickListener(null);
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list is null has zero children.
        return getGroup(groupPosition).getList() == null ? 0 : getGroup(groupPosition).getList().size();
    }

    @Override
    public TaskListItemBean getGroup(int groupPosition) {
        // A null entry gets a new empty bean on every call rather than a shared one.
        return taskGroups.get(groupPosition) == null ? new TaskListItemBean() : taskGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return taskGroups == null ? 0 : taskGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // 加载视图
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_task_list_item_group, parent, false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // 加载数据
        final TaskListItemBean bean = getGroup(groupPosition);
        if (bean != null) {
            groupHolder.bind(bean);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupHolder {
        @BindView(R.id.tv_task_type_text)
        TextView mGroupView;

        GroupHolder(View v) {
            ButterKnife.bind(this, v);
        }

        public void bind(TaskListItemBean bean) {
            // taskType 0 picks the must-do heading and any other value picks the optional one.
            // Both formats get finished and then total, so 3 of 5 fills the placeholders in that
            // order.
            final int finished_number = bean.getFinished_number();
            String s;
            if (bean.getTaskType() == 0) {
                s = String.format(ZJHPropertyApplication.getInstance().getString(R.string.must_task_and_number),
                        finished_number, bean.getTotal_number());
            } else {
                s = String.format(ZJHPropertyApplication.getInstance().getString(R.string.may_task_and_number),
                        finished_number, bean.getTotal_number());
            }
            mGroupView.setText(s);
        }
    }

    static class ChildHolder {
        @BindView(R.id.iv_task_image)
        ImageView mTaskImage;
        @BindView(R.id.tv_work_task_content)
        TextView mWorkTaskContent;
        @BindView(R.id.tv_work_task_count)
        TextView mWorkTaskCount;
        @BindView(R.id.tv_start_work_button)
        TextView mStartWorkButton;
        @BindView(R.id.rl_work_task_item_layout)
        CardView mWorkTaskItemLayout;
        @BindView(R.id.tv_work_task_status)
        TextView mTaskStatus;
        @BindView(R.id.tv_work_task_explain)
        TextView mTaskExplain;

        /**
         * Date key for the local non-plan count shown in the progress text.
         */
        private String date;
        /**
         * True for read-only adapters, in which case the progress leaves out local records.
         */
        private boolean skipLocalCount;
        ChildHolder(View v, String date, boolean skipLocalCount) {
            ButterKnife.bind(this, v);
            this.date = date;
            this.skipLocalCount = skipLocalCount;
        }

        /**
         * 图片加载配置
         */
        private DisplayImageOptions buildImageOptions() {
            // A new options object is built on every bind. Loading, an empty URI and failure all
            // show the same grey drawable, and results are cached in memory and on disk.
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.bg_grey)
                    .showImageForEmptyUri(R.drawable.bg_grey)
                    .showImageOnFail(R.drawable.bg_grey)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }

        /**
         * 加载任务数据展示
         */
        public void bind(final TaskBean bean) {
            ImageLoader.getInstance().displayImage(ImageLoaderUtils.getImageUrl(bean.getTask_icon()),
                    mTaskImage, buildImageOptions());
            mWorkTaskContent.setText(bean.getTask_title() + " " + bean.getTask_starttime());
            // Progress adds today's local non-plan records to the server count: server 6, local 2
            // and total 10 show "8/10", or "6/10" when skipLocalCount is set.
            int count = bean.getSubtask_finished_number() + (skipLocalCount ? 0
                    : WorkTaskDao.getInstance().countNonPlanTasks(date, bean.getTask_id()));
            mWorkTaskCount.setText(count
                    + "/"
                    + bean.getSubtask_total_number());
            // task_type 0 gives a white card and any other value a cream one; both branches set
            // the colour, so a recycled card never keeps the old one.
            if (bean.getTask_type() == 0) {
                mWorkTaskItemLayout.setCardBackgroundColor(ContextCompat
                        .getColor(mWorkTaskItemLayout.getContext(), R.color.white));
            } else {
                mWorkTaskItemLayout.setCardBackgroundColor(ContextCompat
                        .getColor(mWorkTaskItemLayout.getContext(), R.color.cream_coloured));
            }
        }
    }
}
