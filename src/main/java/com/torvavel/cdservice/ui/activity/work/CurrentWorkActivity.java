/*
 * Shows one day's work tasks as an expandable list of groups, fetched from the server for the date
 * in the intent and adjusted with counts from the local WorkTaskDao. onCreate binds views,
 * registers a DAO observer, adds an optional person header, builds the adapter over taskItems and
 * starts the first load. Uploads and DAO inserts or updates go through refreshWorkData, which
 * updates the badge and reloads without the loading view. The is_manager extra picks the title
 * bar: managers get a cancel-work action that posts the dutyId found while loading, others viewing
 * today get a batch-upload action.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.db.bean.TaskBean;
import com.torvavel.cdservice.db.dao.DataObserver;
import com.torvavel.cdservice.db.dao.WorkTaskDao;
import com.torvavel.cdservice.entity.bridge.PeopleDateBean;
import com.torvavel.cdservice.entity.bridge.TaskListBean;
import com.torvavel.cdservice.entity.bridge.TaskListItemBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.views.BadgeView;
import com.torvavel.cdservice.ui.views.LoadingLayout;
import com.torvavel.cdservice.ui.views.RoundImageView;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.ui.views.dialog.UploadProcessDialog;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class CurrentWorkActivity extends BaseActivity {

    @BindView(R.id.rv_current_work_list)
    ExpandableListView mWorkList;
    @BindView(R.id.ll_task_loading_layout)
    LoadingLayout mTaskLoadingLayout;
    private WorkTaskListAdapter adapter;
    /**
     * The list handed to the adapter in setupList; populateTaskLists clears and refills it in
     * place rather than replacing it.
     */
    private List<TaskListItemBean> taskItems;
    /**
     * Created only in setupTitleBar for a non-manager viewing today, so it stays null otherwise.
     */
    private BadgeView badgeView;
    private String date;
    private PeopleDateBean peopleInfo;
    private TaskObserver taskObserver;
    /**
     * Duty id taken from the first task of a loaded group; 0 means none was found and blocks
     * cancelWork. It is never reset between loads.
     */
    private long dutyId = 0;
    private boolean isManager = false;
    private boolean isToday = false;

    @Override
    protected int getContentRes() {
        return R.layout.activity_current_work;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        date = getIntent().getStringExtra("date");
        isManager = getIntent().getBooleanExtra("is_manager", false);
        long currentTime = System.currentTimeMillis();
        String today = TimeUtils.formatCompactDate(currentTime);
        // The date extra must be in the same compact form TimeUtils produces for the string
        // comparison to match; a missing date leaves isToday false.
        isToday = today.equals(date);
        if (isManager) {
            setupManagerTitle();
        } else {
            setupTitleBar();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Order matters: setupList reads peopleInfo and creates taskItems and adapter, which loadTasks
     * and its callbacks use.
     */
    private void initData() {
        // 订阅数据变更
        registerObserver();
        // 设置列表
        setupList();
        // 加载任务
        loadTasks(true);

        // This reloads once more without the loading view and sets the badge count, so the screen
        // starts with two list requests.
        refreshWorkData();
    }

    private void initView() {
        ButterKnife.bind(this);
    }

    private void registerObserver() {
        taskObserver = new TaskObserver(this);
        WorkTaskDao.getInstance().addObserver(taskObserver);
    }

    /**
     * Without a person header the request is sent with userId 0. isShowLoading only decides
     * whether onBefore switches to the loading view.
     */
    private void loadTasks(final boolean isShowLoading) {
        long userId = 0;
        if (null != peopleInfo) {
            userId = peopleInfo.getUser_id();
        }
        UserService userService = UserService.getInstance();
        long villageId = userService.getVillageId();
        RequestAction.getInstance().getTaskList(userId, villageId, date, new IBusinessHandle<TaskListBean>() {
            @Override
            public void onSuccess(TaskListBean result) {
                // Skips updating views when the response arrives after the activity started
                // finishing.
                if (CurrentWorkActivity.this.isFinishing()) {
                    return;
                }
                if (null == result) {
                    mTaskLoadingLayout.showEmpty();
                    return;
                }
                // taskItems is refilled before the emptiness check, so the adapter is notified
                // even when the result has no groups.
                populateTaskLists(result);
                if (taskItems == null || taskItems.size() <= 0) {
                    adapter.notifyDataSetChanged();
                    mTaskLoadingLayout.showEmpty();
                    return;
                }
                // Counts are adjusted on the freshly loaded groups before the list is shown, so
                // each reload starts from the server's numbers.
                updateFinishedNumbers();
                refreshList();
            }

            @Override
            public void onBefore(Request request) {
                if (isShowLoading) {
                    mTaskLoadingLayout.showLoading();
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (CurrentWorkActivity.this.isFinishing()) {
                    return;
                }
                mTaskLoadingLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTasks(true);
                    }
                });
            }

            // Raises a group's finished count for each unfinished task whose server-side finished
            // subtasks plus locally recorded non-plan tasks reach its total. Example: total 5,
            // finished 3, 2 local non-plan tasks gives 3 + 2 = 5, so the group's finished number
            // goes up by one.
            private synchronized void updateFinishedNumbers() {
                if (taskItems == null || taskItems.size() <= 0) {
                    return;
                }
                try {
                    for (TaskListItemBean item : taskItems) {
                        List<TaskBean> tasks = item.getList();
                        for (TaskBean task : tasks) {
                            int finished = task.getSubtask_finished_number();
                            // Tasks already complete on the server are skipped; the server's group
                            // count is taken to include them already.
                            if (finished >= task.getSubtask_total_number()) {
                                continue;
                            }
                            int nonPlanCount = WorkTaskDao.getInstance().countNonPlanTasks(date, task.getTask_id());
                            if (finished + nonPlanCount >= task.getSubtask_total_number()) {
                                // 加上新增的任务后完成的任务与总任务数量相等，计入任务组内
                                item.setFinished_number(item.getFinished_number() + 1);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, for example from a group whose list is null, ends the
                    // adjustment for the remaining tasks and is only printed.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds at most two groups in a fixed order: the must-do group, kept even with an empty list,
     * then the optional group, added only when it has tasks.
     */
    private void populateTaskLists(TaskListBean result) {
        taskItems.clear();
        TaskListItemBean taskListItem = result.getMust_task();
        if (taskListItem != null) {
            taskItems.add(taskListItem);
            List<TaskBean> tasks = taskListItem.getList();
            if (tasks != null && tasks.size() > 0) {
                // dutyId comes from the first must-do task; the optional group supplies it only if
                // it is still not positive.
                dutyId = tasks.get(0).getDuty_id();
            }
        }
        taskListItem = result.getMay_task();
        if (taskListItem != null) {
            // Type 1 is set on both the optional group and each of its tasks.
            taskListItem.setTaskType(1);
            List<TaskBean> tasks = taskListItem.getList();
            if (tasks != null && tasks.size() > 0) {
                for (TaskBean bean : tasks) {
                    bean.setTask_type(1);
                }
                taskItems.add(taskListItem);
                if (dutyId <= 0) {
                    dutyId = tasks.get(0).getDuty_id();
                }
            }
        }
    }

    private void refreshList() {
        mTaskLoadingLayout.showContent();
        adapter.notifyDataSetChanged();
        // 打开分组
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mWorkList.expandGroup(i);
        }
    }

    private void setupList() {
        // A person passed in the intent gets a header row with avatar, name and shift, and its
        // user id is used for loading tasks.
        peopleInfo = (PeopleDateBean) getIntent().getSerializableExtra("extra_people_info");
        if (null != peopleInfo) {
            View header = LayoutInflater.from(this).inflate(R.layout.view_task_user_info, mWorkList, false);
            ViewHolder holder = new ViewHolder(header);
            holder.bindUserInfo(peopleInfo);
            mWorkList.addHeaderView(header);
        }
        taskItems = new ArrayList<>();
        adapter = new WorkTaskListAdapter(taskItems, LayoutInflater.from(this), isManager, isToday, date);
        adapter.setOnViewClickListener(new OnViewClickListener<TaskBean>() {
            @Override
            public void onItemClick(TaskBean task) {
                if (null == task) {
                    return;
                }
                task.setTask_date(date);
                Intent intent = new Intent(CurrentWorkActivity.this, TaskDetailActivity.class);
                intent.putExtra("task_bean", task);
                // The detail screen is opened in its is_manager mode when the viewer is a manager
                // or the date is not today.
                intent.putExtra("is_manager", isManager || !isToday);
                startActivity(intent);
            }
        });
        mWorkList.setAdapter(adapter);
    }

    private void setupTitleBar() {
        // Only today's list offers batch upload and carries the badge; other dates show the date
        // as plain title text.
        if (isToday) {
            mTitleBuilder.buildWithRightAction(R.string.current_work, R.string.batch_upload, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.title_tv_back:
                            finish();
                            break;
                        case R.id.title_tv_right:
                            showUploadDialog();
                            break;
                        default:
                            break;
                    }
                }
            });
            // The badge sits on the right-hand title text, the batch-upload button.
            badgeView = new BadgeView(this);
            badgeView.setTargetView(mTitleBuilder.getRightTextView());
            badgeView.setBadgeGravity(Gravity.RIGHT);
        } else {
            mTitleBuilder.buildWithText(date);
        }
    }

    private void setupManagerTitle() {
        mTitleBuilder.buildWithRightAction(R.string.work_detail, R.string.work_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_tv_back:
                        finish();
                        break;
                    case R.id.title_tv_right:
                        String confirmTitle = getResources().getString(R.string.notice);
                        String msg = getResources().getString(R.string.cancel_work_task_tips);
                        // Only a positive answer cancels the work; the negative answer does
                        // nothing.
                        showConfirmDialog(confirmTitle, msg, new ISimpleDialogListener() {

                            @Override
                            public void onPositiveClick(int requestCode) {
                                cancelWork();
                            }

                            @Override
                            public void onNegativeClick(int requestCode) {

                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void cancelWork() {
        // With no duty id from a load the request is not sent and the user is told to retry.
        if (dutyId <= 0) {
            ToastUtils.showToast(R.string.no_task_info_please_retry);
            return;
        }
        RequestAction.getInstance().postDutyAction(dutyId, new IBusinessHandle<String>() {
            @Override
            public void onSuccess(String result) {
                if (CurrentWorkActivity.this.isFinishing()) {
                    return;
                }
                // RESULT_OK tells the calling screen the duty was cancelled before this screen
                // closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onBefore(Request request) {
                showLoadingDialog();
            }

            @Override
            public void onAfter() {
                // The loading dialog is left alone once the activity is finishing.
                if (CurrentWorkActivity.this.isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(Request request, ResponseException e) {

            }
        });
    }

    private void showUploadDialog() {
        UploadProcessDialog dialog = UploadProcessDialog.showDialog(getSupportFragmentManager());
        // Both a finished upload and a change reported during it refresh the badge and the list;
        // an aborted upload changes nothing here.
        dialog.startUpload(date, new UploadProcessDialog.TaskCallback() {
            @Override
            public void onUploadComplete() {
                refreshWorkData();
            }

            @Override
            public void onUploadAbort() {
            }

            @Override
            public void onDataChanged() {
                refreshWorkData();
            }
        });
    }

    private void refreshWorkData() {
        // 查询数据库刷新数量
        int count = WorkTaskDao.getInstance().countTasksByDate(date);
        if (badgeView != null) {
            badgeView.setBadgeCount(count);
        }

        // 刷新数据
        loadTasks(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in registerObserver so the DAO stops notifying it after
        // this screen is destroyed.
        WorkTaskDao.getInstance().removeObserver(taskObserver);
    }

    /**
     * Holds the views of the optional person header added above the task list.
     */
    static class ViewHolder {
        @BindView(R.id.riv_task_user_info_avatar)
        RoundImageView mTaskUserInfoAvatar;
        @BindView(R.id.tv_task_user_info_name)
        TextView mTaskUserInfoName;
        @BindView(R.id.tv_task_user_info_job)
        TextView mTaskUserInfoJob;
        @BindView(R.id.rl_header_container)
        RelativeLayout mHeaderContainer;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        private void bindUserInfo(PeopleDateBean peopleInfo) {
            ImageLoaderUtils.displayImage(peopleInfo.getUser_avatar(), mTaskUserInfoAvatar, R.drawable.default_headicon);
            mTaskUserInfoName.setText(peopleInfo.getUser_truename());
            mTaskUserInfoJob.setText(peopleInfo.getShift_name());
        }
    }

    /**
     * Reloads the screen on DAO changes; the weak reference means the DAO's observer list does not
     * keep a destroyed activity reachable.
     */
    private static class TaskObserver extends DataObserver {

        private WeakReference<CurrentWorkActivity> activityRef;

        public TaskObserver(CurrentWorkActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onChangeOnUiThread(IDOperation idOperation) {
            CurrentWorkActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            DataOperation operation = idOperation.operation;
            // Only inserts and updates cause a refresh; other operations are ignored.
            if (operation == DataOperation.UPDATE || operation == DataOperation.INSERT) {
                activity.refreshWorkData();
            }
        }
    }
}
