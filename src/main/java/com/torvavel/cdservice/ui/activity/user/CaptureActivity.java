package com.torvavel.cdservice.ui.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.bean.AreaInspectBean;
import com.torvavel.cdservice.db.bean.InspectEquipmentBean;
import com.torvavel.cdservice.db.bean.VillageEquipmentGroupBean;
import com.torvavel.cdservice.db.bean.VillageEquipmentItemBean;
import com.torvavel.cdservice.db.dao.EquipmentDao;
import com.torvavel.cdservice.db.dao.InspectEquipmentDao;
import com.torvavel.cdservice.db.dao.WorkTaskDao;
import com.torvavel.cdservice.db.dao.area_inspect.AreaInspectDao;
import com.torvavel.cdservice.entity.bridge.CheckElecBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.QRCodeInfoBean;
import com.torvavel.cdservice.entity.bridge.ScanResult;
import com.torvavel.cdservice.entity.bridge.TaskDetailBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.module.permission.AndPermission;
import com.torvavel.cdservice.module.permission.Permission;
import com.torvavel.cdservice.module.permission.PermissionListener;
import com.torvavel.cdservice.module.permission.Rationale;
import com.torvavel.cdservice.module.permission.RationaleDialog;
import com.torvavel.cdservice.module.permission.RationaleListener;
import com.torvavel.cdservice.module.scan.CameraManager;
import com.torvavel.cdservice.module.scan.CaptureActivityHandler;
import com.torvavel.cdservice.module.scan.InactivityTimer;
import com.torvavel.cdservice.module.scan.ViewfinderView;
import com.torvavel.cdservice.ui.activity.creditscore.GetAndRepayDetailActivity;
import com.torvavel.cdservice.ui.activity.inspection.CanInspectionAreaActivity;
import com.torvavel.cdservice.ui.activity.inspection.InspectDetailActivity;
import com.torvavel.cdservice.ui.activity.webview.WebBrowserActivity;
import com.torvavel.cdservice.ui.activity.work.TaskExceptionComplaintActivity;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.ui.views.dialog.SimpleDialogFragment;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import okhttp3.Request;

/**
 * Implements SurfaceHolder.Callback so the camera is opened only once the preview surface exists,
 * and PermissionListener to receive the result of the camera permission request (request code 17).
 */
