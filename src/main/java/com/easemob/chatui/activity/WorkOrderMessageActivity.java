/*
 * Lists work-order events in a paged pull-to-refresh list and opens an order's detail page when a
 * row is tapped. initData reads the conversation bean and the logged-in user, sets up the list and
 * loads the first page. Pulling down resets the offset and reloads, and pulling up appends the
 * next page of 15. After every successful load the first row's order id is compared with the
 * bean's. If they differ, a text message is added to the local "zanjiahao-task" chat conversation
 * and RESULT_OK is set. Back navigation also starts the main screen when the intent's
 * from_notification extra is true.
 */
package com.easemob.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.WorkOrderConversationBean;
import com.torvavel.cdservice.entity.bridge.WorkOrderMessageBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.module.recylerview.CommonAdapter;
import com.torvavel.cdservice.module.recylerview.MultiItemTypeAdapter;
import com.torvavel.cdservice.module.recylerview.base.ViewHolder;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.user.WorksheetDetailActivity;
import com.torvavel.cdservice.ui.views.LoadingLayout;
import com.torvavel.cdservice.ui.views.recylerview.RecyclerViewDivider;
import com.torvavel.cdservice.utils.CommonUtils;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Request;

/**
 * 工单消息
 */
public class WorkOrderMessageActivity extends BaseActivity {
    /**
     * Intent extra key for the Parcelable conversation bean; if the extra is absent, the bean is
     * null and the conversation check returns early.
     */
    public static final String WORK_ORDER_BEAN = "work_order_bean";

    private WorkOrderConversationBean mWorkOrderBean;
    private WorkOrderMessageAdapter messageAdapter;
    /**
     * Logged-in user id, used to build the recipient account of the message built below.
     */
    private long mUserID;

    /**
     * 全部 消息列表
     */
    private List<WorkOrderMessageBean.WorkOrderMessageRowsBean> messageList;
    /**
     * 上拉/下拉
     */
    private boolean isPullUp = false;
    /**
     * 开始位置
     */
    private int mStart;

    @BindView(R.id.pv_work_order_message_list)
    PullToRefreshRecyclerView mWorkOrderMessageList;
    @BindView(R.id.ll_loading_layout)
    LoadingLayout mLoadingLayout;

    /**
     * Builds an incoming, already-read text message from the task sender to the current user's
     * account, with a random UUID as its id and the row's operate content as its body; this method
     * only builds it, and the caller adds it to the local conversation.
     */
    private EMMessage buildWorkOrderMessage(WorkOrderMessageBean.WorkOrderMessageRowsBean lastMessage) {
        EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emMessage.setFrom("zanjiahao-task");
        emMessage.setTo(CommonUtils.getAccount(mUserID));
        emMessage.setMsgId(UUID.randomUUID().toString());
        emMessage.setUnread(false);
        TextMessageBody body = new TextMessageBody(lastMessage.getOperate_content());
        emMessage.addBody(body);
        return emMessage;
    }

    /**
     * 检查是否需要更新会话列表最后一条信息
     */
    private void checkIfNeedUpdateConversationList() {
        if (mWorkOrderBean == null ||
                messageList == null || messageList.size() <= 0) {
            return;
        }

        WorkOrderMessageBean.WorkOrderMessageRowsBean newestMessage = messageList.get(0);
        if (newestMessage == null) {
            return;
        }

        // Only a first row whose order id differs from the bean's order id triggers the update; a
        // matching id leaves the conversation untouched.
        boolean isNeedUpdate = newestMessage.getOrder_id() != mWorkOrderBean.getOrderid();

        if (isNeedUpdate) {
            EMConversation emConversation = EMChatManager.getInstance().getConversation("zanjiahao-task");
            if (emConversation != null) {
                emConversation.addMessage(buildWorkOrderMessage(newestMessage));
                // RESULT_OK is set only when a message was actually added, so the caller can tell
                // that the conversation changed.
                setResult(RESULT_OK);
            }
        }
    }

