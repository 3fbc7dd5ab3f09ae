/*
 * Shows one person's avatar, name and shift from the "people" serializable extra, above a
 * RecyclerView of task items. initData fills the list with 20 default-constructed TaskBean objects
 * and attaches TaskDetailListAdapter. In the adapter, a task-type header appears only where the
 * type differs from the row before it. The title's right action asks for confirmation and closes
 * the screen if the user confirms.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.db.bean.TaskBean;
import com.torvavel.cdservice.entity.bridge.PeopleDateBean;
import com.torvavel.cdservice.module.recylerview.CommonAdapter;
import com.torvavel.cdservice.module.recylerview.base.ViewHolder;
import com.torvavel.cdservice.ui.views.RoundImageView;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkDetailActivity extends BaseActivity {

    @BindView(R.id.rv_current_work_list)
    RecyclerView mWorkList;
    @BindView(R.id.people_head)
    RoundImageView headIcon;
    @BindView(R.id.people_name)
    TextView tvName;
    @BindView(R.id.people_word)
    TextView tvWork;
    private List<TaskBean> taskBeans;
    /**
     * Read by readIntentExtras and dereferenced in initView without a null check, so the extra
     * must be present.
     */
    private PeopleDateBean peopleData;
    private TaskDetailListAdapter taskAdapter;

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            peopleData = (PeopleDateBean) intent.getSerializableExtra("people");
        }
    }


    /**
     * Shows the loading dialog and dismisses it again within the same call, around finish().
     */
    private void closeWithLoading() {
        showLoadingDialog();
        finish();
        dismissLoadingDialog();
    }

    private void initExtraHandlers() {
    }

    /**
     * Only the positive button closes the screen; the negative button just leaves the dialog to
     * close.
     */
    private void confirmCancelWork() {
        showConfirmDialog(getString(R.string.work_tip), getString(R.string.work_cancel_content), new ISimpleDialogListener() {
            @Override
            public void onPositiveClick(int whichButton) {
                closeWithLoading();
            }

            @Override
            public void onNegativeClick(int whichButton) {

            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_work_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // One listener serves both title buttons and tells them apart by view id.
        mTitleBuilder.buildWithRightAction(R.string.work_detail, R.string.work_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_tv_back:
                        finish();
                        break;
                    case R.id.title_tv_right:
                        confirmCancelWork();
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentExtras must come before initView, because initView reads peopleData.
        readIntentExtras();
        initView();
        initData();
        initExtraHandlers();
    }

    private void initData() {
        taskBeans = new ArrayList<>();
        // Adds 20 new TaskBean instances, so every row shows default field values.
        for(int i=0;i<20;i++){
           TaskBean taskBean = new TaskBean();
            taskBeans.add(taskBean);
        }
        // Tells the RecyclerView that item changes will not change its size.
        mWorkList.setHasFixedSize(true);
        mWorkList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        taskAdapter = new TaskDetailListAdapter(this, R.layout.view_task_list_item, taskBeans);
        mWorkList.setAdapter(taskAdapter);
    }

    private void initView() {
        ButterKnife.bind(this);
        ImageLoaderUtils.displayImage(peopleData.user_avatar,headIcon,R.drawable.default_headicon);
        tvName.setText(peopleData.user_truename);
        tvWork.setText(peopleData.shift_name);
    }

    public class TaskDetailListAdapter extends CommonAdapter<TaskBean> {

        public TaskDetailListAdapter(Context context, int layoutId, List<TaskBean> datas) {
            super(context, layoutId, datas);
        }

        /**
         * Decides whether to show the type header by comparing each row with the one before it.
         * For types [0, 0, 1] the header shows at position 0, hides at 1 and shows at 2.
         */
        @Override
        protected void convert(final ViewHolder holder, final TaskBean taskBean, int position) {
            //显示或隐藏 tv_task_type_text
            boolean showTypeText = true;
            if (position == 0) {
                showTypeText = true;
            } else {
                if (getDatas().get(position - 1).getTask_type() != taskBean.getTask_type()) {//判断任务类型是否与前一个相同，相同则隐藏类型text，否则显示
                    showTypeText = true;
                } else {
                    showTypeText = false;
                }
            }
            // The type header text is set even when hidden, so a recycled row never keeps another
            // row's label.
            holder.setVisible(R.id.tv_task_type_text, showTypeText);

            //处理相应的状态和任务类型的显示
            holder.setText(R.id.tv_task_type_text, "任务类型" + taskBean.getTask_type());
            //设置任务正文区域背景
            holder.setBackgroundRes(R.id.rl_work_task_item_layout,
                    taskBean.getTask_type() == 0 ?
                            R.drawable.shape_round_rect_grey_white_bg_6 :
                            R.drawable.shape_round_rect_grey_cream_coloured_bg_6);
            holder.setText(R.id.tv_work_task_content, taskBean.getTask_title());
            // The start-work button is hidden on every row.
            holder.setVisible(R.id.tv_start_work_button, false);
            // A new click listener is set on each bind, so the item passed to onItemClick matches
            // the task now shown in the row.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(taskBean);
                }
            });
        }


        /**
         * item 点击响应事件
         *
         * @param taskBean
         */
        private void onItemClick(TaskBean taskBean) {

        }
    }
}
