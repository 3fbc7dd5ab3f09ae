/*
 * Shows one system message in detail. The message id comes from the launching URI's sys_id query
 * parameter, or from an int extra when there is no URI, and a single request then fetches the
 * message. The response switches the loading layout to content, empty or error. The message type
 * decides which of two views shows it. After binding, onCreate starts the load and then installs a
 * long-press handler that copies the password row's text to the clipboard.
 */
package com.easemob.chatui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.easemob.chatui.utils.CommonUtils;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.SystemMsgDetailBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.LoadingLayout;
import com.torvavel.cdservice.utils.ToastUtils;

import okhttp3.Request;

public class SystemNoticeDetailActivity extends BaseActivity {

    @BindView(R.id.tv_apply_time)
    TextView mTvApplyTime;
    @BindView(R.id.tv_jd_card_password)
    TextView mTvJdCardPassword;
    @BindView(R.id.rl_jd_password)
    RelativeLayout mRlJdPassword;
    @BindView(R.id.scrollView_sys_msg_detail)
    ScrollView mScrollViewSysMsgDetail;
    @BindView(R.id.tv_card_withdrawal)
    TextView mTvCardWithdrawal;
    @BindView(R.id.ll_loading_layout)
    LoadingLayout mLlLoadingLayout;
    /**
     * Message id sent to the detail request; it stays 0 when neither the URI nor the extra
     * supplies one.
     */
    private int sys_id = 0;
    private int type = 0;

    @Override
    protected int getContentRes() {
        return R.layout.activity_system_notice_detail;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before initData and initListener, because the request callbacks and
        // the long-click handler use the bound views.
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    private void initListener() {
        mRlJdPassword.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the trimmed text currently shown in the password row, so it copies
                // whatever initView last set; returning true consumes the long press.
                cmb.setPrimaryClip(ClipData.newPlainText("Label", mTvJdCardPassword.getText().toString().trim()));
                ToastUtils.showToast("您已将密码复制到剪切板");
                return true;
            }
        });
    }

    private void initData() {
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                // A missing parameter gives null, and Integer.valueOf(null) also throws
                // NumberFormatException, so a missing value and a non-numeric one such as "abc"
                // both fall back to 0.
                String sysId = uri.getQueryParameter("sys_id");
                try {
                    sys_id = Integer.valueOf(sysId);
                } catch (NumberFormatException e) {
                    sys_id = 0;
                }
            } else {
                // Without a URI the id is read from the extra under this key, defaulting to 0.
                sys_id = getIntent().getIntExtra("sysyem_msg_id", 0);
            }
        }
        getSystemMsgDetail();
    }

    private void getSystemMsgDetail() {
        RequestAction.getInstance().getSystemMessageDetail(sys_id, new IBusinessHandle<SystemMsgDetailBean>() {
            @Override
            public void onSuccess(SystemMsgDetailBean data) {
                // A successful call with a null body shows the empty state rather than the error
                // state.
                if (data == null) {
                    mLlLoadingLayout.showEmpty();
                } else {
                    mLlLoadingLayout.showContent();
                    initView(data);
                }
            }

            @Override
            public void onError(Request request, ResponseException error) {
                mLlLoadingLayout.showError();
            }
        });
    }

    private void initView(SystemMsgDetailBean data) {
        mTvJdCardPassword.setTypeface(CommonUtils.getTypeface(this));
        // Type 1 shows the scroll view with apply time and password and hides the single text
        // line; type 2 does the reverse; any other type changes no view's visibility or text.
        if (data.getType() == 1) {
            mTvCardWithdrawal.setVisibility(View.GONE);
            mScrollViewSysMsgDetail.setVisibility(View.VISIBLE);
            mTvApplyTime.setText(String.format(getResources().getString(R.string.jd_card_withdrawal), data.getApply_time()));
            mTvJdCardPassword.setText(data.getJdcard_password());
        } else if (data.getType() == 2) {
            mTvCardWithdrawal.setVisibility(View.VISIBLE);
            mScrollViewSysMsgDetail.setVisibility(View.GONE);
            mTvCardWithdrawal.setText(String.format(getResources().getString(R.string.card_withdrawal), data.getApply_time()));
        }
    }
}
