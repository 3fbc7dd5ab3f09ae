/*
 * Shows the details of a scanned pass and lets staff confirm it or call the pass owner. The pass
 * arrives in the launching intent as a serialized ScanResult. onCreate sets the title bar, binds
 * the views and then fills them from that ScanResult, so initView has to run before initData.
 * Confirming posts the pass id to the server and, on success, opens PassActivity and closes this
 * screen. The back key, the title button and the result of the opened activity all close the
 * screen with RESULT_OK. Calling the owner goes through a confirm dialog and a CALL_PHONE check
 * before a direct-dial intent is sent.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.ScanResult;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.module.permission.AndPermission;
import com.torvavel.cdservice.module.permission.Permission;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

public class LetPassDetailActivity extends BaseActivity {

    private TextView ownerNameView;
    private TextView ownerAddressView;
    private TextView subscribeTimeView;
    private TextView passTimeView;
    private TextView peopleNumberView;
    private TextView peopleLabelView;
    private TextView statusView;
    private TextView sureButton;
    private LinearLayout imagesContainer;
    /**
     * Owner's mobile number from the scan result. It becomes an empty string when the result or
     * its number is null, so the dialog and the checks never see null.
     */
    private String ownerPhone;
    /**
     * Pass data read from the intent extra "bean" in initData. It is null if that extra is
     * missing, and then the views are left unfilled.
     */
    private ScanResult scanResult;

    /**
     * On API 23 and above without CALL_PHONE, this call only sends a permission request. It dials
     * only when the permission is already held or is granted at install time on older devices.
     */
    private void callWithPermission(String phone) {
        if (Build.VERSION.SDK_INT >= 23
                && !AndPermission.hasPermission(this,
                        new String[]{Manifest.permission.CALL_PHONE})) {
            Permission permission = AndPermission.with(this);
            permission.permission(new String[]{Manifest.permission.CALL_PHONE});
            permission.send();
        } else {
            dialPhone(phone);
        }
    }

    /**
     * Asks for confirmation, with the owner's number in the message. An empty number is caught on
     * the positive click, after the dialog has already been shown.
     */
    private void showCallConfirmDialog() {
        showConfirmDialog(
                "", true,
                getString(R.string.call, ownerPhone),
                new ISimpleDialogListener() {
                    @Override
                    public void onPositiveClick(int dialogCode) {
                        if (TextUtils.isEmpty(ownerPhone)) {
                            ToastUtils.showToast("邀请人电话为空");
                            return;
                        }
                        callWithPermission(ownerPhone);
                    }

                    @Override
                    public void onNegativeClick(int dialogCode) {

                    }
                });
    }

    /**
     * ACTION_CALL dials without further user input and needs CALL_PHONE. A SecurityException from
     * a missing grant is caught and only logged, so the tap shows nothing to the user.
     */
    private void dialPhone(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one ImageView per pass image, each at a fixed width with the image's aspect ratio. The
     * container is hidden when the list is null or empty.
     */
    private void loadPassImages() {
        List<ScanResult.PassImgUrlsBean> imgsBean = scanResult.getPass_img_urls();
        if (imgsBean == null || imgsBean.size() == 0) {
            imagesContainer.setVisibility(View.GONE);
            return;
        }
        imagesContainer.setVisibility(View.VISIBLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int width = metrics.widthPixels;
        // Each image is 120 px narrower than the screen; for example, a 1080 px wide screen gives
        // 960 px.
        int viewWidth = width - 120;
        for (ScanResult.PassImgUrlsBean bean : imgsBean) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int h = bean.getHeight();
            int w = bean.getWidth();
            // Height keeps the source aspect ratio: an 800x600 image at 960 px gives 960*600/800 =
            // 720 px. Multiplying before dividing keeps integer precision. A zero width would
            // divide by zero, so the height falls back to WRAP_CONTENT.
            int viewHeight = w == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : viewWidth * h / w;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewWidth, viewHeight);
            // A 30 px bottom margin separates the stacked images.
            lp.setMargins(0, 0, 0, 30);
            imageView.setLayoutParams(lp);
            imagesContainer.addView(imageView);
            ImageLoaderUtils.displayImage(bean.getUrl(), imageView);
        }
    }

    /**
     * When opened from PassActivity, the screen gets a plain title. Otherwise it gets the
     * scan-result title with a click handler that finishes with RESULT_OK, the same as the back
     * key.
     */
    private void setupTitleBar() {
        if (getIntent().getBooleanExtra("is_from_passActivity", false)) {
            mTitleBuilder.setTitleRes(R.string.pass_detail);
        } else {
            mTitleBuilder.buildWithClick(R.string.scan_code_result, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    /**
     * Needs both a pass id and a network connection; if either is missing, a toast is shown and no
     * request is sent.
     */
    private void verifyPass() {
        if (scanResult.getPass_id() == null) {
            ToastUtils.showToast("通行证ID找不到了");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(R.string.network_unavailable);
            return;
        }
        // The loading dialog shown here is dismissed in both callbacks.
        showLoadingDialog();
        RequestAction.getInstance().postPassScan(scanResult.getPass_id(), new IBusinessHandle<ScanResult>() {
            @Override
            public void onSuccess(ScanResult obj) {
                // Skips all UI work when the response arrives after the activity has started
                // finishing.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // Opens PassActivity with request code 1, which onActivityResult checks, and then
                // closes with RESULT_OK.
                Intent intent = new Intent(getApplicationContext(), PassActivity.class);
                startActivityForResult(intent, 1);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Request request, ResponseException responseException) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Maps the QR use status to text, colour and confirm-button visibility. Status 1 shows the
     * valid text and the confirm button. Status 2, also used when the status is null, shows the
     * passed text. Status 3 shows the expired text. Both 2 and 3 hide the button, and any other
     * value leaves the views as they were.
     */
    private void updateStatusView() {
        int qrcodeStatus = scanResult.getQrcode_use_status() == null ?
                2 : scanResult.getQrcode_use_status();
        switch (qrcodeStatus) {
            case 1:
                statusView.setTextColor(Color.parseColor("#25C47F"));
                statusView.setText(R.string.scan_code_is_valid);
                sureButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                statusView.setText(R.string.is_through);
                statusView.setTextColor(Color.parseColor("#25C47F"));
                sureButton.setVisibility(View.GONE);
                break;
            case 3:
                statusView.setText(R.string.scan_code_is_out_of_time);
                statusView.setTextColor(Color.parseColor("#EE4D4D"));
                sureButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_let_pass_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar();
        initView();
        initData();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
    }

    /**
     * Reads the ScanResult and fills the views. Each null text field becomes an empty string.
     */
    private void initData() {
        Intent intent = getIntent();
        scanResult = (ScanResult) intent.getSerializableExtra("bean");
        // ownerPhone is set before the null check, so it is non-null even when there is no scan
        // result.
        ownerPhone = scanResult == null || scanResult.getMobile_phone() == null ? "" : scanResult.getMobile_phone();
        if (scanResult == null) {
            ToastUtils.showToast("扫描结果为空");
            return;
        }

        ownerNameView.setText(scanResult.getTruename() == null ? ""
                : scanResult.getTruename());
        ownerAddressView.setText(scanResult.getUser_address() == null ? ""
                : scanResult.getUser_address());
        // Timestamps are stored in seconds and formatted as milliseconds, so 1,000 becomes
        // 1,000,000. A null time is shown as 0. pass_time is shown as a day, and create_time as a
        // full time.
        subscribeTimeView.setText(TimeUtils.formatDay(
                (scanResult.getPass_time() == null ? 0 : scanResult.getPass_time()) * 1000));
        passTimeView.setText(TimeUtils.formatTime(
                (scanResult.getCreate_time() == null ? 0 : scanResult.getCreate_time()) * 1000));

        ownerNameView.setText(scanResult.getTruename() == null ?
                "" : scanResult.getTruename());

        updateStatusView();

        // Pass type 1 shows a person count, which defaults to "1" when null. Any other type,
        // including a null type read as 0, shows the goods description instead.
        int passType = scanResult.getPass_type() == null ?
                0 : scanResult.getPass_type();
        if (passType == 1) {
            // 登记的人数
            peopleLabelView.setText(R.string.subscribe_people_number);
            peopleNumberView.setText(String.format(getString(R.string.how_many_person),
                    scanResult.getPass_num() == null ? "1" : scanResult.getPass_num()));
        } else {
            // 物品通行证
            peopleLabelView.setText(R.string.things_detail);
            peopleNumberView.setText(scanResult.getPass_things() == null ? "" :
                scanResult.getPass_things());
        }

        loadPassImages();
    }

    private void initView() {
        ownerNameView = (TextView) findViewById(R.id.detail_owner_name);
        statusView = (TextView) findViewById(R.id.detail_code_status);
        ownerAddressView = (TextView) findViewById(R.id.detail_owner_address);
        subscribeTimeView = (TextView) findViewById(R.id.subscribe_time);
        passTimeView = (TextView) findViewById(R.id.pass_real_time);
        peopleNumberView = (TextView) findViewById(R.id.subscribe_people_number);
        peopleLabelView = (TextView) findViewById(R.id.left_subscribe_people_number);
        sureButton = (TextView) findViewById(R.id.detail_bottom_sure);
        imagesContainer = (LinearLayout) findViewById(R.id.detail_images_parent);
    }

    /**
     * Dispatches by view id: the owner's phone number opens the call dialog, and the confirm
     * button verifies the pass.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_owner_phone_number:
                showCallConfirmDialog();
                break;
            case R.id.detail_bottom_sure:
                verifyPass();
                break;
        }
    }

    /**
     * Request code 1 is the PassActivity started by verifyPass; when it returns, this screen also
     * closes with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 ) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Back reports RESULT_OK, as the title button and a successful verify do, so the caller cannot
     * tell these apart by result code.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
