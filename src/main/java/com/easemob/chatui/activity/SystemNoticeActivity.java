/*
 * Shows system messages page by page in a pull-to-refresh RecyclerView and opens a detail screen
 * for a tapped item. START is a page counter shared by the refresh listener and loadData:
 * pull-down resets it to 0, pull-up adds one, and a failed later page steps it back. Each
 * successful page is appended to messageList, which the adapter holds by reference. Pulling up is
 * turned off once the list size equals the reported total. LoadingLayout switches between content,
 * empty and error states.
 */
package com.easemob.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.SystemMsgListBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.module.recylerview.CommonAdapter;
import com.torvavel.cdservice.module.recylerview.MultiItemTypeAdapter;
import com.torvavel.cdservice.module.recylerview.base.ViewHolder;
import com.torvavel.cdservice.ui.views.LoadingLayout;
import com.torvavel.cdservice.ui.views.recylerview.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SystemNoticeActivity extends BaseActivity {
    /**
     * Intent extra key carrying the message's sys_id to SystemNoticeDetailActivity.
     */
    public static final String SYSYEM_MSG_ID = "sysyem_msg_id";
    public static final String SYSYEM_MSG_TYPE = "sysyem_msg_type";

    @BindView(R.id.pv_work_order_message_list)
    PullToRefreshRecyclerView mMessageList;
    @BindView(R.id.ll_loading_layout)
    LoadingLayout mLlLoadingLayout;
    private SystemMessageAdapter messageAdapter;
    private List<SystemMsgListBean.SystemMsgBean> messageList = new ArrayList<>();
    /**
     * Page number sent as the start argument; LIMIT is the page size.
     */
    private int START = 0;
    private int LIMIT = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // loadData starts before initView, yet its handler uses messageAdapter, so the reply must
        // not be handled before initView has run.
        loadData();
        initView();
    }

    /**
     * 查看系统消息的详情
     *
     * @param position item的position
     */
    private void gotoSystemDetailPage(int position) {
        Intent intent = new Intent(this, SystemNoticeDetailActivity.class);
        // Position maps straight into messageList, which is the adapter's own data list, so both
        // agree.
        intent.putExtra(SYSYEM_MSG_ID, messageList.get(position).getSys_id());
        startActivity(intent);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithClick(R.string.system_message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    @Override
    protected int getContentRes() {
        return R.layout.activity_work_order_message;
    }


    private class SystemMessageAdapter extends CommonAdapter<SystemMsgListBean.SystemMsgBean> {

        public SystemMessageAdapter(Context context, int layoutId, List<SystemMsgListBean.SystemMsgBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, SystemMsgListBean.SystemMsgBean systemMsgBean, int position) {
            TextView tvTixianTitle = holder.getView(R.id.tv_tixian_title);
            tvTixianTitle.setText(systemMsgBean.getSys_title());
            TextView tvTixianDes = holder.getView(R.id.tv_tixian_des);
            tvTixianDes.setText(systemMsgBean.getSys_subheading());
            TextView tvTixianTime = holder.getView(R.id.tv_tixian_time);
            tvTixianTime.setText(systemMsgBean.getAdd_time());
        }
    }

    private void initView() {
        RecyclerView refreshableView = mMessageList.getRefreshableView();
        refreshableView.setHasFixedSize(true);
        refreshableView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        refreshableView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, R.drawable.shape_list_divider_left_padding));
        // The adapter gets messageList itself, so clear and addAll in loadData appear after
        // notifyDataSetChanged.
        messageAdapter = new SystemMessageAdapter(this, R.layout.view_system_message_list_item, messageList);
        refreshableView.setAdapter(messageAdapter);
        // BOTH allows pull-down and pull-up; loadData narrows it to PULL_FROM_START when the end
        // is reached.
        mMessageList.setMode(PullToRefreshBase.Mode.BOTH);
        mMessageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Back to the first page, and pull-up is re-enabled because an earlier load may
                // have turned it off.
                START = 0;
                mMessageList.setMode(PullToRefreshBase.Mode.BOTH);
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Next page; onError steps this back if the request fails.
                START++;
                loadData();
            }
        });
        messageAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                gotoSystemDetailPage(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void loadData() {
        RequestAction.getInstance().getSystemMessages(START, LIMIT, new IBusinessHandle<SystemMsgListBean>() {
            @Override
            public void onError(Request request, ResponseException responseException) {
                // Stops the refresh indicator on the error path too, as onSuccess does.
                mMessageList.onRefreshComplete();
                // A failed later page rolls START back so the next pull-up asks for the same page
                // again and the shown list stays, e.g. START 2 fails and becomes 1. A failed first
                // page shows the error state.
                if (START > 0) {
                    START--;
                } else {
                    mLlLoadingLayout.showError();
                }
            }

            @Override
            public void onSuccess(SystemMsgListBean object) {
                mMessageList.onRefreshComplete();
                // A null reply, null list or empty list shows the empty state and leaves
                // messageList and START unchanged.
                if (object == null || object.getList() == null || object.getList().size() == 0) {
                    mLlLoadingLayout.showEmpty();
                    return;
                } else {
                    mLlLoadingLayout.showContent();
                    // Page 0 replaces the list; later pages are appended.
                    if (START == 0) {
                        messageList.clear();
                    }
                    messageList.addAll(object.getList());
                    messageAdapter.notifyDataSetChanged();
                    // Exact match with the reported total ends paging, e.g. total 32 with LIMIT 15
                    // loads 15, 30, then 32 and leaves only pull-down.
                    if (messageList.size() == object.getTotal()) {
                        mMessageList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        });
    }
}
