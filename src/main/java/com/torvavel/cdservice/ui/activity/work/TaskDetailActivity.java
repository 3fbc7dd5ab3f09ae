/*
 * Shows one task's detail: an HTML description header above a single list that merges subtasks and
 * execution records from the server with locally stored task rows. onCreate binds views, then
 * initData registers a database observer, builds the list from the intent's task and starts the
 * network load. The load's callback stamps task and duty ids onto the server subtasks, appends a
 * progress row and record rows, and calls refreshList. refreshList also runs half a second after
 * any local insert or update. Each refresh rebuilds displayList, the same list the adapter holds,
 * so the adapters must be notified after every rebuild.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.db.bean.TaskBean;
import com.torvavel.cdservice.db.dao.DataObserver;
import com.torvavel.cdservice.db.dao.WorkTaskDao;
import com.torvavel.cdservice.entity.bridge.SubTaskListBean;
import com.torvavel.cdservice.entity.bridge.TaskDetailBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.module.recylerview.wrapper.HeaderAndFooterWrapper;
import com.torvavel.cdservice.ui.views.LoadingLayout;
import com.torvavel.cdservice.ui.views.recylerview.RecyclerViewDivider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;

public class TaskDetailActivity extends BaseActivity {

    @BindView(R.id.rv_task_detail_item_list)
    RecyclerView mTaskDetailItemList;
    @BindView(R.id.ll_task_detail_loading)
    LoadingLayout mTaskDetailLoading;

    /**
     * Read from the intent extra task_bean in setupList; loadSubTasks and refreshList both depend
     * on it being set.
     */
    private TaskBean taskBean;
    //后台下拉的子任务
    private List<TaskDetailBean> subTaskList;
    //自动关联的任务和子任务
    private List<TaskDetailBean> displayList;
    private TaskDetailAdapter adapter;
    /**
     * Held so onDestroy can unregister the same instance from WorkTaskDao.
     */
    private TaskObserver observer;
    //isManager,子任务listview是否带有监听
    private boolean isManager = false;

    /**
     * Progress row placed in the list with detail type 1, which only TaskDetailCompleteNumDelegate
     * handles. It carries the server-side finished count, the manager flag and the parent task, so
     * the delegate can add local completions and read the total.
     */
    public static class NumTaskDetailBean extends TaskDetailBean {

        private int finishedCount = 0;
        private boolean manager;
        private TaskBean taskBean;

        public NumTaskDetailBean(TaskBean taskBean, boolean manager, int finished) {
            this.manager = manager;
            this.taskBean = taskBean;
            this.finishedCount = finished;
            this.setTask_detail_type(1);
        }

        public int getFinishedCount() {
            return finishedCount;
        }

        public boolean isManager() {
            return manager;
        }

        public TaskBean getTaskBean() {
            return taskBean;
        }
    }

    /**
     * Refreshes the list when WorkTaskDao reports a change. It holds the activity weakly so a
     * leftover registration does not keep a destroyed screen alive; once the activity is
     * collected, callbacks do nothing.
     */
    private static class TaskObserver extends DataObserver {

        private WeakReference<TaskDetailActivity> activityRef;

        public TaskObserver(TaskDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onChangeOnUiThread(IDOperation operation) {
            final TaskDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Only inserts and updates trigger a refresh; any other operation is ignored.
            if (operation.operation == DataOperation.UPDATE || operation
                    .operation == DataOperation.INSERT) {
                //延迟刷新列表
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.refreshList();
                    }
                }, 500);
            }
        }
    }

    /**
     * Turns each non-null server record into a type 2 row, drawn by TaskDetailCompleteDelegate,
     * tagged with the parent task and duty ids. The capture time is stored in description, and a
     * non-null value there is what makes that delegate show a video instead of images. A null list
     * yields an empty list.
     */
    private List<TaskDetailBean> buildRecordDetails(List<SubTaskListBean.TaskRecordBean> recordList, long taskId,
                                                    long duty_id) {
        List<TaskDetailBean> records = new ArrayList<>();
        if (recordList != null) {
            for (SubTaskListBean.TaskRecordBean record : recordList) {
                if (record == null) {
                    continue;
                }
                TaskDetailBean bean = new TaskDetailBean();
                bean.setTask_id(taskId);
                bean.setDuty_id(duty_id);
                bean.setTask_detail_type(2);

                bean.setSubtask_title(record.getTitle());
                bean.setTask_description(record.getText());
                bean.setTask_images(record.getImages());
                bean.setFinish_time(record.getTime());
                bean.setDescription(record.getCapture_time());
                records.add(bean);
            }
        }
        return records;
    }

    /**
     * Stamps the parent ids onto the server subtasks in place and returns the same list, skipping
     * null entries.
     */
    private List<TaskDetailBean> assignTaskIds(List<TaskDetailBean> list, long taskId, long duty_id) {
        for (TaskDetailBean bean : list) {
            if (bean == null) {
                continue;
            }
            bean.setTask_id(taskId);
            bean.setDuty_id(duty_id);
        }
        return list;
    }

    /**
     * Opens the complaint screen for the whole task with a bean carrying only the task and duty
     * ids, passed with is_complaint set to true.
     */
    private void openComplaint() {
        Intent intent = new Intent(TaskDetailActivity.this, TaskExceptionComplaintActivity.class);
        TaskDetailBean bean = new TaskDetailBean();
        bean.setTask_id(taskBean.getTask_id());
        bean.setDuty_id(taskBean.getDuty_id());
        intent.putExtra("task_bean", bean);
        intent.putExtra("is_complaint", true);
        startActivity(intent);
    }

    private void registerObserver() {
        observer = new TaskObserver(this);
        WorkTaskDao.getInstance().addObserver(observer);
    }

    private void initView() {
        ButterKnife.bind(this);
    }

    /**
     * Fetches subtasks and records for the current task and fills subTaskList. It also serves as
     * the retry action on error and runs again after a result with request code 100. Callbacks
     * that arrive once the activity is finishing are dropped, so views are not touched.
     */
    private void loadSubTasks() {
        if (taskBean == null) {
            throw new IllegalArgumentException("don't ask me why!");
        }
        final long taskId = taskBean.getTask_id();
        final long dutyId = taskBean.getDuty_id();
        RequestAction.getInstance().getSubTasks(dutyId, taskId, new IBusinessHandle<SubTaskListBean>() {
            @Override
            public void onSuccess(SubTaskListBean data) {
                if (isFinishing()) {
                    return;
                }
                if (data == null) {
                    mTaskDetailLoading.showEmpty();
                    return;
                }
                mTaskDetailLoading.showContent();
                //子任务和记录一起返回
                final List<TaskDetailBean> subtaskList = data.getSubtask_lsit();
                // Counts server subtasks whose status is 2 (done). For example, statuses 0, 2, 2,
                // 1 give 2, which the progress row later adds to local completions.
                int finishedNum = 0;
                for (TaskDetailBean bean : subtaskList) {
                    if (bean.getSubtask_finish_status() == 2) {
                        ++finishedNum;
                    }
                }
                final TaskDetailBean numBean = new NumTaskDetailBean
                        (taskBean, isManager, finishedNum);
                List<SubTaskListBean.TaskRecordBean> records = data.getRecord_list();
                // Order before sorting is subtasks, then the progress row, then record rows;
                // refreshList sorts the merged list, so the shown order comes from the beans' own
                // ordering.
                subTaskList = assignTaskIds(subtaskList, taskId, dutyId);
                subTaskList.add(numBean);
                subTaskList.addAll(buildRecordDetails(records, taskId, dutyId));
                refreshList();

            }

            @Override
            public void onBefore(Request request) {
                mTaskDetailLoading.showLoading();
            }

            @Override
            public void onError(Request request, ResponseException exception) {
                if (isFinishing()) {
                    return;
                }
                mTaskDetailLoading.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadSubTasks();
                    }
                });
            }
        });
    }

    /**
     * Builds the list once: an adapter over displayList, a vertical layout with a divider, and a
     * header-and-footer wrapper whose header is a WebView rendering the task's HTML description.
     * isManager must already hold its intent value here, because the adapter copies it into the
     * item delegate.
     */
    private void setupList() {
        taskBean = getIntent().getParcelableExtra("task_bean");
        displayList = new ArrayList<>();
        adapter = new TaskDetailAdapter(this, displayList, isManager);
        mTaskDetailItemList.setHasFixedSize(true);
        mTaskDetailItemList.addItemDecoration(new RecyclerViewDivider
                (this, 1, R.drawable
                        .list_divider_task_bg));
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mTaskDetailItemList.setLayoutManager(manager);
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper<TaskDetailBean>(adapter);
        WebView webView = new WebView(this);
        // Swaps the inline 16px font-size rule for a fixed text color rule, so the default font
        // size set below applies; the description must be non-null.
        String describe = taskBean.getTask_description().replace("font-size: 16px;", "color:#6C6C6C");
        webView.loadDataWithBaseURL(null, describe, "text/html", "UTF-8", null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setDefaultFontSize(13);
        wrapper.addHeaderView(webView);
        mTaskDetailItemList.setAdapter(wrapper);

    }

    /**
     * Rebuilds displayList in place from the server subtasks plus, for non-managers, the database
     * rows for this task's date and id. Managers see server data only.
     */
    private void refreshList() {
        if (displayList != null) {
            displayList.clear();
        }
        String taskDate = taskBean.getTask_date();
        List<Long> subTaskIds = new ArrayList<>();
        if (subTaskList != null) {
            for (int j = 0; j < subTaskList.size(); j++) {
                subTaskIds.add(subTaskList.get(j).getSubtask_id());
            }
        }
        List<TaskDetailBean> tasks = isManager ? new ArrayList<TaskDetailBean>() :
                WorkTaskDao.getInstance().getTasksByDate(taskDate, taskBean.getTask_id());
        //更新后台下拉子任务栏的完成状态
        if (subTaskList != null && tasks != null) {
            // Any server subtask whose id matches a local database row is marked status 3 (waiting
            // for upload), so the item delegate shows it as pending upload and disabled. Example:
            // server subtask 7 with status 0 plus a local row for subtask 7 becomes status 3.
            for (TaskDetailBean subBean : subTaskList) {
                if (subBean == null) {
                    continue;
                }
                for (TaskDetailBean dbBean : tasks) {
                    if (dbBean == null) {
                        continue;
                    }
                    if (subBean.getSubtask_id() == dbBean.getSubtask_id()) {
                        subBean.setSubtask_finish_status(3);
                    }
                }
            }
        }
        if (subTaskList != null) {
            displayList.addAll(subTaskList);
        }
        if (tasks != null) {
            displayList.addAll(tasks);
        }
        // Rows are ordered by TaskDetailBean's own comparison, not by the insertion order above.
        Collections.sort(displayList);
        adapter.notifyDataSetChanged();
        // The RecyclerView observes the wrapper set in setupList, so notifying the wrapper is what
        // redraws the list; the inner adapter is notified as well.
        mTaskDetailItemList.getAdapter().notifyDataSetChanged();

    }

    /**
     * Order matters here: setupList reads taskBean from the intent, and loadSubTasks throws if
     * taskBean is still null.
     */
    private void initData() {
        registerObserver();
        setupList();
        loadSubTasks();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_task_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Sets isManager before setupList reads it. Managers get a plain title; others get a
        // right-side action that opens the complaint screen, and the back view finishes the
        // activity.
        isManager = getIntent().getBooleanExtra("is_manager", false);
        if (isManager) {
            mTitleBuilder.setTitleRes(R.string.task_detail);
        } else {
            mTitleBuilder.buildWithRightAction(R.string.task_detail, R.string
                    .additional_instructions, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.title_tv_back:
                            finish();
                            break;
                        case R.id.title_tv_right:
                            openComplaint();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one TaskDetailItemDelegate uses when it starts a scan for
        // execute types 1 and 4; a successful return reloads from the server.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            //request data
            loadSubTasks();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same observer instance added in initData, so WorkTaskDao stops calling
        // back into this screen.
        WorkTaskDao.getInstance().removeObserver(observer);
    }
}
