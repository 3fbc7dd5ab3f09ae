/*
 * Shows the member service page: a greeting with photo and name, a membership card filled from a
 * VIP info request, and entries that open web pages in ReminderBrowserActivity. onCreate binds the
 * views, fills the greeting, requests VIP info and the customer-service WeChat details, then
 * attaches one shared click handler. onResume requests VIP info again, so the card is refreshed
 * each time the page comes back to the front. The WeChat number and QR URL are stored in two
 * fields that the popup and the copy action read later; until the request returns, the popup keeps
 * its layout defaults and copying reports failure.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.KeFuWeiXinBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.VipInfoBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.module.permission.AndPermission;
import com.torvavel.cdservice.module.permission.Permission;
import com.torvavel.cdservice.module.permission.Rationale;
import com.torvavel.cdservice.module.permission.RationaleDialog;
import com.torvavel.cdservice.module.permission.RationaleListener;
import com.torvavel.cdservice.ui.activity.webview.ReminderBrowserActivity;
import com.torvavel.cdservice.ui.views.RoundImageView;
import com.torvavel.cdservice.utils.ScreenUtils;
import com.torvavel.cdservice.utils.AndroidUtils;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Request;

public class EnterpriseServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views bound by ButterKnife.bind in onCreate; they are null before that call.
     */
    @BindView(R.id.tv_invite)
    TextView mTvInvite;
    @BindView(R.id.tv_goto_detail)
    TextView mTvGoToDetail;
    @BindView(R.id.iv_vip_protrait)
    RoundImageView mIvVipProtrait;
    @BindView(R.id.tv_vip_name)
    TextView mTvVipName;
    @BindView(R.id.tv_role_group)
    TextView mTvRoleGroup;
    @BindView(R.id.tv_card_no)
    TextView mTvCardNo;
    @BindView(R.id.tv_dead_time)
    TextView mTvDeadTime;
    @BindView(R.id.rl_vip_detail)
    RelativeLayout mRlVipDetail;
    @BindView(R.id.rl_int)
    RelativeLayout mRlInt;
    @BindView(R.id.rl_ser)
    RelativeLayout mRlSer;
    @BindView(R.id.rl_que)
    RelativeLayout mRlQue;
    @BindView(R.id.rl_sug)
    RelativeLayout mRlSug;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    /**
     * Set only by a successful requestKefuInfo response; stays null if the request fails or has
     * not returned yet.
     */
    private String weixinNum;
    /**
     * QR image URL from the same response; an empty value keeps the popup's default image.
     */
    private String qrCodeUrl;

    @Override
    protected int getContentRes() {
        // Layout that holds the ids of every @BindView field above.
        return R.layout.activity_enterprise_service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before initView and initListener, since both use the bound fields.
        ButterKnife.bind(this);
        initView();
        // onResume also runs right after onCreate, so on first start the VIP info is requested
        // twice; both callbacks write the same views.
        loadData();
        requestKefuInfo();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, e.g. after the VIP detail page, so the card shows
        // the current status.
        loadData();
    }

    /**
     * 复制微信号
     */
    private void copyWeixinNum() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Nothing is copied until weixinNum has been fetched.
        if (TextUtils.isEmpty(weixinNum)) {
            ToastUtils.showToast("微信号获取失败");
            return;
        }
        // The clip label is null and the content is plain text.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, weixinNum));
        ToastUtils.showToast("微信号已成功复制");
    }

    /**
     * 显示客服微信的弹窗
     */
    private void showKefuPopup() {
        // Inflated with no parent, so the root's layout size is ignored; the PopupWindow
        // constructor sets the size instead.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_kefu_weixin, null);
        ImageView ivCode = (ImageView) contentView.findViewById(R.id.iv_weixin_code);
        ImageView ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
        TextView weixinNumView = (TextView) contentView.findViewById(R.id.tv_weixin_num);
        final TextView tvCopy = (TextView) contentView.findViewById(R.id.tv_copy_weixin);
        // Text is set only when a number has arrived; otherwise the layout's default text stays.
        if (!TextUtils.isEmpty(weixinNum)) {
            weixinNumView.setText(weixinNum);
        }
        if (!TextUtils.isEmpty(qrCodeUrl)) {
            // The image is loaded only once a QR URL has arrived; vip_sev_code is passed to the
            // loader as the third argument.
            ImageLoaderUtils.displayImage(qrCodeUrl, ivCode, R.drawable.vip_sev_code);
        }
        // Width is 290dp converted to pixels, height wraps the content, and focusable true lets
        // the popup take the back key.
        final PopupWindow popupWindow = new PopupWindow(contentView, ScreenUtils.dpToPx(this, 290.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置PopupWindow可触摸
        popupWindow.setTouchable(true);
        //点击popup旁的地方让popup消失
        popupWindow.setOutsideTouchable(true);
        // A non-null background is what lets outside touches dismiss the popup on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        popupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        // Dims the activity to half alpha while the popup is open; the dismiss listener set next
        // restores it to 1.
        AndroidUtils.setWindowAlpha(this, 0.5f);
        popupWindow.setOnDismissListener(new poponDismissListener());
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyWeixinNum();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs poponDismissListener, which undoes the dimming.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 请求客服微信号
     */
    private void requestKefuInfo() {
        // Asynchronous: the two fields are filled only when the response arrives, and errors leave
        // them as they were.
        RequestAction.getInstance().getWeixinService(new IBusinessHandle<KeFuWeiXinBean>() {
            @Override
            public void onSuccess(KeFuWeiXinBean bean) {
                // A null bean leaves any values from an earlier response in place.
                if (bean != null) {
                    weixinNum = bean.getWechat_num();
                    qrCodeUrl = bean.getPic();
                }
            }

            @Override
            public void onError(Request request, ResponseException error) {

            }
        });
    }

    /**
     * 获取相机权限
     */
    private void requestCameraPermission() {
        // Requests CAMERA with request code 17; the feedback page is not opened from here, only on
        // a later tap once the permission is held.
        Permission requestPermission = AndPermission.with(this);
        requestPermission.permission(new String[]{"android.permission.CAMERA"});
        requestPermission.requestCode(17);
        // When a rationale is needed, a dialog explains the camera use before the request
        // continues.
        requestPermission.rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                RationaleDialog dialog = AndPermission.rationaleDialog(EnterpriseServiceActivity.this, rationale);
                dialog.setTitle(R.string.permission_apply_tip);
                dialog.setMessage(R.string.permission_camera_apply_tips);
                dialog.show();
            }
        });
        requestPermission.send();
    }


    /**
     * Restores full activity alpha whenever the customer-service popup closes, however it was
     * dismissed.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            AndroidUtils.setWindowAlpha(EnterpriseServiceActivity.this, 1f);
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Every listed view shares this activity's onClick, which tells them apart by view id.
        mTvInvite.setOnClickListener(this);
        mRlInt.setOnClickListener(this);
        mRlSer.setOnClickListener(this);
        mRlQue.setOnClickListener(this);
        mRlSug.setOnClickListener(this);
        mRlVipDetail.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        LoginJsonBean loginInfo = ZJHPropertyApplication.getInstance().getLoginInfo();
        // Assumes login info is present; userPhoto is loaded into the round avatar, and vip_ic_ac
        // is passed to the loader as the third argument.
        ImageLoaderUtils.displayImage(loginInfo.userPhoto, mIvVipProtrait, R.drawable.vip_ic_ac);
        // The greeting is the name, a full-width comma, the time-of-day word from TimeUtils, then
        // "好".
        mTvVipName.setText(loginInfo.getTruename() + "，" + TimeUtils.getTimeOfDay() + "好");
    }

    private void loadData() {
        RequestAction.getInstance().getVipInfo(new IBusinessHandle<VipInfoBean>() {
            @Override
            public void onSuccess(VipInfoBean vipInfoBean) {
                if (vipInfoBean != null) {
                    // The card number is shown as "No." plus the number, and hidden when the
                    // number is empty.
                    if (!TextUtils.isEmpty(vipInfoBean.getCard_number())) {
                        mTvCardNo.setVisibility(View.VISIBLE);
                        mTvCardNo.setText("No." + vipInfoBean.getCard_number());
                    } else {
                        mTvCardNo.setVisibility(View.GONE);
                    }
                    // A non-empty effective time marks a VIP: the labels switch to detail and VIP,
                    // and the expiry shows as "<time>到期"; otherwise the card shows an ordinary
                    // user with an apply button.
                    if (!TextUtils.isEmpty(vipInfoBean.getEffective_time())) {
                        mTvGoToDetail.setText("查看详情");
                        mTvRoleGroup.setText("VIP用户");
                        mTvRoleGroup.setBackgroundResource(R.drawable.shape_e4cba2_bg_round_corner);
                        mTvDeadTime.setVisibility(View.VISIBLE);
                        mTvDeadTime.setText(vipInfoBean.getEffective_time() + "到期");
                    } else {
                        mTvGoToDetail.setText("立即申请");
                        mTvRoleGroup.setText("普通用户");
                        mTvRoleGroup.setBackgroundResource(R.drawable.shape_e4e4e4_bg_round_corner);
                        mTvDeadTime.setVisibility(View.GONE);
                    }
                } else {
                    mTvGoToDetail.setText("立即申请");
                    mTvRoleGroup.setText("普通用户");
                    mTvRoleGroup.setBackgroundResource(R.drawable.shape_e4e4e4_bg_round_corner);
                    mTvDeadTime.setVisibility(View.GONE);
                    mTvCardNo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Request request, ResponseException error) {
                mTvRoleGroup.setText("普通用户");
                mTvGoToDetail.setText("立即申请");
                mTvRoleGroup.setBackgroundResource(R.drawable.shape_e4e4e4_bg_round_corner);
                mTvDeadTime.setVisibility(View.GONE);
                mTvCardNo.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // One intent serves every browser entry; close, customer service and a missing camera
        // permission return before startActivity.
        Intent intent = new Intent(this, ReminderBrowserActivity.class);
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                return;
            case R.id.tv_invite:
                intent.putExtra("extra_url", Constants.URL.INVITE);
                MobclickAgent.onEvent(this, "invite", UserService.getInstance().getVillageName());
                break;
            case R.id.rl_int:
                intent.putExtra("extra_url", Constants.URL.PRODUCT_INTRODUCTION);
                MobclickAgent.onEvent(this, "Product-introduction", UserService.getInstance().getVillageName());
                break;

            case R.id.rl_vip_detail:
                intent.putExtra("extra_url", Constants.URL.VIP_DETAIL);
                // The label written by loadData decides the event: "立即申请" is shown only for
                // non-VIP users, so only they log apply-now.
                if (!TextUtils.isEmpty(mTvGoToDetail.getText().toString().trim()) && "立即申请".equals(mTvGoToDetail.getText().toString().trim())) {
                    MobclickAgent.onEvent(this, "apply-now", UserService.getInstance().getVillageName());
                }
                break;
            case R.id.rl_ser:
                showKefuPopup();
                MobclickAgent.onEvent(this, "Contact-Customer-Service", UserService.getInstance().getVillageName());
                return;
            case R.id.rl_sug:
                // The feedback page opens only when CAMERA is already granted; otherwise the
                // permission is requested and nothing opens.
                if (AndPermission.hasPermission(this, new String[]{"android.permission.CAMERA"})) {
                    intent.putExtra("extra_url", Constants.URL.FEEDBACK_SUGGESTIONS);
                    MobclickAgent.onEvent(this, "Feedback-suggestions", UserService.getInstance().getVillageName());
                } else {
                    requestCameraPermission();
                    return;
                }
                break;
            case R.id.rl_que:
                intent.putExtra("extra_url", Constants.URL.COMMON_PROBLEM);
                MobclickAgent.onEvent(this, "Common-problem", UserService.getInstance().getVillageName());
                break;
        }
        // Reached only by branches that put an extra_url, so the browser always gets a page to
        // load.
        startActivity(intent);
    }
}
