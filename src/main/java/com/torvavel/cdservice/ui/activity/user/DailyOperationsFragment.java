/*
 * Drives the daily-operations home screen: it fetches a list of menu beans for the current role,
 * company and village, caches it in SPUtils as JSON, and falls back to that cache when the server
 * returns null or fails. dispatchOperations routes each bean by menu id to an update method that
 * shows or hides a section and refills the lists behind the adapters built in initView.
 * totalOperation, menuList and schedulingList are shared between these updates, the task popup and
 * the click handlers. Screens opened with REQUEST_RELOAD_TASKS trigger a fresh load when they
 * return, and the camera permission flow ends in openCapture.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.easemob.chatui.activity.ConversationActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.AnniversaryIndexBean;
import com.torvavel.cdservice.entity.bridge.DailyOperationBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.module.permission.AndPermission;
import com.torvavel.cdservice.module.permission.Permission;
import com.torvavel.cdservice.module.permission.Rationale;
import com.torvavel.cdservice.module.permission.RationaleDialog;
import com.torvavel.cdservice.module.permission.RationaleListener;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.moreservice.FunctionBlockAdapter;
import com.torvavel.cdservice.ui.activity.report.GreenManageActivity;
import com.torvavel.cdservice.ui.activity.webview.AnniversaryActivity;
import com.torvavel.cdservice.ui.activity.webview.ReminderBrowserActivity;
import com.torvavel.cdservice.ui.activity.worksheet.WorkSheetActivity;
import com.torvavel.cdservice.ui.fragments.BaseFragment;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.utils.ScreenUtils;
import com.torvavel.cdservice.utils.AndroidUtils;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class DailyOperationsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes: 17 tags the camera permission request checked in onRequestPermissionsResult,
     * 18 is used for every screen whose return should reload the tasks, and a result carrying 257
     * rebuilds the function menu from saved selections.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 17;
    private static final int REQUEST_RELOAD_TASKS = 18;
    private static final int REQUEST_FUNCTION_MANAGE = 257;
    /**
     * Preference key holding the last non-null server list; both onSuccess (null result) and
     * onError read it back as JSON.
     */
    private static final String SP_KEY_DAILY_OPERATION_LIST = "daily_operation_list";
    /**
     * Analytics event names: the payment one is chosen when a task URL contains
     * "arrears/reminderTask", the audit one otherwise.
     */
    private static final String HOMEPAGE_PAYMENT_TASK = "homepage-payment-task";
    private static final String HOMEPAGE_AUDIT_TASK = "homepage-audit-task";
    private static final String MORE = "more";

    @BindView(R.id.iv_untreated)
    ImageView mIvUntreated;
    @BindView(R.id.iv_processing)
    ImageView mIvProcessing;
    @BindView(R.id.iv_processed)
    ImageView mIvProcessed;
    @BindView(R.id.iv_task_more)
    ImageView mIvTaskMore;
    @BindView(R.id.iv_msg)
    ImageView mIvMsg;
    @BindView(R.id.rcv_scheduling)
    RecyclerView mRcvScheduling;
    @BindView(R.id.iv_green_manage_banner)
    ImageView mIvGreenManage;
    @BindView(R.id.iv_activity)
    ImageView mIvActivity;
    @BindView(R.id.rcv_more_service)
    RecyclerView mRcvMoreService;
    @BindView(R.id.ll_scheduling_tasks)
    LinearLayout mLlSchedulingTasks;
    @BindView(R.id.rl_untreated)
    RelativeLayout mRlUntreated;
    @BindView(R.id.rl_processing)
    RelativeLayout mRlProcessing;
    @BindView(R.id.rl_processed)
    RelativeLayout mRlProcessed;
    @BindView(R.id.tv_untreated)
    TextView mTvUntreated;
    @BindView(R.id.tv_processing)
    TextView mTvProcessing;
    @BindView(R.id.tv_processed)
    TextView mTvProcessed;
    @BindView(R.id.tv_task_total)
    TextView mTvTaskTotal;
    @BindView(R.id.ll_worker)
    LinearLayout mLlWorker;
    @BindView(R.id.view_worker)
    View mViewWorker;
    @BindView(R.id.pull_scrollview)
    PullToRefreshScrollView mScrollView;
    @BindView(R.id.iv_none)
    ImageView mIvNone;
    Unbinder unbinder;
    private MainActivity activity;
    private List<DailyOperationBean> dailyOperationList = new ArrayList<>();
    /**
     * Bean with menu id 2, set in dispatchOperations; TaskAdaper and onTaskMoreClick read its
     * total list, and it stays null until such a bean has been dispatched.
     */
    private DailyOperationBean totalOperation = null; // 调度任务
    private FunctionBlockAdapter functionAdapter;
    private DispatchAdaper dispatchAdapter;
    /**
     * Backing list of functionAdapter; each refill ends by appending the "更多" tile with id 0.
     */
    private List<DailyOperationBean.MenuBean> menuList = new ArrayList<>();
    /**
     * Backing list of dispatchAdapter; it is cleared and refilled in place so the adapter keeps
     * the same list reference.
     */
    private List<DailyOperationBean.MenuBean> schedulingList = new ArrayList<>();

    /**
     * type is the work sheet tab index: 0, 1 or 2 from the three worker rows in onClick; the
     * screen is started for a result so that its return reloads the data.
     */
    private void openWorkSheet(int type) {
        final Intent intent = new Intent(activity, WorkSheetActivity.class);
        intent.putExtra("tab", type);
        startActivityForResult(intent, REQUEST_RELOAD_TASKS);
    }

    // 设置角标：数量在1-99间显示，超过99显示99+，小于1不显示
    private void setBadgeCount(TextView view, int count) {
        // Example: 5 shows "5", 150 shows "99+", and 0 or a negative count hides the badge.
        if (count > 0 && count < 100) {
            view.setText(String.valueOf(count));
            view.setVisibility(View.VISIBLE);
        } else if (count >= 100) {
            view.setText("99+");
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the scan/conversation popup below the title-bar image; the first item scans (after a
     * camera permission check), the second opens ConversationActivity, and either one closes the
     * popup.
     */
    private void showMainFeaturePopup(View view) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_window_main_feature, null);
        LinearLayout llIgnore = (LinearLayout) contentView.findViewById(R.id.ll_ignore_card_service);
        LinearLayout llRefuse = (LinearLayout) contentView.findViewById(R.id.ll_refuse_card_service);
        TextView tvRefuse = (TextView) contentView.findViewById(R.id.tv_refuse_card_service);

        // In dp; converted with dpToPx and added to the measured width of the refuse label, so the
        // popup fits that text plus padding and icons.
        int decorationsWidth = 80;
        int textWidth = (int) tvRefuse.getPaint().measureText(tvRefuse.getText().toString());
        int popupWidth = textWidth + ScreenUtils.dpToPx(activity, decorationsWidth);

        final PopupWindow popupWindow = new PopupWindow(
                contentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is needed for outside touches to dismiss a PopupWindow on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        // x = anchor left - popup width + half anchor width + 40, which puts the popup's right
        // edge 40 px right of the anchor's centre; e.g. left 1000, anchor 60, popup 300 gives 770,
        // right edge 1070 against centre 1030.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, viewLocation[0] - popupWindow.getWidth() + view.getWidth() / 2 + 40, viewLocation[1] + view.getHeight());
        // Dims the activity window to half; poponDismissListener restores full alpha, so each
        // popup that dims must register that listener.
        AndroidUtils.setWindowAlpha(activity, 0.5f);
        popupWindow.setOnDismissListener(new poponDismissListener());

        llIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With camera access already granted the scanner opens at once; otherwise the
                // request is sent, and onRequestPermissionsResult opens the scanner after a grant.
                if (AndPermission.hasPermission(getActivity(), new String[]{Manifest.permission.CAMERA})) {
                    openCapture();
                } else {
                    requestCameraPermission();
                }
                popupWindow.dismiss();
            }
        });

        llRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ConversationActivity.class));
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Fetches the anniversary index and builds three absolute URLs by prefixing WEB_BASE_URL to
     * the returned relative links; errors are ignored, so a failed fetch leaves the tap without
     * effect.
     */
    private void openAnniversary() {
        RequestAction.getInstance().getAnniversaryIndex(new IBusinessHandle<AnniversaryIndexBean>() {
            @Override
            public void onSuccess(AnniversaryIndexBean detail) {
                Intent intent = new Intent(activity, AnniversaryActivity.class);
                intent.putExtra("extra_url", Constants.URL.WEB_BASE_URL + detail.getBanner_link());
                intent.putExtra("share_detail", Constants.URL.WEB_BASE_URL + detail.getWx_share_link_detail());
                intent.putExtra("share_list", Constants.URL.WEB_BASE_URL + detail.getWx_share_link_list());
                startActivity(intent);
            }

            @Override
            public void onError(Request request, ResponseException responseException) {
            }
        });
    }

    private void updateActivityIcon(DailyOperationBean bean) {
        // Visibility follows the bean's menuId_status flag; a null bean hides the icon.
        if (bean != null && bean.isMenuId_status()) {
            mIvActivity.setVisibility(View.VISIBLE);
        } else {
            mIvActivity.setVisibility(View.GONE);
        }
    }

    /**
     * Popup listing each entry of totalOperation's total list, placed 82 dp left of the anchor's
     * left edge and just below it; onTaskMoreClick only calls it when that list has more than one
     * entry.
     */
    private void showTaskPopup(View view) {
        View contentView = LayoutInflater.from(activity)
                .inflate(R.layout.popup_window_task, null);
        RecyclerView rcvTask = (RecyclerView) contentView.findViewById(R.id.rcv_task);

        TaskAdaper taskAdaper = new TaskAdaper();
        rcvTask.setLayoutManager(new LinearLayoutManager(activity));
        rcvTask.setAdapter(taskAdaper);
        final PopupWindow popupWindow = new PopupWindow(
                contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                viewLocation[0] - ScreenUtils.dpToPx(activity, 82), viewLocation[1] + view.getHeight());
        AndroidUtils.setWindowAlpha(activity, 0.5f);
        popupWindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * Reads totalOperation.getTotal().getList() directly on every bind and count, so it reflects
     * whatever totalOperation holds when the popup is shown.
     */
    public class TaskAdaper extends RecyclerView.Adapter<TaskAdaper.ViewHolder> {

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final DailyOperationBean.TotalDetailBean detail = totalOperation.getTotal().getList().get(position);
            holder.taskTitle.setText(String.valueOf(detail.getTaskType()));
            setBadgeCount(holder.taskCount, detail.getTaskDetailCount());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(activity, ReminderBrowserActivity.class);
                    final String originUrl = detail.getUrl();
                    // Appends the user's URI-encoded true name: "a/task?id=3" becomes
                    // "a/task?id=3&username=..." and "a/task" becomes "a/task?username=...".
                    final String newUrl = (originUrl.contains("?") ? originUrl + "&username=" : originUrl + "?username=")
                            + Uri.encode(ZJHPropertyApplication.getInstance().getLoginInfo().getTruename());
                    intent.putExtra("extra_url", newUrl);
                    // Started for a result so that returning from the reminder page reloads the
                    // task counts.
                    startActivityForResult(intent, REQUEST_RELOAD_TASKS);
                    MobclickAgent.onEvent(activity,
                            (newUrl.contains("arrears/reminderTask") ? HOMEPAGE_PAYMENT_TASK : HOMEPAGE_AUDIT_TASK),
                            UserService.getInstance().getVillageName());
                }
            });
        }

        @Override
        public int getItemCount() {
            return totalOperation.getTotal().getList().size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_dispatch_task, parent, false));
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private TextView taskTitle;
            private TextView taskCount;

            public ViewHolder(View itemView) {
                super(itemView);
                // Keeps its own itemView reference, which the click listener in onBindViewHolder
                // is set on.
                this.itemView = itemView;
                taskTitle = (TextView) itemView.findViewById(R.id.tv_task_title);
                taskCount = (TextView) itemView.findViewById(R.id.tv_task_count);
            }
        }
    }

    /**
     * Shared by both popups; restores the window alpha that was lowered to 0.5 when they opened.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            AndroidUtils.setWindowAlpha(activity, 1.0f);
        }
    }

    /**
     * When the flag is set, the badge shows the total task count and the bean's list is copied
     * into schedulingList; a set flag therefore needs a non-null getTotal().
     */
    private void updateSchedulingTasks(DailyOperationBean bean) {
        if (bean != null && bean.isMenuId_status()) {
            mLlSchedulingTasks.setVisibility(View.VISIBLE);
            setBadgeCount(mTvTaskTotal, bean.getTotal().getTaskCount());

            // A null list leaves the previous scheduling rows in place while the section is still
            // shown.
            if (bean != null && bean.getList() != null) {
                schedulingList.clear();
                schedulingList.addAll(bean.getList());
                dispatchAdapter.notifyDataSetChanged();
            }
        } else {
            mLlSchedulingTasks.setVisibility(View.GONE);
        }
    }

    /**
     * With one task entry its page opens directly, with more than one the popup lists them, and
     * with a null or empty list nothing happens.
     */
    private void onTaskMoreClick(View view) {
        if (totalOperation == null) {
            return;
        }

        if (totalOperation.getTotal().getList() != null && totalOperation.getTotal().getList().size() == 1) {
            final Intent intent = new Intent(activity, ReminderBrowserActivity.class);
            final String originUrl = totalOperation.getTotal().getList().get(0).getUrl();
            // Same username-appending rule as in TaskAdaper, so both entry points open the same
            // URL for a given task.
            final String newUrl = (originUrl.contains("?") ? originUrl + "&username=" : originUrl + "?username=")
                    + Uri.encode(ZJHPropertyApplication.getInstance().getLoginInfo().getTruename());
            intent.putExtra("extra_url", newUrl);
            startActivityForResult(intent, REQUEST_RELOAD_TASKS);
            MobclickAgent.onEvent(activity,
                    (newUrl.contains("arrears/reminderTask") ? HOMEPAGE_PAYMENT_TASK : HOMEPAGE_AUDIT_TASK),
                    UserService.getInstance().getVillageName());
        } else if (totalOperation.getTotal().getList() != null && totalOperation.getTotal().getList().size() > 1) {
            showTaskPopup(view);
        }
    }

    private void updateGreenManageIcon(DailyOperationBean bean) {
        if (bean != null && bean.isMenuId_status()) {
            mIvGreenManage.setVisibility(View.VISIBLE);
        } else {
            mIvGreenManage.setVisibility(View.GONE);
        }
    }

    /**
     * Expects at least two list entries: the first feeds the untreated badge and the second the
     * processing badge; the processed row gets no badge here, and the row listeners are only
     * attached while the section is shown.
     */
    private void updateWorkerStatus(DailyOperationBean bean) {
        if (bean != null && bean.isMenuId_status()) {
            final List<DailyOperationBean.MenuBean> workerList = bean.getList();
            mLlWorker.setVisibility(View.VISIBLE);

            setBadgeCount(mTvUntreated, workerList.get(0).getCount());
            setBadgeCount(mTvProcessing, workerList.get(1).getCount());

            mRlUntreated.setOnClickListener(this);
            mRlProcessing.setOnClickListener(this);
            mRlProcessed.setOnClickListener(this);
        } else {
            mLlWorker.setVisibility(View.GONE);
        }
    }

    // 打开绿化管理
    private void openGreenManage() {
        final Intent intent = new Intent(activity, GreenManageActivity.class);
        // Started through the activity rather than the fragment, so no result comes back to
        // onActivityResult here.
        activity.startActivity(intent);
    }

    // 打开拍码
    private void openCapture() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // Passes MainActivity's current village name and id so the scanner works against the
        // selected village.
        intent.putExtra("village_name", activity.currentVillageName);
        intent.putExtra("village_id", activity.mCurrentVillageID);
        startActivity(intent);
    }

    /**
     * Wires click handling to onClick, including MainActivity's title-bar image, and sets
     * pull-down refresh; pull-up is left empty.
     */
    private void setListeners() {
        mIvActivity.setOnClickListener(this);
        mIvGreenManage.setOnClickListener(this);
        activity.titleRightImage.setOnClickListener(this);
        mIvTaskMore.setOnClickListener(this);
        mIvNone.setOnClickListener(this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Role IDs containing "19" skip the request and just end the spinner, matching
                // loadDailyOperations, which only shows the placeholder for them.
                if (ZJHPropertyApplication.getInstance().getLoginInfo().getRoleID().contains("19")) {
                    mScrollView.onRefreshComplete();
                } else {
                    loadDailyOperations();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    private void loadDailyOperations() {
        final LoginJsonBean loginInfo = ZJHPropertyApplication.getInstance().getLoginInfo();
        // For these roles the placeholder image replaces all three sections and no request is
        // made.
        if (loginInfo.getRoleID().contains("19")) {
            mIvNone.setVisibility(View.VISIBLE);
            mRcvMoreService.setVisibility(View.GONE);
            mLlSchedulingTasks.setVisibility(View.GONE);
            mLlWorker.setVisibility(View.GONE);
            return;
        }
        // Arguments: the literal "1", the role ID, the company ID and the current village ID as a
        // string.
        RequestAction.getInstance().getDailyOperations("1", loginInfo.roleID, loginInfo.company_id, String.valueOf(UserService.getInstance().getVillageId()),
                new IBusinessHandle<List<DailyOperationBean>>() {
                    @Override
                    public void onSuccess(List<DailyOperationBean> dailyOperationBeans) {
                        // The spinner ends first so it stops even when no data follows.
                        mScrollView.onRefreshComplete();

                        // A non-null result overwrites the cache; a null result is replaced by the
                        // cached JSON, and Gson yields null for null JSON, which the next check
                        // handles.
                        if (dailyOperationBeans != null) {
                            SPUtils.getInstance().putList(SP_KEY_DAILY_OPERATION_LIST, dailyOperationBeans);
                        } else {
                            final String json = SPUtils.getInstance().getString(SP_KEY_DAILY_OPERATION_LIST, null);
                            dailyOperationBeans = new Gson().fromJson(json, new TypeToken<List<DailyOperationBean>>() {
                            }.getType());
                        }

                        if (dailyOperationBeans == null) {
                            return;
                        }
                        // Cleared and refilled rather than reassigned, so dispatchOperations
                        // always works on the same list object.
                        dailyOperationList.clear();
                        dailyOperationList.addAll(dailyOperationBeans);
                        dispatchOperations();
                    }

                    @Override
                    public void onError(Request request, ResponseException e) {
                        // Without login info the handler returns before touching the cache or the
                        // views.
                        if (ZJHPropertyApplication.getInstance().getLoginInfo() == null) {
                            return;
                        }

                        final String json = SPUtils.getInstance().getString(SP_KEY_DAILY_OPERATION_LIST, null);
                        // With a cached list the screen renders that; with none, every data
                        // section is hidden after the spinner stops.
                        if (!TextUtils.isEmpty(json)) {
                            final List<DailyOperationBean>
                                    beans = new Gson().fromJson(json, new TypeToken<List<DailyOperationBean>>() {
                            }.getType());

                            mScrollView.onRefreshComplete();
                            dailyOperationList.clear();
                            dailyOperationList.addAll(beans);
                            dispatchOperations();
                        } else {
                            mScrollView.onRefreshComplete();
                            mRcvMoreService.setVisibility(View.GONE);
                            mLlSchedulingTasks.setVisibility(View.GONE);
                            mLlWorker.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Builds a camera request tagged 17; if the system asks for a rationale, a dialog with the
     * apply tip and camera text is shown, and send starts the request, whose outcome reaches
     * onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        Permission permission = AndPermission.with(this);
        permission.permission(new String[]{Manifest.permission.CAMERA});
        permission.requestCode(REQUEST_PERMISSION_CAMERA);
        permission.rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                final RationaleDialog dialog = AndPermission.rationaleDialog(getActivity(), rationale);
                dialog.setTitle(R.string.permission_apply_tip);
                dialog.setMessage(R.string.permission_camera_apply_tips);
                dialog.show();
            }
        });
        permission.send();
    }

    // 按菜单编号分发到对应模块
    private void dispatchOperations() {
        // An empty list changes nothing, so sections keep whatever state the previous dispatch
        // left.
        if (dailyOperationList == null || dailyOperationList.size() == 0) {
            return;
        }

        final int len = dailyOperationList.size();
        // Menu id 1 goes to more services, 2 to scheduling (also kept in totalOperation), 3 to
        // worker status, 9 to the activity icon and 8 to green management; other ids are ignored,
        // and if two beans share an id the later one wins.
        for (int i = 0; i < len; i++) {
            if (dailyOperationList.get(i).getMenuId() == 1) {
                updateMoreServices(dailyOperationList.get(i));
            } else if (dailyOperationList.get(i).getMenuId() == 2) {
                totalOperation = dailyOperationList.get(i);
                updateSchedulingTasks(dailyOperationList.get(i));
            } else if (dailyOperationList.get(i).getMenuId() == 3) {
                updateWorkerStatus(dailyOperationList.get(i));
            } else if (dailyOperationList.get(i).getMenuId() == 9) {
                updateActivityIcon(dailyOperationList.get(i));
            } else if (dailyOperationList.get(i).getMenuId() == 8) {
                updateGreenManageIcon(dailyOperationList.get(i));
            }
        }
    }

    @Override
    protected void initView(View v) {
        // Adapters are created over the shared lists here; the update methods call
        // notifyDataSetChanged on them, so this must run before data arrives.
        ButterKnife.bind(this, v);
        activity = (MainActivity) getActivity();
        functionAdapter = new FunctionBlockAdapter(activity, menuList);
        // Four tiles per row in the function grid.
        mRcvMoreService.setLayoutManager(new GridLayoutManager(activity, 4));
        mRcvMoreService.setAdapter(functionAdapter);

        dispatchAdapter = new DispatchAdaper(activity, schedulingList);
        mRcvScheduling.setLayoutManager(new LinearLayoutManager(activity));
        mRcvScheduling.setAdapter(dispatchAdapter);
    }

    /**
     * Marks every menu from the server as selected, saves that selection, then shows the menus
     * followed by the "更多" tile; a null bean or a cleared flag hides the grid.
     */
    public void updateMoreServices(DailyOperationBean bean) {
        if (bean != null && bean.isMenuId_status()) {
            mRcvMoreService.setVisibility(View.VISIBLE);
            SPUtils.getInstance().getSelectedMenus();

            menuList.clear();
            // 全部标为已选中
            for (DailyOperationBean.MenuBean mb : bean.getList()) {
                mb.setSelected(true);
            }
            SPUtils.getInstance().saveSelectedMenus(bean.getList()); // 保存已选菜单
            menuList.addAll(bean.getList());
            // MenuBean is an inner class, so an outer DailyOperationBean instance is needed to
            // create the trailing tile.
            menuList.add(new DailyOperationBean().new MenuBean(0, "更多"));

            functionAdapter.notifyDataSetChanged();
        } else {
            mRcvMoreService.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_daily_operation;
    }

    @Override
    protected void initData() {
        loadDailyOperations();
        setListeners();
    }

    /**
     * Public entry point for a fresh fetch; it goes through the same role check as the initial
     * load.
     */
    public void reloadData() {
        loadDailyOperations();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any return from a work sheet or reminder page, whatever the result code.
        if (requestCode == REQUEST_RELOAD_TASKS) {
            loadDailyOperations();
        } else if (requestCode == REQUEST_FUNCTION_MANAGE) {
            // Rebuilds the grid from the saved selection instead of the server list, then appends
            // the "更多" tile again.
            final List<DailyOperationBean.MenuBean> beans = SPUtils.getInstance().getSelectedMenus();
            menuList.clear();
            menuList.addAll(beans);
            menuList.add(new DailyOperationBean().new MenuBean(0, "更多"));
            functionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The scanner opens only when the first result is a grant; a denial or an empty result
        // array does nothing.
        if (requestCode == REQUEST_PERMISSION_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCapture();
        }
    }

    @Override
    public void onClick(View v) {
        // Starts at 0 and is set to the tab index of the tapped row: untreated 0, processing 1,
        // processed 2.
        int workSpaceType = 0;
        switch (v.getId()) {
            case R.id.title_iv_image_right:
                showMainFeaturePopup(v);
                break;
            case R.id.iv_green_manage_banner: // 绿化管理
                openGreenManage();
                break;
            case R.id.iv_activity_banner: // 周年庆活动
                openAnniversary();
                break;
            case R.id.rl_untreated:
                workSpaceType = 0;
                openWorkSheet(workSpaceType);
                break;
            case R.id.rl_processing:
                workSpaceType = 1;
                openWorkSheet(workSpaceType);
                break;
            case R.id.rl_processed:
                workSpaceType = 2;
                openWorkSheet(workSpaceType);
                break;
            case R.id.iv_none:
                // The placeholder shown for role IDs containing "19" explains the missing data;
                // the positive button opens EnterpriseServiceActivity and the negative one only
                // closes the dialog.
                activity.showConfirmDialog(null, false, "暂无数据查看权限\n 使用示例产品提高物业管理效率\n 让我们为你的公司赋能", "取消", "去了解", new ISimpleDialogListener() {
                    @Override
                    public void onPositiveClick(int whichButton) {
                        startActivity(new Intent(activity, EnterpriseServiceActivity.class));
                    }

                    @Override
                    public void onNegativeClick(int whichButton) {

                    }
                });
                break;
            case R.id.iv_task_more: // 更多
                onTaskMoreClick(v);
                // Logged on every tap, including when onTaskMoreClick returns without opening
                // anything.
                MobclickAgent.onEvent(activity, MORE, UserService.getInstance().getVillageName());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The returned Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields after the view hierarchy is destroyed.
        unbinder.unbind();
    }
}
