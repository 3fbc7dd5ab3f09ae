/*
 * Shows one pick-up or return record and, when opened after a scan, lets the operator confirm it.
 * onCreate reads the intent extras into position, scanType and crId. initView then sets labels and
 * the title from position and starts one of two server loads. Both loads feed fillDetail, which
 * fills the views and stores villageId and mobile. The confirm button checks villageId against the
 * logged-in user's village before submitRecord sends the scan, and the result dialog can open
 * GetAndRepayRecordActivity on a chosen tab. Tapping the phone view goes through
 * checkCallPermission and onRequestPermissionsResult before callMobile dials.
 */
package com.torvavel.cdservice.ui.activity.creditscore;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.GetAndRepayInfoBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import okhttp3.Request;

/**
 * Only the confirm button is routed to onClick; the phone view gets its own anonymous listener in
 * fillDetail.
 */
public class GetAndRepayDetailActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_record_detail_name)
    TextView mTvRecordDetailName;//姓名
    @BindView(R.id.tv_record_detail_phone)
    TextView mTvRecordDetailPhone;//手机号
    @BindView(R.id.tv_record_detail_address)
    TextView mTvRecordDetailAddress;//取件点
    @BindView(R.id.tv_record_detail_book_time)
    TextView mTvRecordDetailBookTime;//预约时间
    @BindView(R.id.tv_record_detail_time_des)
    TextView mTvRecordDetailTimeDes;//交易时间描述
    @BindView(R.id.tv_record_detail_time)
    TextView mTvRecordDetailTime;//交易时间
    @BindView(R.id.tv_record_detail_tool_des)
    TextView mTvRecordDetailToolDes;//交易物品描述
    @BindView(R.id.tv_record_detail_tool)
    TextView mTvRecordDetailTool;//交易物品
    @BindView(R.id.iv_record_detail)
    ImageView mIvRecordDetail;//物品图标
    @BindView(R.id.tv_record_des)
    TextView mTvRecordDes;//取件描述
    @BindView(R.id.tv_confirm_botton)
    TextView mTvConfirmBotton;//提交按钮

    /**
     * Set by fillDetail and read by callMobile, so it stays null until a detail load succeeds.
     */
    private String mobile;
    /**
     * -1 means opened after a scan. 0 is a picked-up record, 1 a returned record, and any other
     * value a record not yet returned, as initView branches on it.
     */
    private int position = -1;
    private int scanType = 0;// 1 取件 2 还件
    /**
     * Record id sent with every request. initData falls back to 1 when the intent has no cr_id,
     * and it stays 0 only when there is no intent at all.
     */
    private int crId = 0;
    /**
     * Project id of the loaded record, 0 until fillDetail parses it; onClick compares it with the
     * user's village.
     */
    private int villageId;

    /**
     * 填充数据
     *
     * @param bean 取件还件信息
     */
    private void fillDetail(GetAndRepayInfoBean bean) {
        // village_id arrives as a string. A non-numeric value makes parseInt throw, and null
        // leaves villageId unchanged.
        if (bean.getVillage_id() != null) {
            villageId = Integer.parseInt(bean.getVillage_id());//设置项目id
        }
        mTvRecordDetailName.setText(bean.getTruename());//姓名
        mTvRecordDetailAddress.setText(bean.getName());//地址
        if (bean.getSubscribe_time() != null) {
            // subscribe_time is a Unix time string passed through Long.valueOf into TimeUtils;
            // when it is null the field keeps its laid-out text.
            String subscribeTime = TimeUtils.formatUnixTime(Long.valueOf(bean.getSubscribe_time())); //获得预约时间
            mTvRecordDetailBookTime.setText(subscribeTime);//预约时间
        }

        // The time shown depends on both a non-empty field and the screen's position. A picked-up
        // record (0) shows pick_up_time and a returned record (1) shows repay_time. Everything
        // else shows a dash, including the scanned case (-1) and records not yet returned.
        if (!TextUtils.isEmpty(bean.getPick_up_time()) && position == 0) {//已取
            mTvRecordDetailTime.setText(TimeUtils.formatUnixTime(Long.valueOf(bean.getPick_up_time())));//取件时间
        } else if (!TextUtils.isEmpty(bean.getRepay_time()) && position == 1) {//已还
            mTvRecordDetailTime.setText(TimeUtils.formatUnixTime(Long.valueOf(bean.getRepay_time())));//还件时间
        } else {
            mTvRecordDetailTime.setText("-");//取件时间
        }
        // A non-empty title replaces the status text that initView put in mTvRecordDes; in the
        // scanned case that view is hidden anyway.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            mTvRecordDes.setText(bean.getTitle());//取件标题
        }

        mTvRecordDetailTool.setText(bean.getTool_name());//交易物品
        ImageLoaderUtils.displayImage(bean.getTool_img(), mIvRecordDetail);//设置交易物品图标

        // mobile is stored before the listener is attached because the click path ends in
        // callMobile reading it, and the phone view only becomes tappable after a load succeeds.
        mobile = bean.getMobile();
        mTvRecordDetailPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCallPermission();
            }
        });
    }

    /**
     * ACTION_CALL dials straight away and needs CALL_PHONE, so it is only reached from
     * checkCallPermission or from a granted permission result.
     */
    private void callMobile() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mobile));
        startActivity(intent);
    }

    /**
     * 提交查询结果
     */
    private void submitRecord() {
        // Returns without any message when there is no network, since onClick has already shown
        // the no-network toast before getting here.
        if (!NetworkUtils.isNetworkAvailable(GetAndRepayDetailActivity.this)) {
            return;
        }
        // Sends the scanned record together with the scan type and the logged-in user's village
        // id, which is narrowed to int for this call.
        RequestAction.getInstance().getRepayInfo(crId, scanType, (int) UserService.getInstance().getVillageId(), new IBusinessHandle<GetAndRepayInfoBean>() {
            @Override
            public void onSuccess(GetAndRepayInfoBean result) {
                // refer_status comes back as a string; parseInt throws if it is null or
                // non-numeric.
                final int referStatus = Integer.parseInt(result.getRefer_status());
                String title = result.getTitle();
                showConfirmDialog(null, false, title, new ISimpleDialogListener() {
                    @Override
                    public void onPositiveClick(int which) {
                        // Status 0 just closes the screen, and any other status opens the record
                        // list first. Status 4 selects tab 0, status 6 or 7 selects tab 1, and
                        // other non-zero statuses send no extra, so the list opens on its first
                        // tab. Example: status 6 opens the list on tab 1 and then finishes.
                        if (referStatus != 0) {
                            Intent intent = new Intent(GetAndRepayDetailActivity.this, GetAndRepayRecordActivity.class);
                            if (referStatus == 4) {
                                intent.putExtra("position", 0);
                            } else if (referStatus == 6 || referStatus == 7) {
                                intent.putExtra("position", 1);
                            }
                            GetAndRepayDetailActivity.this.startActivity(intent);
                        }
                        // finish runs for every status, so confirming the dialog always leaves
                        // this screen.
                        GetAndRepayDetailActivity.this.finish();
                    }

                    @Override
                    public void onNegativeClick(int which) {

                    }
                });
            }

            // On error nothing is shown and the screen stays open.
            @Override
            public void onError(Request request, ResponseException e) {

            }
        });
    }

    /**
     * 从服务器查询取还件详情
     */
    private void loadDetail() {
        // Used when the screen is opened from a record; fetches the record by crId through
        // getRepayInfoByCr.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast("无网络");
            return;
        }
        // The loading dialog is dismissed in both onSuccess and onError, so a failed request does
        // not leave it on screen.
        showLoadingDialog();
        RequestAction.getInstance().getRepayInfoByCr(crId, new IBusinessHandle<GetAndRepayInfoBean>() {
            @Override
            public void onSuccess(GetAndRepayInfoBean result) {
                dismissLoadingDialog();
                fillDetail(result);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 从服务器查询取还件详情
     */
    private void loadPendingDetail() {
        // Same flow as loadDetail but through getRepayInfoDetail, used for the scanned (position
        // -1) case.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast("无网络");
            return;
        }
        showLoadingDialog();
        RequestAction.getInstance().getRepayInfoDetail(crId, new IBusinessHandle<GetAndRepayInfoBean>() {
            @Override
            public void onSuccess(GetAndRepayInfoBean result) {
                dismissLoadingDialog();
                fillDetail(result);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Must run before initView, which branches on position and scanType. Missing extras fall back
     * to -1, 0 and 1, so an intent without position is treated as the scanned case.
     */
    private void initData() {
        if (getIntent() != null) {
            position = getIntent().getIntExtra("position", -1);
            scanType = getIntent().getIntExtra("scan_type", 0);
            crId = getIntent().getIntExtra("cr_id", 1);
        }
    }

    private void initListener() {
        // The button is only made visible in the scanned case, but the listener is attached either
        // way.
        mTvConfirmBotton.setOnClickListener(this);
    }

    private void initView() {
        // Example: position 2 skips this branch and takes the return branch with return labels,
        // then shows the not-returned status in highlight colours.
        if (position == 0) {//已取
            mTitleBuilder.buildWithLeftIcon(R.drawable.icon_back, R.string.get_record_detail, -1, null);//设置标题
            mTvRecordDes.setText("已取");
        } else if (position != -1) {//已还
            mTitleBuilder.buildWithLeftIcon(R.drawable.icon_back, R.string.repay_record_detail, -1, null);//设置标题
            mTvRecordDetailTimeDes.setText("还件时间");
            mTvRecordDetailToolDes.setText("还件物品");
            if (position == 1) {
                mTvRecordDes.setText("已还");
                // With is_overtime set, the span starts at index 2, so only the parenthesised
                // suffix after the two-character status is coloured.
                if (getIntent() != null && getIntent().getBooleanExtra("is_overtime", false)) {
                    SpannableStringBuilder style = new SpannableStringBuilder("已还（逾期）");
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_F36E61)),
                            2, style.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvRecordDes.setText(style);
                }
            } else {
                mTvRecordDes.setText("未还");
                mTvRecordDes.setTextColor(getResources().getColor(R.color.color_E02F48));
                mTvRecordDes.setBackgroundColor(getResources().getColor(R.color.color_FFE7E7));
            }
        }

        // Record entries only display data and load through loadDetail. Scanned entries hide the
        // status line, show the confirm button and load the pending detail instead.
        if (position != -1) {//从记录进入不需要提交事件
            loadDetail();//从服务器加载数据
        } else {//扫码之后进入
            mTvRecordDes.setVisibility(View.GONE);
            mTvConfirmBotton.setVisibility(View.VISIBLE);
            mTitleBuilder.buildWithLeftIcon(R.drawable.icon_back, R.string.identify_result, -1, null);//设置标题
            // Labels keep the pick-up wording from the layout; only scan type 2 switches them to
            // return wording.
            if (scanType == 2) {
                mTvRecordDetailTimeDes.setText("还件时间");
                mTvRecordDetailToolDes.setText("还件物品");
            }
            loadPendingDetail();
        }
    }

    /**
     * If the permission is already granted, it dials at once. If a rationale is due, an
     * explanation dialog is shown and its confirm button sends the request. Otherwise the request
     * goes out directly. Every request uses code 8, which onRequestPermissionsResult matches.
     */
    public void checkCallPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {
                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("应用需要开启打电话的权限，是否继续？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(GetAndRepayDetailActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                8);
                    }
                });
                // Cancelling the explanation sends no request, so no call is made.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        8);
            }
        } else {
            callMobile();
            // Permission has already been granted
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 8 is handled; an empty result array, as from a cancelled request,
        // counts as denied.
        switch (requestCode) {
            case 8: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callMobile();
                } else {
                    Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }

        // The base class still receives every result after the local handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Titles for this screen are built in initView, once position is known, so this only
     * delegates.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
    }

    @Override
    protected int getContentRes() {
        // Layout handed to BaseActivity; it must contain every id bound in
        // GetAndRepayDetailActivity_ViewBinding.
        return R.layout.activity_get_repay_record_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm_botton:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast("无网络");
                    return;
                }
                //判断是否本村管辖
                if (villageId != UserService.getInstance().getVillageId()) {
                    // Reached when the loaded record's project differs from the user's. villageId
                    // is 0 until details load, so an early tap compares 0. A scan type other than
                    // 1 or 2 leaves the message null. Example: record project 12 and user project
                    // 15 show this dialog, and confirming closes the screen.
                    String des = null;
                    if (scanType == 1) {
                        des = "非指定项目，请前往指定项目取件";
                    } else if (scanType == 2) {
                        des = "非指定项目，请前往指定项目还件";
                    }
                    showConfirmDialog(null, des, new ISimpleDialogListener() {
                        @Override
                        public void onPositiveClick(int which) {
                            finish();
                        }

                        @Override
                        public void onNegativeClick(int which) {

                        }
                    });
                } else {
                    // Same project, so the scan is submitted.
                    submitRecord();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initData and initView touch them, and initView reads the extras
        // that initData stored.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initData();
        initView();
        initListener();
    }
}