    private void getDataFromServer() {
        // The page size 15 here must match the 15 used below to decide whether more pages may
        // follow.
        RequestAction.getInstance().getWorkOrderMessages(mStart, 15, new IBusinessHandle<WorkOrderMessageBean>() {
            @Override
            public void onSuccess(WorkOrderMessageBean data) {
                // Callbacks can arrive while the activity is finishing; each callback returns
                // early then so that no views are touched.
                if (isFinishing()) {
                    return;
                }

                if (data == null || data.getRows() == null || data.getRows().size() <= 0) {
                    // An empty result during a load-more, with rows already shown, only turns off
                    // pull-up; an empty first page or refresh shows the empty state.
                    if (isPullUp && !messageList.isEmpty()) {
                        mWorkOrderMessageList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mLoadingLayout.showEmpty();
                    }
                    return;
                }

                mLoadingLayout.showContent();

                List<WorkOrderMessageBean.WorkOrderMessageRowsBean> rows = data.getRows();
                // A refresh replaces the rows and a load-more appends them; isPullUp stays true
                // after a load-more until performRefresh resets it.
                if (!isPullUp) {
                    messageList.clear();
                }
                // The offset grows by the rows received. Starting from 0, a page of 15 gives
                // mStart 15 and mode BOTH; a following page of 7 gives 22 and PULL_FROM_START,
                // because fewer than 15 rows turns pull-up off.
                mStart += rows.size();
                messageList.addAll(rows);
                mWorkOrderMessageList.setMode(rows.size() < 15
                        ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                messageAdapter.notifyDataSetChanged();

                // Runs after every successful page, so after a load-more it checks the same first
                // row again.
                checkIfNeedUpdateConversationList();
            }

            @Override
            public void onAfter() {
                if (isFinishing()) {
                    return;
                }
                // Ends the pull-to-refresh indicator, unless the activity is finishing.
                mWorkOrderMessageList.onRefreshComplete();
            }

            @Override
            public void onError(Request request, ResponseException error) {
                if (isFinishing()) {
                    return;
                }

                // An error shows the error view, and retrying from it reloads from offset 0.
                mLoadingLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performRefresh();
                    }
                });
            }
        });
    }

    private void gotoWorkOrderDetailPage(int position) {
        // Negative positions are ignored, so messageList.get is never called with them.
        if (position < 0) {
            return;
        }
        Long orderId = messageList.get(position).getOrder_id();
        Intent intent = new Intent(WorkOrderMessageActivity.this, WorksheetDetailActivity.class);
        // The detail URL is the base URL with the order id appended; the id is also passed on its
        // own.
        intent.putExtra("extra_url", Constants.URL.WORKSHEET_DETAIL_URL + orderId); //URL
        intent.putExtra("order_id", orderId); //工单编号
        startActivity(intent);
    }

    private void initData() {
        // The list has to exist before setupMessageListView hands it to the adapter.
        messageList = new ArrayList<>();
        mWorkOrderBean = getIntent().getParcelableExtra(WORK_ORDER_BEAN);
        LoginJsonBean loginJsonBean = ZJHPropertyApplication.getInstance().getLoginInfo();
        // Without login info the method returns before the list is set up or any request is made.
        if (loginJsonBean == null) {
            return;
        }
        mUserID = loginJsonBean.getUserID();
        // The adapter must exist before getDataFromServer, because onSuccess calls
        // notifyDataSetChanged on it.
        setupMessageListView();
        getDataFromServer();
    }

    private void initView() {
        ButterKnife.bind(this);
    }

    private void performLoadMore() {
        isPullUp = true;
        getDataFromServer();
    }

    private void performRefresh() {
        // Resetting the offset to 0 makes the next request fetch the first page again.
        mStart = 0;
        isPullUp = false;
        getDataFromServer();
    }

    private void setupMessageListView() {
        RecyclerView messageListContainer = mWorkOrderMessageList.getRefreshableView();
        messageListContainer.setHasFixedSize(true);
        LinearLayoutManager messageManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        messageListContainer.setLayoutManager(messageManager);
        messageListContainer.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL,
                R.drawable.list_divider_rect_transparent_bg));

        messageAdapter = new WorkOrderMessageAdapter(this, R.layout
                .view_work_order_message_list_item, messageList);
        messageListContainer.setAdapter(messageAdapter);

        mWorkOrderMessageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                performRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                performLoadMore();
            }
        });

        messageAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                gotoWorkOrderDetailPage(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_work_order_message;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithClick(R.string.worksheet_message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the activity was opened from a notification, back first starts MainActivity and
        // then finishes as usual.
        boolean fromNotification = getIntent().getBooleanExtra("from_notification", false);
        if (fromNotification) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

    private class WorkOrderMessageAdapter extends CommonAdapter<WorkOrderMessageBean.WorkOrderMessageRowsBean> {
        /**
         * Operate-type codes matched in convert to choose the format string for the action line.
         */
        private static final int TYPE_CHANGE = 1;
        private static final int TYPE_FINISH = 2;
        private static final int TYPE_CLOSE = 3;

        public WorkOrderMessageAdapter(Context context, int layoutId, List<WorkOrderMessageBean.WorkOrderMessageRowsBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, WorkOrderMessageBean.WorkOrderMessageRowsBean workOrderMessageRows, int position) {
            if (workOrderMessageRows == null) {
                return;
            }
            String operateContent;
            switch (workOrderMessageRows.getOperate_type()) {
                case TYPE_CHANGE:
                    // Multiplying create_time by the long 1000L treats it as seconds and passes
                    // milliseconds to formatDayTime, computed in long arithmetic.
                    operateContent = String.format(getString(R.string.appoint_work_order_to_somebody),
                            TimeUtils.formatDayTime(workOrderMessageRows.getCreate_time() * 1000L),
                            workOrderMessageRows.getDesignate_name(), workOrderMessageRows.getStar_name());
                    // The formatted string is parsed as HTML before display, so markup in the
                    // resource string is rendered.
                    holder.setText(R.id.tv_work_order_message_action, Html.fromHtml(operateContent));
                    break;
                case TYPE_FINISH:
                    operateContent = String.format(getString(R.string.somebody_finish_order),
                            TimeUtils.formatDayTime(workOrderMessageRows.getCreate_time() * 1000L),
                            workOrderMessageRows.getDesignate_name());
                    holder.setText(R.id.tv_work_order_message_action, Html.fromHtml(operateContent));
                    break;
                case TYPE_CLOSE:
                    operateContent = String.format(getString(R.string.somebody_close_order),
                            TimeUtils.formatDayTime(workOrderMessageRows.getCreate_time() * 1000L),
                            workOrderMessageRows.getDesignate_name());
                    holder.setText(R.id.tv_work_order_message_action, Html.fromHtml(operateContent));
                    break;
            }
            // The description line is set for every non-null row, whatever its operate type.
            holder.setText(R.id.tv_work_order_message_content, workOrderMessageRows.getOrder_description());
        }
    }
}