public class CaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback, PermissionListener {
    private InactivityTimer inactivityTimer;
    private MediaPlayer beepPlayer;
    /**
     * Recomputed on every onResume: true only while the ringer mode is normal.
     */
    private boolean playBeep;
    private boolean vibrate;
    private CaptureActivityHandler captureHandler;
    private ViewfinderView viewfinderView;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume reads it to decide between
     * opening the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Reset to null on every resume together with characterSet; these nulls are what each new
     * CaptureActivityHandler receives.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private SurfaceHolder surfaceHolder;
    private TextView flashlightSwitch;
    /**
     * Torch state is kept only here and flipped on each click; it is not read back from
     * CameraManager.
     */
    private boolean flashlightOn = false;
    /**
     * areaId of -1 means the caller fixed no area, so the first area code scanned sets it.
     * isTempCheck is 1 for a temporary inspection and 0 for an ordinary one, and it is passed on
     * to the area pages.
     */
    private int areaId = -1, isTempCheck = 0;
    /**
     * -1 accepts any equipment in requestEquipmentInfo; any other value must match the id the
     * server returns for the code.
     */
    private long equipmentId = -1;
    /**
     * 1 makes area codes rejected, 2 makes equipment codes rejected, and any other value (default
     * -1) accepts both.
     */
    private int inspectionType = -1;
    /**
     * -1 turns off the project check in openAreaInspection.
     */
    private long villageId;
    /**
     * Null or empty turns off the project-name check in openEquipmentDetail.
     */
    private String villageName;
    private LoginJsonBean loginInfo;
    /**
     * Loaded from the intent in handleTaskQrcode and read again by its onAfter callback to decide
     * whether to finish.
     */
    private TaskDetailBean taskBean;

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Null before initCamera has run and again after onPause.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void initView() {
        // Keeps the screen on while the user aims the camera.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        flashlightSwitch = (TextView) findViewById(R.id.tv_flashlight_switch);
        flashlightSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the stored state, sends it to the torch, then swaps the label and
                // icon to offer the opposite action.
                flashlightOn = !flashlightOn;
                CameraManager.getInstance().setTorch(flashlightOn);
                if (flashlightOn) {
                    flashlightSwitch.setText(R.string.close_flashlight);
                    flashlightSwitch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_flashlight_close, 0, 0);
                } else {
                    flashlightSwitch.setText(R.string.open_flashlight);
                    flashlightSwitch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_flashlight_nor, 0, 0);
                }
            }
        });
    }

    /**
     * Runs after initView in onCreate; it must come before onResume, which relies on hasSurface
     * and on the CameraManager set up here.
     */
    private void initData() {
        loginInfo = ZJHPropertyApplication.getInstance().getLoginInfo();
        areaId = getIntent().getIntExtra("area_id", -1);
        isTempCheck = getIntent().getIntExtra("is_temp_check", 0);
        equipmentId = getIntent().getLongExtra("equipment_id", -1);
        villageId = getIntent().getLongExtra("village_id", -1L);
        inspectionType = getIntent().getIntExtra("inspection_type", -1);
        villageName = getIntent().getStringExtra("village_name");
        // Must come before any CameraManager.getInstance() call in onPause or initCamera.
        CameraManager.init(getApplication());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    /**
     * Only request code 17 is handled. When the user has chosen never to be asked again, a
     * settings dialog is opened with code 34; in every other case the preview simply stays closed.
     */
    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        switch (requestCode) {
            case 17:
                if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
                    AndPermission.defaultSettingDialog(this, 34).start();
                }
                break;
        }
    }

    /**
     * Passes the system result to AndPermission together with this listener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * A grant for request code 17 opens the camera right away, because the surface already exists
     * when the request is made.
     */
    @Override
    public void onSucceed(int requestCode, List<String> grantedPermissions) {
        switch (requestCode) {
            case 17:
                initCamera();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.scan_code);
    }

    /**
     * Applies to every request code and result code, including 18 from LetPassDetailActivity; the
     * returned intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 从结果页返回后关闭扫码页
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer created in initData and releases the beep player, so neither outlives
        // the page.
        inactivityTimer.cancel();
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * The handler is stopped synchronously and nulled, so that initCamera builds a fresh one after
     * the next resume; the preview is stopped after that.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.getInstance().stopPreview();
    }

    /**
     * If the surface survived the pause, the permission check runs at once. Otherwise this
     * activity registers for surface callbacks and surfaceCreated starts the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            checkCameraPermission();
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Decode settings go back to null on each resume, before the handler is created again.
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // In silent or vibrate mode there is no sound, but vibration stays on.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Runs after playBeep is computed, because the player is built only when the beep is
        // enabled.
        initBeepPlayer();
        vibrate = true;
    }

    /**
     * Opens the camera when CAMERA is already granted; otherwise it asks, and onSucceed then opens
     * the camera.
     */
    private void checkCameraPermission() {
        if (AndPermission.hasPermission(this, new String[]{Manifest.permission.CAMERA})) {
            initCamera();
        } else {
            requestCameraPermission();
        }
    }

    /**
     * 解码二维码返回
     */
    public void onDecodeResult(Result result, Bitmap barcode) {
        // Resets the inactivity timer and gives feedback before any parsing. Text that is exactly
        // empty shows a failure toast and closes the page.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String resultString = result.getText();
        if (resultString.equals("")) {
            ToastUtils.showToast("扫描失败");
            finish();
        } else {
            handleScanResult(resultString);
        }
    }

    private void dispatchScanContent(String resultString) {
        if (resultString.startsWith("SBXJ://")) {
            if (loginInfo == null) {
                ToastUtils.showToast("登入信息有误，请重新登入！");
                finish();
            } else {
                String url = resultString.replaceFirst("SBXJ://", "");
                // Example: "host/a?type=2&areaID=15" holds both markers, so it is handled as an
                // area code.
                if (url.contains("areaID=") && url.contains("?type=")) {
                    // The caller asked for equipment inspection, so an area code ends the page.
                    if (inspectionType == 1) {
                        ToastUtils.showToast("此二维码是区域二维码");
                        finish();
                        return;
                    }
                    // Takes everything after "areaID=" to the end of the text, so the area id must
                    // be the last parameter. Example: "host/a?type=2&areaID=15" gives param "15"
                    // and urlStr "host/a".
                    String param = url.substring(url.indexOf("areaID=") + 7, url.length());
                    String urlStr = url.substring(0, url.indexOf("?type="));
                    // 如果areaId等于空或等于当前的area_id，就解析当前二维码
                    if (areaId == -1) {
                        // No area was fixed by the caller: the scanned one is adopted, and the
                        // user then picks ordinary or temporary inspection.
                        areaId = Integer.parseInt(param);
                        showInspectionTypeDialog(urlStr);
                    } else if (param.equals(areaId + "")) {
                        areaId = Integer.parseInt(param);
                        handleAreaCode(urlStr);
                    } else {
                        ToastUtils.showToast("此二维码与你要巡检的区域不一致，请重新扫码!");
                        finish();
                    }
                } else {
                    // The caller asked for area inspection, so an equipment code ends the page.
                    if (inspectionType == 2) {
                        ToastUtils.showToast("此二维码是设备二维码");
                        finish();
                        return;
                    }
                    // Drops the query part, for example "host/eq/9?type=1" becomes "host/eq/9";
                    // without "?type=" the whole text is used as the code.
                    if (url.contains("?type=")) {
                        url = url.substring(0, url.indexOf("?type="));
                    }
                    handleEquipmentCode(url);
                }
            }
        } else if (resultString.startsWith("FKSQ://")) {
            // The prefix is removed and the rest goes to the same scan endpoint as unprefixed
            // text.
            requestScanResult(resultString.replaceFirst("FKSQ://", ""));
        } else if (resultString.startsWith("BMGJ://")) {
            // The prefix is removed, and the rest must have the form "<id>/<type>".
            openGetRepayDetail(resultString.replaceFirst("BMGJ://", ""));
        } else if (resultString.startsWith("DZFP://")) {
            // The prefix is removed, and the rest is sent to the electronic-invoice check.
            requestElecCheck(resultString.replaceFirst("DZFP://", ""));
        } else {
            // Text with no known prefix is posted in full.
            requestScanResult(resultString);
        }
    }

    /**
     * 请求执行电子发票检查
     */
    private void requestElecCheck(String url) {
        // Only a response carrying a URL opens the browser and closes this page; a null body, a
        // missing URL or an error shows a toast and leaves the page open.
        RequestAction.getInstance().getCheckElec(url, new IBusinessHandle<CheckElecBean>() {

            @Override
            public void onSuccess(CheckElecBean object) {
                if (object == null || object.getUrl() == null) {
                    ToastUtils.showToast("不支持此二维码");
                } else {
                    Intent intent = new Intent(CaptureActivity.this, WebBrowserActivity.class);
                    intent.putExtra("extra_url", object.getUrl());
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                // 电子发票检查扫描错误直接提示，不需要跳转
                ToastUtils.showToast("不支持此二维码");
            }
        });
    }

    /**
     * 打开借还详情页面
     */
    private void openGetRepayDetail(String str) {
        // With no network it shows a toast and returns without finishing.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showToast("请检查网络后重新扫描");
            return;
        }
        // Example: "42/1" gives slash index 2, so cr_id is 42 and scan_type is 1. Both sides of
        // the slash must be integers.
        int scanTypeIndex = str.indexOf("/");
        Intent intent = new Intent(this, GetAndRepayDetailActivity.class);
        intent.putExtra("cr_id", Integer.valueOf(str.substring(0, scanTypeIndex)));
        intent.putExtra("scan_type", Integer.valueOf(str.substring(scanTypeIndex + 1)));
        startActivity(intent);
        finish();
    }

    /**
     * 请求扫码结果接口
     */
    private void requestScanResult(final String info) {
        // On success the detail page is opened for result 18, and onActivityResult then closes
        // this page when it returns; a null body or an error closes it directly.
        RequestAction.getInstance().postQrcodeScan(info, new IBusinessHandle<ScanResult>() {
            @Override
            public void onSuccess(ScanResult data) {
                // Ignores responses that arrive after the page has begun finishing.
                if (isFinishing()) {
                    return;
                }
                if (data == null) {
                    ToastUtils.showToast("扫描失败");
                    CaptureActivity.this.finish();
                    return;
                }
                // 跳转到放行详情页面
                Intent intent = new Intent(getApplicationContext(), LetPassDetailActivity.class);
                intent.putExtra("bean", data);
                startActivityForResult(intent, 18);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                CaptureActivity.this.finish();
            }
        });
    }

    /**
     * 处理二维码
     */
    private void handleScanResult(String resultString) {
        // Guards against null as well as empty text, because the text is used with startsWith and
        // equals later.
        if (TextUtils.isEmpty(resultString)) {
            return;
        }
        // Only extra qr_code_type 51 selects the work-task path; a missing extra (0) or any other
        // value goes to prefix routing.
        switch (getIntent().getIntExtra("qr_code_type", 0)) {
            case 51:
                handleTaskQrcode(resultString);
                break;
            default:
                dispatchScanContent(resultString);
                break;
        }
    }

    /**
     * 解析工单二维码
     */
    private void handleTaskQrcode(String resultString) {
        // With no task in the intent, the method returns without a request and without finishing.
        taskBean = getIntent().getParcelableExtra("task_bean");
        if (taskBean == null) {
            return;
        }

        // Sends the task's duty id, subtask id and the raw scanned text. A loading dialog is shown
        // in onBefore and dismissed in onAfter.
        RequestAction.getInstance().postQrcodeSubtask(taskBean.getDuty_id(), taskBean.getSubtask_id(), resultString, new IBusinessHandle<QRCodeInfoBean>() {
            @Override
            public void onBefore(Request request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(QRCodeInfoBean qrCodeInfoBean) {
                if (isFinishing() || qrCodeInfoBean == null) {
                    return;
                }
                // Execute type 1 finishes the subtask here: it stores the code's name and key, the
                // current date and time, and detail type 2, saves the task through WorkTaskDao,
                // and returns RESULT_OK.
                if (taskBean.getSubtask_execute_type() == 1) {
                    setResult(RESULT_OK);
                    taskBean.setQrcode_name(qrCodeInfoBean.getQrcode_name());
                    taskBean.setQrcode_encrypt_key(qrCodeInfoBean.getQrcode_encrypt_key());
                    taskBean.setFinish_date(TimeUtils.formatCompactDate(System.currentTimeMillis()));
                    taskBean.setFinish_time(TimeUtils.formatHourMinute(System.currentTimeMillis()));
                    taskBean.setTask_detail_type(2);
                    WorkTaskDao.getInstance().saveTask(taskBean, true);

                    finish();
                } else {
                    // Type 4 shows a confirmation dialog instead, and onAfter skips finish so the
                    // dialog can stay on screen.
                    if (taskBean.getSubtask_execute_type() == 4) {
                        showCaptureConfirmDialog(taskBean);
                        return;
                    }
                    // Any other type copies the code's name and key into the task and opens the
                    // exception complaint page with it.
                    taskBean.setQrcode_name(qrCodeInfoBean.getQrcode_name());
                    taskBean.setQrcode_encrypt_key(qrCodeInfoBean.getQrcode_encrypt_key());
                    Intent intent = new Intent(CaptureActivity.this, TaskExceptionComplaintActivity.class);
                    intent.putExtra("task_bean", taskBean);
                    startActivity(intent);
                }

            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                finish();
            }

            @Override
            public void onAfter() {
                // Closes the page after every path except execute type 4, whose dialog closes it
                // itself on confirm.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                if (taskBean != null && taskBean.getSubtask_execute_type() == 4) {
                    return;
                }
                finish();
            }
        });
    }

    /**
     * Called with the loading dialog already shown by handleAreaCode; onAfter dismisses it.
     */
    private void requestAreaInfo(final String qrStr) {
        RequestAction.getInstance().postQrcodeArea(qrStr, new IBusinessHandle<AreaInspectBean>() {

            @Override
            public void onAfter() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(AreaInspectBean object) {
                if (isFinishing()) {
                    return;
                }
                if (object == null) {
                    ToastUtils.showToast("未能获区二维码信息，请重试!");
                    finish();
                    return;
                }
                // areaId has already been set from the scanned code, so this checks that the
                // server's area for the code is the same one.
                if (object.getArea_id() != areaId) {
                    ToastUtils.showToast("此二维码与你要巡检的区域不一致，请重新扫码!");
                    finish();
                    return;
                }
                openAreaInspection(object, qrStr, true);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                // On error only a log entry is written, and the page stays open.
                LogUtils.error("onError", e.getMessage());
            }
        });
    }

    /**
     * Online it fetches from the server, which falls back to the cache on error; offline it goes
     * straight to the cached equipment groups.
     */
    private void handleEquipmentCode(String qrCode) {
        if (NetworkUtils.isConnected(this)) {
            showLoadingDialog();
            requestEquipmentInfo(qrCode);
        } else {
            handleEquipmentOffline(qrCode);
        }
    }

    private void requestEquipmentInfo(final String qrStr) {
        RequestAction.getInstance().getInspectEquipmentByQr(qrStr, new IBusinessHandle<InspectEquipmentBean>() {

            @Override
            public void onAfter() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(InspectEquipmentBean equipmentBean) {
                if (isFinishing()) {
                    return;
                }
                if (equipmentBean == null) {
                    ToastUtils.showToast("未能获区二维码信息，请重试!");
                    finish();
                    return;
                }
                // -1 means the caller fixed no equipment, so any id the server returns is
                // accepted.
                if (equipmentId == -1 || equipmentBean.getEquipment_id() == equipmentId) {
                    handleEquipmentScan(qrStr, equipmentBean, true);
                } else {
                    ToastUtils.showToast("此二维码与你要巡检的设备不一致，请重新扫码!");
                    finish();
                }
            }

            // A failed request falls back to the cached lookup for the same code.
            @Override
            public void onError(Request request, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                handleEquipmentOffline(qrStr);
            }
        });
    }

    /**
     * An empty code returns without a toast and without finishing.
     */
    private void handleEquipmentOffline(final String qrStr) {
        if (qrStr.isEmpty()) {
            return;
        }
        // This local variable hides the field: it holds the current project from UserService, not
        // the village_id extra.
        long villageId = UserService.getInstance().getVillageId();
        List<VillageEquipmentGroupBean> groupBeans = EquipmentDao.getInstance().queryAllGroups(villageId);
        InspectEquipmentBean equipmentBean = findEquipmentByQrcode(qrStr, groupBeans);
        if (equipmentBean != null) {
            handleEquipmentScan(qrStr, equipmentBean, false);
        } else {
            ToastUtils.showToast(R.string.no_equipment_info);
            finish();
        }
    }

    /**
     * Scans every group and row in order, skipping null groups, null or empty row lists and null
     * items. It returns the row of the first item whose code text equals qrcode exactly, or null
     * when there is none or the list is null or empty.
     */
    private InspectEquipmentBean findEquipmentByQrcode(String qrcode, List<VillageEquipmentGroupBean> groupBeans) {
        if (groupBeans == null || groupBeans.isEmpty()) {
            return null;
        }

        for (VillageEquipmentGroupBean groupBean : groupBeans) {
            if (groupBean == null) {
                continue;
            }

            List<VillageEquipmentItemBean> itemBeans = groupBean.getEquipment_rows();
            if (itemBeans == null || itemBeans.isEmpty()) {
                continue;
            }

            for (VillageEquipmentItemBean itemBean : itemBeans) {
                if (itemBean == null) {
                    continue;
                }
                if (qrcode.equals(itemBean.getEquipment_qrcode_string())) {
                    return itemBean.getRow();
                }
            }
        }
        return null;
    }

    /**
     * The equipment_id extra defaults to 0 here, unlike the -1 default of the field.
     */
    private void handleEquipmentScan(String qrStr, InspectEquipmentBean equipmentBean, boolean isOnline) {
        // Example: no extra (0) and scanned equipment 9 with ischecked 1 gives 0 != 9 and checked,
        // so the user is told it is already inspected and the local record for 9 is deleted.
        if (getIntent().getLongExtra("equipment_id", 0) != equipmentBean.getEquipment_id()
                && equipmentBean.getEquipment_ischecked() == 1) {
            ToastUtils.showToast(R.string.already_inspected);
            InspectEquipmentDao.getInstance().deleteByEquipmentId(equipmentBean.getEquipment_id());
        } else {
            openEquipmentDetail(qrStr, equipmentBean, isOnline);
        }
        // Runs on both branches, so the page closes after the detail page opens or after the
        // already-inspected notice.
        finish();
    }

    private void openEquipmentDetail(String qrStr, InspectEquipmentBean equipmentBean, boolean isOnline) {
        // Only checked when the caller passed a project name; otherwise a code from any project is
        // accepted.
        if (!TextUtils.isEmpty(villageName) && !villageName.equals(equipmentBean.getVillage_name())) {
            ToastUtils.showToast("不是本项目的二维码！");
            finish();
            return;
        }
        // Online data is written into the cache first, and bindEquipmentRow then calls back here
        // with isOnline false to open the detail page.
        if (isOnline) {
            new VillageEquipmentItemBean();
            long projectId = UserService.getInstance().getVillageId();
            List<VillageEquipmentGroupBean> groupBeans = EquipmentDao.getInstance().queryAllGroups(projectId);
            bindEquipmentRow(groupBeans, equipmentBean, qrStr);
        } else {
            Intent intent = new Intent(this, InspectDetailActivity.class);
            intent.putExtra("equipment_id", equipmentBean.getEquipment_id());
            startActivity(intent);
        }
    }

    /**
     * Replaces the row of the first cached item whose code text equals qrcode, saves that group
     * and opens the detail page. A null list returns without opening anything, while an empty list
     * falls through and creates a new group.
     */
    private void bindEquipmentRow(List<VillageEquipmentGroupBean> groupBeans, InspectEquipmentBean equipmentBean, String qrcode) {
        if (groupBeans == null) {
            return;
        }

        for (VillageEquipmentGroupBean groupBean : groupBeans) {
            if (groupBean == null) {
                continue;
            }

            List<VillageEquipmentItemBean> itemBeans = groupBean.getEquipment_rows();
            if (itemBeans == null || itemBeans.isEmpty()) {
                continue;
            }

            for (VillageEquipmentItemBean itemBean : itemBeans) {
                if (itemBean == null) {
                    continue;
                }

                // The options are converted before the row is stored, and the whole group is saved
                // again with the replaced row.
                if (qrcode.equals(itemBean.getEquipment_qrcode_string())) {
                    equipmentBean.convertOption();
                    itemBean.setRow(equipmentBean);
                    groupBean.setEquipment_rows(itemBeans);
                    EquipmentDao.getInstance().save(groupBean);
                    openEquipmentDetail(qrcode, equipmentBean, false);
                    return;
                }
            }
        }
        // Reached only when no cached row matches the code: the fetched row is stored as a new
        // group, so that the detail page and later offline scans find it.
        VillageEquipmentItemBean itemBean = new VillageEquipmentItemBean();
        // The id is narrowed to int for the cached item.
        itemBean.setEquipment_id(equipmentBean.getEquipment_id().intValue());
        itemBean.setEquipment_qrcode_string(qrcode);
        equipmentBean.convertOption();
        itemBean.setRow(equipmentBean);
        VillageEquipmentGroupBean groupBean = new VillageEquipmentGroupBean();
        groupBean.setVillage_id(UserService.getInstance().getVillageId());
        // The new group holds exactly one row, and it is tied to the current project from
        // UserService.
        groupBean.setEquipment_rows(Collections.singletonList(itemBean));
        EquipmentDao.getInstance().save(groupBean);
        openEquipmentDetail(qrcode, equipmentBean, false);
    }

    /**
     * Online it fetches and checks the area; offline it reads the cached area record.
     */
    private void handleAreaCode(final String qrcode) {
        if (NetworkUtils.isConnected(this)) {
            showLoadingDialog();
            requestAreaInfo(qrcode);
        } else {
            openAreaOffline(qrcode);
        }
    }

    /**
     * 离线情况下打开区域巡检。
     */
    private void openAreaOffline(String qrCode) {
        // The lookup is keyed by area and by the temporary flag, so ordinary and temporary records
        // for the same area are kept apart.
        AreaInspectBean inspectBean = AreaInspectDao.getInstance().findByAreaId(areaId, isTempCheck == 1);
        if (inspectBean == null) {
            ToastUtils.showToast("未获取到该区域信息");
            finish();
        } else {
            openAreaInspection(inspectBean, qrCode, false);
        }
    }

    /**
     * 打开区域巡检页面
     */
    private void openAreaInspection(AreaInspectBean areaInspectBean, String qrCode, boolean isOnline) {
        // With villageId -1 any project passes; on a mismatch only a toast is shown, and the page
        // still closes below.
        if (villageId != -1 && villageId != areaInspectBean.getVillage_id()) {
            ToastUtils.showToast("此二维码不是该项目的");
        } else {
            if (isOnline) {
                // Only server data is cached, so a later offline scan of the same area finds it.
                AreaInspectDao.getInstance().save(areaInspectBean);
            }
            Intent intent = new Intent();
            intent.putExtra("village_id", villageId);
            intent.putExtra("village_name", villageName);
            intent.putExtra("area_id", areaInspectBean.getArea_id());
            intent.putExtra("is_temp_check", isTempCheck);
            intent.putExtra("url_str", qrCode);
            intent.setClass(this, CanInspectionAreaActivity.class);
            startActivity(intent);
        }
        // Runs after either branch, so the page closes whether or not the inspection page opened.
        finish();
    }


    /**
     * The positive button chooses ordinary inspection (isTempCheck 0) and the negative one
     * temporary inspection (1); both then continue with the area code already stripped of its
     * query.
     */
    private void showInspectionTypeDialog(final String content) {
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.newBuilder(this, getSupportFragmentManager());
        builder.setTitle(R.string.tips);
        builder.setMessage("选择巡检类型!", true);
        builder.setPositiveButtonText(R.string.ordinary_inspection);
        builder.setNegativeButtonText(R.string.temporary_inspection);
        SimpleDialogFragment fragment = (SimpleDialogFragment) builder.show();
        fragment.setListener(new ISimpleDialogListener() {

            @Override
            public void onPositiveClick(int requestCode) {
                isTempCheck = 0;
                handleAreaCode(content);
            }

            @Override
            public void onNegativeClick(int requestCode) {
                isTempCheck = 1;
                handleAreaCode(content);
            }
        });
    }

    /**
     * 播放并震动
     */
    private void playBeepAndVibrate() {
        // The sound plays only when enabled and the player was prepared successfully.
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 ms.
            vibrator.vibrate(200L);
        }
    }

    /**
     * Rewinds after each play, so the next start replays the clip from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.seekTo(0);
        }
    };

    /**
     * 初始化声音
     */
    private void initBeepPlayer() {
        // The player is built once and reused across resumes, then released in onDestroy. It is
        // built only when the beep is enabled at the time of a resume.
        if (playBeep && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);

            AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
                // The descriptor is closed once the player has taken its data source.
                fileDescriptor.close();
                beepPlayer.setVolume(0.1f, 0.1f);
                beepPlayer.prepare();
            } catch (IOException ioe) {
                // With the player null, playBeepAndVibrate skips the sound but can still vibrate.
                beepPlayer = null;
            }
        }
    }

    /**
     * 初始化相机
     */
    private void initCamera() {
        // Must run after surfaceHolder is set in onResume. If the driver fails to open, it shows a
        // toast and creates no handler, so nothing gets decoded.
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (Exception e) {
            ToastUtils.showToast(R.string.camera_init_fail);
            return;
        }
        // A handler is created only when none exists; onPause nulls it, so each resume gets a new
        // one.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * Size changes need no action.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            checkCameraPermission();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next onResume waits for a new surface.
        hasSurface = false;
    }

    private void requestCameraPermission() {
        Permission permission = AndPermission.with(this);
        permission.permission(new String[]{Manifest.permission.CAMERA});
        // Must match the code checked in onSucceed and onFailed.
        permission.requestCode(17);
        permission.rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                RationaleDialog rationaleDialog = AndPermission.rationaleDialog(CaptureActivity.this, rationale);
                rationaleDialog.setTitle(R.string.permission_apply_tip);
                rationaleDialog.setMessage(R.string.permission_camera_apply_tips);
                rationaleDialog.show();
            }
        });
        permission.send();
    }

    /**
     * Marks the subtask bean as finished (status 1) and shows a message about the capture time;
     * the only button returns RESULT_OK and closes the page. Any exception is printed instead of
     * thrown.
     */
    private void showCaptureConfirmDialog(TaskDetailBean bean) {
        try {
            String msg = "";
            if (bean != null) {
                bean.setSubtask_finish_status(1);
                // Example: 0 hours and 30 minutes uses the minutes-only text with 30, while 1 hour
                // and 30 minutes uses the hour text with 1 and 30.
                if (bean.getSubtask_capture_hours() == 0) {
                    msg = String.format(getString(R.string.task_video_scan_confirm), bean.getSubtask_capture_minutes());
                } else {
                    msg = String.format(getString(R.string.task_video_scan_confirm_hour),
                            bean.getSubtask_capture_hours(), bean.getSubtask_capture_minutes());
                }
            }
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.newBuilder(this, getSupportFragmentManager());
            builder.setTitle("提示");
            builder.setMessage(msg);
            builder.setShowDefaultCloseButton(false);
            builder.setPositiveButtonText(R.string.confirm);
            SimpleDialogFragment dialog = (SimpleDialogFragment) builder.show();
            dialog.setListener(new ISimpleDialogListener() {
                @Override
                public void onPositiveClick(int requestCode) {
                    // Setting RESULT_OK before finish gives the calling page a success result.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onNegativeClick(int requestCode) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
