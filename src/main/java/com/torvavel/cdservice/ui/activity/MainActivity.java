/*
 * Runs a four-tab main screen and its one-tap and shake-to-open door unlocking. A tab tap, a phone
 * shake or an activity result leads to requestKeysAndOpen, which takes cached or freshly fetched
 * keys to dispatchOpen. The default village's door open type then picks one of three paths: the
 * MiaodouKeyAgent scan, a BluetoothUtils search-and-connect loop driven by MainHandler messages 68
 * and 69, or a QR code key dialog. The static isOpening, pendingOpen and currentKey are shared by
 * all these callbacks, and two counters bound the search and connect retries. The activity also
 * wires IM chat and contact listeners, checks for app updates, shows reward dialogs and switches
 * the village that the tab pages show.
 */
package com.torvavel.cdservice.ui.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanbebex.ble.BluetoothBack;
import cn.lanbebex.ble.BluetoothUtils;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.bean.InviteMessage;
import com.torvavel.cdservice.db.bean.User;
import com.torvavel.cdservice.db.dao.WorksheetDao;
import com.torvavel.cdservice.entity.bridge.BluetoothKeyBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.RewardReplyBean;
import com.torvavel.cdservice.entity.bridge.UpdateJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.BluetoothKeyService;
import com.torvavel.cdservice.http.service.ContactService;
import com.torvavel.cdservice.http.service.InviteMsgService;
import com.torvavel.cdservice.http.service.RewardReplyService;
import com.torvavel.cdservice.http.service.UpdateService;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.module.permission.AndPermission;
import com.torvavel.cdservice.module.permission.Permission;
import com.torvavel.cdservice.ui.activity.opendoors.OpenDoorPresenter;
import com.torvavel.cdservice.ui.activity.opendoors.OpenDoorsActivity;
import com.torvavel.cdservice.ui.activity.user.DailyOperationsFragment;
import com.torvavel.cdservice.ui.activity.user.NewMyFragment;
import com.torvavel.cdservice.ui.activity.webview.ReminderBrowserActivity;
import com.torvavel.cdservice.ui.fragments.GuanJiaChatFragment;
import com.torvavel.cdservice.ui.fragments.WebBrowserFragment;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.CustomUpdateDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.EmployeeRewardConfirmDialog;
import com.torvavel.cdservice.ui.views.dialog.ForceUpdateDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.ICustomDialogListener;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.ui.views.dialog.ScanQrCodeDialog;
import com.torvavel.cdservice.ui.views.dialog.TianDingScanQrCodeDialog;
import com.torvavel.cdservice.utils.CommonUtils;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.SPUtils;
import com.torvavel.cdservice.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Implements the callback interfaces of both door SDKs, the IM event bus, the accelerometer, the
 * tab RadioGroup and the confirm dialog, so each of those callbacks below works on this one
 * instance's fields and handler.
 */
public class MainActivity extends BaseActivity implements EMEventListener, MDActionListener, SensorEventListener, RadioGroup.OnCheckedChangeListener, ISimpleDialogListener, BluetoothBack {
    private final static String TAG = MainActivity.class.getSimpleName();
    protected TextView titleLeftText;
    protected TextView projectSummaryText;
    protected ImageView titleLeftImage;
    protected LinearLayout villageLayout;
    public ImageView titleRightImage;
    public String currentVillageName;
    /**
     * Static, so it outlives a single activity instance. It is set while keys are fetched or a
     * door open runs, and openDoorClicked and onSensorChanged check it to refuse a second start.
     * Success, final failure, onResult codes other than 133, stopBluetooth and resetOpenState
     * clear it.
     */
    public static boolean isOpening = false;
    /**
     * True from startKeyAgent until stopKeyAgent. It makes both calls idempotent and is one of the
     * two flags startOpenDoor needs before it does anything.
     */
    public static boolean pendingOpen = false;

    /**
     * Static so the static MainHandler can hand it to openWithKey on message 68. handleScanResults
     * sets it, and success or a final onError clears it.
     */
    private static BluetoothKeyBean currentKey; // 正在开门的钥匙
    private WebBrowserFragment webFragment; // 服务页面
    private NewMyFragment myFragment; // 我的
    private GuanJiaChatFragment chatFragment; // 消息/管家页面
    private DailyOperationsFragment dailyFragment; // 日常工作
    private Long userId;
    private RadioGroup tabGroup;
    private RelativeLayout titleLayout;
    /**
     * Set by the first back press and cleared 2000 ms later by uiHandler; a second press while it
     * is set exits.
     */
    private boolean backPressedOnce = false;
    private MyContactListener contactListener = new MyContactListener();
    private MyConnectListener connectListener = new MyConnectListener();
    private ContactService contactService = ContactService.getInstance();
    private InviteMsgService inviteMsgService = new InviteMsgService();
    private Handler uiHandler = new Handler();
    /**
     * True exactly while a BluetoothUtils instance exists. It also lets startOpenDoor run and
     * stops resetScanResults from replacing the map mid-scan.
     */
    public boolean keyScanning = false;
    /**
     * Set by onStatus when a search starts and cleared by onData, so each search's results are
     * handled once.
     */
    public boolean searching = false;
    /**
     * Raised by each retrySearch call. handleScanResults starts another search only while it is at
     * most 3, so one open runs at most four searches before error 130 ends it.
     */
    private int searchRetryCount = 0;
    /**
     * Raised by each openWithKey call. onError repeats the connect on code 132 only while it is at
     * most 3, which allows a first try and three repeats.
     */
    private int openRetryCount = 0;
    private List<LoginJsonBean.Village> villages;
    /**
     * Blocks showOpenDoorsPage for 5000 ms after it opens the key page once.
     */
    private boolean openCooldown = false;

    /** 有待开门时清除标记并通知秒兜 SDK */
    private void stopKeyAgent() {
        // pendingOpen guards the release, so onDestroy can call this whether or not a one-tap open
        // ever started.
        if (!pendingOpen) return;
        pendingOpen = false;
        MiaodouKeyAgent.release();
    }

    /** 一键开门前初始化秒兜 SDK 并置待开门标记，退出时由 stopKeyAgent 释放 */
    private void startKeyAgent() {
        // A repeat call returns early, so init and registerBluetooth run once per start and stop
        // pair.
        if (pendingOpen) return;
        pendingOpen = true;
        MiaodouKeyAgent.init(this);
        MiaodouKeyAgent.registerBluetooth(this);
    }
    private Dialog keyDialog = null;

    /** 显示无钥匙提示弹窗 */
    private void showNoKeysDialog() {
        // Both buttons do nothing; the dialog only tells the user that no keys are available.
        showConfirmDialog(
                getString(R.string.notice),
                getString(R.string.no_keys),
                new ISimpleDialogListener() {
                    @Override
                    public void onPositiveClick(int requestCode) {}
                    @Override
                    public void onNegativeClick(int requestCode) {}
                });
    }

    /** 显示项目选择弹窗 */
    private void showVillageDialog() {
        // Names are filled in list order, so the index that onListItemSelected reports maps
        // straight back to villages.
        String[] villageNames = new String[villages.size()];
        for (int i = 0; i < villages.size(); i++) {
            villageNames[i] = villages.get(i).getVillageName();
        }
        CustomListDialogFragment.show(
                this,
                getString(R.string.please_select_village),
                villageNames,
                new ICustomDialogListener() {
            @Override
            public void onListItemSelected(String value, int index) {
                LoginJsonBean.Village currenVillage = villages.get(index);
                if (currenVillage == null) {
                    return;
                }
                long villageId = currenVillage.getVillageID();
                // Choosing the current village again returns before any reload or switch.
                if (mCurrentVillageID == villageId) {
                    return;
                }

                currentVillageName = currenVillage.getVillageName();
                titleLeftText.setText(currentVillageName);
                mCurrentVillageID = villageId;
                // switchVillage runs before the URL is built below, which reads getVillageId from
                // UserService.
                UserService.getInstance().switchVillage(currenVillage);
                if (webFragment != null) {
                    // Query parameters are appended to the operations index. The first one uses
                    // "?" or "&" depending on whether the base already has a query, and the last
                    // three are added only when the base lacks them. Example: a base with no query
                    // becomes base?fromPhone=android&village_id=V&userId=U&company_id=C.
                    String url = Constants.URL.OPERATION_INDEX;
                    if (url.contains("?")) {
                        url += "&fromPhone=android";
                    } else {
                        url += "?fromPhone=android";
                    }
                    if (!url.contains("village_id")) {
                        url += "&village_id=" + UserService.getInstance().getVillageId();
                    }
                    if (!url.contains("userId")) {
                        url += "&userId=" + ZJHPropertyApplication.getInstance().getLoginUserId();
                    }
                    if (!url.contains("company_id")) {
                        url += "&company_id=" + ZJHPropertyApplication.getInstance().getLoginInfo().getCompany_id();
                    }
                    webFragment.loadUrl(url);
                }
                if (dailyFragment != null) {
                    dailyFragment.reloadData();
                }
                // Only for villages with open type 1 is resetOpenState called, and it clears
                // isOpening only if UserService's default village also has type 1; any exception
                // is logged and the switch still counts.
                if (currenVillage.getDoorcontrol_opentype() == 1) {
                    try {
                        resetOpenState();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private float lastX, lastY, lastZ;
    private SensorManager sensorManager = null;
    private long lastSensorTime = 0;
    private int retryTimes = 0;
    private Vibrator vibrator;

    /** 根据用户权限隐藏/显示底部 Tab 按钮，并更新 RadioGroup 的 weightSum */
    private void updateTabVisibility() {
        RadioButton manageTab = (RadioButton) findViewById(R.id.tab_management_office_btn);
        RadioButton taskTab = (RadioButton) findViewById(R.id.tab_service_workorder_btn);
        RadioButton mineTab = (RadioButton) findViewById(R.id.tab_mine_btn);
        RadioButton messageTab = (RadioButton) findViewById(R.id.tab_message_btn);
        List<LoginJsonBean.IconRole> icon_role = ZJHPropertyApplication.getInstance().getLoginInfo().getIcon_role();
        // With no role list, the tabs and weightSum keep the values set in the layout.
        if (icon_role == null) return;

        // Each role with id 1 to 4 shows or hides one tab and adds one to the count when its
        // status is true. Other ids are ignored, and tabs without a role keep their layout
        // visibility but are not counted. Example: roles (1,true), (2,false), (3,true) hide the
        // task tab and set weightSum to 2.
        int visibleTabCount = 0;
        for (LoginJsonBean.IconRole iconRole : icon_role) {
            switch (iconRole.getIcon_id()) {
                case 1:
                    manageTab.setVisibility(iconRole.isIcon_status() ? View.VISIBLE : View.GONE);
                    if (iconRole.isIcon_status()) visibleTabCount++;
                    break;
                case 2:
                    taskTab.setVisibility(iconRole.isIcon_status() ? View.VISIBLE : View.GONE);
                    if (iconRole.isIcon_status()) visibleTabCount++;
                    break;
                case 3:
                    mineTab.setVisibility(iconRole.isIcon_status() ? View.VISIBLE : View.GONE);
                    if (iconRole.isIcon_status()) visibleTabCount++;
                    break;
                case 4:
                    messageTab.setVisibility(iconRole.isIcon_status() ? View.VISIBLE : View.GONE);
                    if (iconRole.isIcon_status()) visibleTabCount++;
                    break;
                default:
                    break;
            }
        }

        tabGroup.setWeightSum(visibleTabCount);
    }

    private void vibrateAlert() {
        try {
            // Skips the buzz while a QR key dialog is showing; any exception from the vibrator is
            // logged and ignored.
            if (keyDialog == null || !keyDialog.isShowing()) {
                vibrator.vibrate(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 筛选指定类型的钥匙 */
    private List<BluetoothKeyBean> filterKeysByType(List<BluetoothKeyBean> keys, int keyType) {
        List<BluetoothKeyBean> filtered = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            // Keeps keys whose device type equals the requested type; showQrScanDialog passes the
            // open type, 2 or 4.
            if (keys.get(i).getDevice_type().intValue() == keyType) {
                filtered.add(keys.get(i));
            }
        }
        return filtered;
    }

    /** 按 RSSI 降序排列扫描结果 */
    private List<Map.Entry<String, Integer>> sortScanResults(Map<String, Integer> results) {
        // Sorts by RSSI from strongest to weakest. Example: {A=-70, B=-50} gives B first, because
        // -50 compares greater than -70.
        List<Map.Entry<String, Integer>> sorted = new ArrayList<Map.Entry<String, Integer>>(results.entrySet());
        Collections.sort(sorted, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getValue().compareTo(a.getValue());
            }
        });
        return sorted;
    }

    /** 设置 Tab 切换动画（左滑/右滑） */
    private void setTabAnimation(FragmentTransaction transaction, int newTab) {
        int enterAnim, exitAnim;
        // currentTab starts at 0, so the first switch slides in from the right. A lower tab number
        // slides the other way, and reselecting the same tab also uses the left-side pair.
        if (currentTab < newTab) {
            enterAnim = R.anim.slide_in_from_right;
            exitAnim = R.anim.slide_out_to_left;
        } else {
            enterAnim = R.anim.slide_in_from_left;
            exitAnim = R.anim.slide_out_to_right;
        }
        transaction.setCustomAnimations(enterAnim, exitAnim);
    }

    /** 解析员工奖励透传消息并弹窗 */
    private void handleRewardMessage(EMMessage message) {
        // The JSON body is read from the message attribute message_body and parsed into a
        // RewardReplyBean with Gson. handleCmdMessage catches any parse exception.
        String jsonMsg = message.getStringAttribute("message_body", "");
        LogUtils.debug("employee_reward", jsonMsg);
        Gson gson = new Gson();
        RewardReplyBean replyBean = gson.fromJson(jsonMsg, RewardReplyBean.class);
        showRewardDialog(replyBean);
    }

    // 用找到的钥匙发起蓝牙开门
    private void openWithKey(BluetoothKeyBean key) {
        // The counter rises before the null check, so an attempt made after stopBluetooth still
        // uses one of the repeats that onError allows for code 132.
        openRetryCount++;
        LogUtils.info(TAG, "open_retry_time: " + openRetryCount);
        if (bluetoothUtils == null) {
            dismissSubmitDialog();
            return;
        }
        String deviceName = key.getKey_id();
        String blueToothPassword = key.getBlueToothPassword();
        String macCodeBLE = key.getMacCodeBLE();
        // Connects using the formatted MAC and RSSI that handleScanResults stored on the key, a
        // 4000 argument, and the key's online flag. On code 132, onError sends message 68 to
        // repeat this call.
        bluetoothUtils.connectWithMac(this, deviceName, blueToothPassword, macCodeBLE, 4000, key.getRssi(), key.getMacCodeFormated(), key.getOnline_flag());
    }

    /**
     * Created by startBluetooth and set back to null by stopBluetooth; openWithKey and retrySearch
     * stop early when it is null.
     */
    private BluetoothUtils bluetoothUtils; // 蓝牙开门操作类
    /**
     * Filled by onDeviceFound as MAC to RSSI, read and cleared by onData, and replaced by
     * resetScanResults on resume.
     */
    private Map<String, Integer> scanResults; // 附近钥匙的信号强度

    /** 处理搜索结果，匹配用户钥匙列表，找到后立即连接 */
    private void handleScanResults() {
        List<BluetoothKeyBean> keys = BluetoothKeyService.getInstance().getLocalBluetoothKeys();
        // With no stored keys the open ends at once through onError with code 130.
        if (keys == null) {
            onError("", 130);
            return;
        }
        // If the map is missing, the search is repeated after 200 ms while retries remain;
        // otherwise the open fails with 130.
        if (scanResults == null) {
            if (searchRetryCount <= 3) {
                handler.sendEmptyMessageDelayed(69, 200);
            } else {
                onError("", 130);
            }
            return;
        }
        List<Map.Entry<String, Integer>> sorted = sortScanResults(scanResults);
        // Keys are tried in their stored order, and for each key the devices are tried strongest
        // first. The first key with any nearby match wins, even if a later key has a stronger
        // device. A match stores the colon MAC and RSSI on the key, sets currentKey and sends
        // message 68 to connect.
        keyLoop:
        for (BluetoothKeyBean key : keys) {
            if (key == null) continue;
            for (Map.Entry<String, Integer> entry : sorted) {
                String mac = entry.getKey();
                String rawMac = mac.replace(":", "");
                // Scanned MACs have their colons removed before comparison. For an offline key
                // (flag 0), only the ending must match: AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF and
                // matches a stored DDEEFF. Any other flag needs the whole string to match.
                if (key.getOnline_flag() == 0) {
                    // 离线模式：MAC 后缀匹配
                    if (rawMac.endsWith(key.getMacCodeBLE())) {
                        LogUtils.info(TAG, "onlyUnlocking macCode : " + mac);
                        key.setMacCodeFormated(mac);
                        key.setRssi(entry.getValue());
                        currentKey = key;
                        handler.sendEmptyMessage(68);
                        break keyLoop;
                    }
                } else {
                    // 在线模式：MAC 精确匹配
                    if (rawMac.equals(key.getMacCodeBLE())) {
                        LogUtils.info(TAG, "onlyUnlocking macCode : " + mac);
                        key.setMacCodeFormated(mac);
                        key.setRssi(entry.getValue());
                        currentKey = key;
                        handler.sendEmptyMessage(68);
                        break keyLoop;
                    }
                }
            }
        }
        // Without a match, another search runs after 100 ms while searchRetryCount is at most 3.
        // Example: searches 1, 2 and 3 each lead to a retry, and after search 4 the count is 4 and
        // the open fails with 130.
        if (currentKey == null) {
            if (searchRetryCount <= 3) {
                handler.sendEmptyMessageDelayed(69, 100);
            } else {
                onError("", 130);
            }
        }
    }

    /** 发起蓝牙设备搜索 */
    private void retrySearch() {
        // Counts the attempt before the null check, then starts a search with argument 1000.
        // onStatus, onDeviceFound and onData report the results back here.
        searchRetryCount++;
        LogUtils.info(TAG, "search_retry_time: " + searchRetryCount);
        if (bluetoothUtils == null) {
            dismissSubmitDialog();
            return;
        }
        bluetoothUtils.startSearch(this, 1000);
    }

    /** 一键开门前启动蓝牙开门操作类，退出时由 stopBluetooth 释放 */
    private void startBluetooth() {
        // Idempotent. Setting keyScanning lets startOpenDoor go on and keeps the scan map from
        // being replaced on resume.
        if (bluetoothUtils != null) return;
        bluetoothUtils = new BluetoothUtils();
        bluetoothUtils.start(this, this);
        keyScanning = true;
    }

    private void stopBluetooth() {
        // Releasing the helper also ends any open in progress: isOpening is cleared and the
        // progress dialog dismissed, so a later tap can start fresh.
        if (bluetoothUtils != null) {
            bluetoothUtils.stop(this);
            bluetoothUtils = null;
            keyScanning = false;
            isOpening = false;
            dismissSubmitDialog();
        }
    }

    /**
     * 提示框点击事件回调
     * @param paramInt1 dialog id
     */
    @Override
    public void onPositiveClick(int paramInt1) {
        // After the confirm dialog, looks again for a stored reward to show next, 500 ms later.
        checkPendingReward();
    }

    @Override
    public void onActionResult(int action, int errorCode) {
        // Only logs the SDK action result; success and failure are handled in onKeyEvent and
        // onKeyResult.
        LogUtils.debug("Miaodou", LogUtils.getCallerInfo() + " errCode : " + errorCode);
    }

    @Override
    public void onKeyResult(int action, int errorCode, MDVirtualKey key) {
        LogUtils.debug("Miaodou", LogUtils.getCallerInfo() + "action: " + action + " errCode : " + errorCode + " key = " + key + "retrytime = " + retryTimes);
        // The SDK reports every failure here (notifyError, action 1008 included); a success
        // arrives in onKeyEvent.
        onOpenFailed(errorCode, key);
    }

    @Override
    public void onKeyEvent(int action, MDVirtualKey key) {
        LogUtils.debug("Miaodou", LogUtils.getCallerInfo() + " action = " + action + " key id = " + key.keyId);
        // isOpening is cleared for any action, but only action 1008 counts as an opened door.
        isOpening = false;
        // 按键开门成功后走这里
        if (action == 1008) {
            onOpenSuccess(key.keyName);
        }
    }

    /** 开门失败处理：提示错误，记录失败并打开钥匙开门页面 */
    private void onOpenFailed(int errorCode, MDVirtualKey key) {
        if (retryTimes < 0) {
            retryTimes++;
            isOpening = true;
            MiaodouKeyAgent.scanDevice();
        } else {
            // Final failure: the flag and counter are reset and the error code is mapped to a
            // toast. The attempt is recorded with status 2 and the same code, and the key page is
            // opened so the user can pick a key by hand.
            isOpening = false;
            retryTimes = 0;
            dismissSubmitDialog();
            // A null key gives an empty name for the record.
            String name = (key == null) ? "" : key.keyName;
            switch (errorCode) {
                case -2009:
                case -2003:
                    ToastUtils.showToast(R.string.no_available_devices);
                    break;
                case -3005:
                    ToastUtils.showToast(R.string.no_available_keys);
                    break;
                case -3002:
                    ToastUtils.showToast(R.string.keys_invalid);
                    break;
                default:
                    ToastUtils.showToast("一键开门失败，\n请选择钥匙开门");
            }
            openDoorPresenter.recordOpenDoor(name, 2, errorCode);
            // 打开钥匙开门页面
            showOpenDoorsPage();
        }
    }

    /** 用秒兜 SDK 按钥匙列表开门 */
    private void startOpenDoor(List<BluetoothKeyBean> keys, int openType) {
        // Does nothing unless there are keys and startKeyAgent or startBluetooth has run;
        // dispatchOpen calls one of them just before this.
        if (keys != null && keys.size() > 0 && (pendingOpen || keyScanning)) {
            mProgressUtils.setMessage(R.string.opening_wait);
            mProgressUtils.setCancelable(false);
            if (openType == 3) {
                // Type 3 uses BluetoothUtils and needs API 17 or higher. Message 69 runs
                // retrySearch, which starts the first search; older devices get a toast instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    isOpening = true;
                    handler.sendEmptyMessage(69);
                } else {
                    dismissSubmitDialog();
                    ToastUtils.showToast(R.string.your_device_not_suport);
                }
                return;
            }
            if (openType == 1) {
                // For type 1 the opening flag is cleared first; it is set again below once the key
                // list is built.
                resetOpenState();
            }
            MiaodouKeyAgent.setActionListener(this);
            List<MDVirtualKey> virtualKeys = new ArrayList<>();
            for (BluetoothKeyBean key : keys) {
                if (key == null) {
                    continue;
                }
                String keyName = key.getKey_name();
                String keyId = key.getKey_id();
                // Each non-null key becomes an SDK virtual key for userId, from its name and id
                // with an empty third string; null entries are skipped.
                virtualKeys.add(MiaodouKeyAgent.createKey(this, String.valueOf(userId), keyName, "", keyId));
            }
            isOpening = true;
            MiaodouKeyAgent.keyList = virtualKeys;
            // The scan starts one second after keyList is set. A found key comes back through
            // onKeyAdded, which opens the door.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MiaodouKeyAgent.scanDevice();
                }
            }, 1000);
        }
    }

    /** 显示二维码钥匙弹窗 */
    private void showQrScanDialog(List<BluetoothKeyBean> keys, int openType) {
        List<BluetoothKeyBean> typedKeys = filterKeysByType(keys, openType);
        // No key of the requested type: a toast asks the user to contact the office, and no dialog
        // opens.
        if (typedKeys.size() == 0) {
            ToastUtils.showToast("您的二维码钥匙还未分配，请与管理处联系");
            return;
        }
        // Only one key dialog at a time; a tap while one shows is ignored.
        if (keyDialog != null && keyDialog.isShowing()) {
            return;
        }
        // Type 2 and type 4 each have their own QR dialog class; dispatchOpen sends only these two
        // types here.
        if (openType == 2) {
            keyDialog = new ScanQrCodeDialog(this, typedKeys);
        } else if (openType == 4) {
            keyDialog = new TianDingScanQrCodeDialog(this, typedKeys);
        }
        keyDialog.show();
    }

    @Override
    public void onKeyAdded(MDVirtualKey key) {
        LogUtils.debug("Miaodou", LogUtils.getCallerInfo() + " key id = " + key.keyId);
        // Each key the SDK reports during the scan is opened at once.
        MiaodouKeyAgent.openDoor(key);
    }

    @Override
    public void onData(String s) {
        LogUtils.info(TAG, "onStopSearch: " + s);
        // searching is set in onStatus(String), so each search's results are handled once. The map is
        // cleared only after handleScanResults has copied the MAC and RSSI into the matched key.
        if (searching) {
            handleScanResults();
            scanResults.clear();
            searching = false;
        }
    }

    @Override
    public void onError(String msg, int errorCode) {
        LogUtils.info(TAG, "onError: " + msg + "  errCode: " + errorCode);
        // Codes 134 and a retriable 132 return early. A 132 with repeats used up records -2011,
        // code 130 records -2009, and any other code records -2020.
        int recordCode = -2020;
        switch (errorCode) {
            case 134:
                isOpening = false;
                // 134 is treated as success here too, the same way as in onResult.
                onOpenSuccess(currentKey == null ? null : currentKey.getKey_name());
                currentKey = null;
                return;

            case 132:
                // While a matched key exists and openRetryCount is at most 3, the connect is
                // repeated after 200 ms through message 68. Because openWithKey counts each try, a
                // first try and three repeats run before 132 becomes final.
                if (currentKey != null && openRetryCount <= 3) {
                    handler.sendEmptyMessageDelayed(68, 200);
                    return;
                }
                recordCode = -2011;
                break;

            case 130:
                recordCode = -2009;
                break;

            default:
                break;
        }

        // Each final error resets both retry counters, so the next open starts fresh. The failure
        // is recorded and the key page opened only when a key had been matched.
        isOpening = false;
        openRetryCount = 0;
        searchRetryCount = 0;
        dismissSubmitDialog();
        ToastUtils.showToastOn(msg, Toast.LENGTH_LONG, handler);
        if (currentKey != null) {
            String keyName = currentKey.getKey_name();
            openDoorPresenter.recordOpenDoor(keyName, 2, recordCode);
            currentKey = null;
            showOpenDoorsPage();
        }
    }

    @Override
    public void onDeviceFound(String mac, int rssi, String serviceDataId) {
        LogUtils.info(TAG, "onSearchOneDevice: " + mac + " :  " + rssi + " : " + serviceDataId);
        // A later report for the same MAC overwrites the earlier RSSI, so each device appears once
        // in the map.
        scanResults.put(mac, rssi);
    }

    @Override
    public void onNegativeClick(int paramInt) {
    }

    @Override
    public void onResult(String msg, int errorCode) {
        LogUtils.info(TAG, "onOpenSU: " + msg + "  errCode: " + errorCode);
        // Only 134 is handled here, as a success. Any other code but 133, the end of a search,
        // also ends the open, so that the next tap or shake can start one.
        if (errorCode == 134) {
            isOpening = false;
            onOpenSuccess(currentKey == null ? null : currentKey.getKey_name());
            currentKey = null;
        } else if (errorCode != 133) {
            isOpening = false;
        }
    }

    @Override
    public void onSuccess() {
        LogUtils.debug("Miaodou", LogUtils.getCallerInfo() + "scaningDevices");
        // Shows the progress dialog when the SDK reports that scanning has started.
        showSubmitDialog(R.string.opening_wait);
    }

    private int currentTab = 0;

    /** 隐藏所有 Tab 页面 */
    public void hideAllFragments(FragmentTransaction transaction) {
        // Only fragments already created are hidden; switchTab then shows or adds the chosen one
        // in the same transaction.
        if (dailyFragment != null) {
            transaction.hide(dailyFragment);
        }
        if (webFragment != null) {
            transaction.hide(webFragment);
        }
        if (chatFragment != null) {
            transaction.hide(chatFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
    }

    /**
     * 切换主页面tab
     * @param tabId 1,2,3,4分别为管理处、服务提交、消息、我
     */
    public void switchTab(int tabId) {
        // Fragments are created on first visit and afterwards only hidden and shown, so each keeps
        // its state across tab switches.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        setTabAnimation(transaction, tabId);
        hideAllFragments(transaction);
        switch (tabId) {
            case 1:
                if (dailyFragment == null) {
                    dailyFragment = new DailyOperationsFragment();
                    transaction.add(R.id.village_user_data_container, dailyFragment);
                } else {
                    transaction.show(dailyFragment);
                }
                MobclickAgent.onEvent(MainActivity.this, "daily-operation", UserService.getInstance().getVillageName());
                break;

            case 2:
                if (webFragment == null) {
                    webFragment = WebBrowserFragment.newInstance(Constants.URL.OPERATION_INDEX);
                    transaction.add(R.id.village_user_data_container, webFragment);
                } else {
                    transaction.show(webFragment);
                }
                MobclickAgent.onEvent(MainActivity.this, "operation-index", UserService.getInstance().getVillageName());
                break;

            case 3:
                if (chatFragment == null) {
                    // The chat page is built with the login account in its query. On later visits
                    // the same URL is loaded again rather than only shown.
                    chatFragment = GuanJiaChatFragment.newInstance("https://butler.example/login?username=" + ZJHPropertyApplication.getInstance().getLoginInfo().getAccount() + "&type=manage");
                    transaction.add(R.id.village_user_data_container, chatFragment);
                } else {
                    transaction.show(chatFragment);
                    chatFragment.loadUrl("https://butler.example/login?username=" + ZJHPropertyApplication.getInstance().getLoginInfo().getAccount() + "&type=manage");
                }
                break;

            case 4:
                if (myFragment == null) {
                    myFragment = new NewMyFragment();
                    transaction.add(R.id.village_user_data_container, myFragment);
                } else {
                    transaction.show(myFragment);
                }
                MobclickAgent.onEvent(MainActivity.this, "mine", UserService.getInstance().getVillageName());
                break;
        }
        transaction.commit();
        // Set after commit, so the next setTabAnimation compares the new tab with this one.
        currentTab = tabId;
    }

    @Override
    public void onStatus(String s) {
        LogUtils.info(TAG, "onStartSearch: " + s);
        // Marks a search as running so the next onData handles its results.
        searching = true;
    }

    @Override
    public void onFailure() {
    }

    private MainHandler handler;

    private OpenDoorPresenter openDoorPresenter;

    public void resetOpenState() {
        // Clears isOpening only when UserService's default village uses open type 1; for other
        // types it stays as it is.
        if (UserService.getInstance().getDefaultVillage() != null) {
            if (UserService.getInstance().getDefaultVillage().getDoorcontrol_opentype() == 1) {
                clearOpeningFlag();
            }
        }
    }

    public void openDoorClicked() {
        LogUtils.debug(TAG, LogUtils.getCallerInfo());
        // A tap during a fetch or an open shows a wait toast and starts nothing new.
        if (!isOpening) {
            requestKeysAndOpen();
        } else {
            ToastUtils.showToast(R.string.opening_please_wait);
        }
    }

    /**
     * 显示钥匙开门
     */
    public void showOpenDoorsPage() {
        // After opening, the key page cannot be opened again for 5000 ms. Example: onOpenFailed
        // and onError both failing within a second open it once.
        if (openCooldown) {
            return;
        }
        openCooldown = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openCooldown = false;
            }
        }, 5000);
        startActivity(new Intent(this, OpenDoorsActivity.class));
    }

    private EmployeeRewardConfirmDialog rewardDialog;

    @Override
    protected int getContentRes() {
        return R.layout.activity_main;
    }

    public void hideTabGroup() {
        tabGroup.setVisibility(View.GONE);
    }

    private void clearOpeningFlag() {
        isOpening = false;
    }

    public void showTabGroup() {
        tabGroup.setVisibility(View.VISIBLE);
    }

    public void updateUnreadCount() {
        // Reads the total unread chat count and broadcasts it for listeners elsewhere in the app.
        int unreadMsgsCount = EMChatManager.getInstance().getUnreadMsgsCount();
        sendUnreadCountBroadcast(unreadMsgsCount);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 with OK refreshes worksheets, 18 reloads the daily page, and 256 reloads it
        // and may start a door open; other codes go to super.
        switch (requestCode) {
            case 0: {
                if (resultCode == RESULT_OK) {
                    LogUtils.debug(TAG, "onActivityResult: " + resultCode);
                    WorksheetDao.getInstance().notifyChange();
                }
            }
            break;

            case 18:
                if (dailyFragment != null) {
                    dailyFragment.reloadData();
                }
                break;

            case 256: {
                if (dailyFragment != null) {
                    dailyFragment.reloadData();
                }
                // The daily list reloads on any result, but only an OK result with type opendoor
                // starts a door open.
                if (resultCode != RESULT_OK) {
                    return;
                }
                String type = data.getStringExtra("type");
                if (!TextUtils.isEmpty(type) && type.equals("opendoor")) {
                    openDoorClicked();
                }
            }
            break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: presses 1500 ms apart exit; presses 2500 ms apart only show the toast twice,
        // because the flag resets at 2000 ms.
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            ToastUtils.showToastFor(R.string.double_click_to_exit, 2000);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt) {
        // The office tab shows the title bar with its right icon, and the service tab shows the
        // title bar with the project summary link. The message and mine tabs hide the title bar.
        switch (paramInt) {
            case R.id.tab_management_office_btn:
                titleRightImage.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                projectSummaryText.setVisibility(View.GONE);
                switchTab(1);
                break;

            case R.id.tab_service_workorder_btn:
                titleRightImage.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                projectSummaryText.setVisibility(View.VISIBLE);
                switchTab(2);
                break;

            case R.id.tab_message_btn:
                titleLayout.setVisibility(View.GONE);
                switchTab(3);
                break;

            case R.id.tab_mine_btn:
                titleLayout.setVisibility(View.GONE);
                switchTab(4);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView comes first because initVillage writes to its title views. initData then
        // creates MainHandler and OpenDoorPresenter, which the door callbacks and
        // showOpenDoorsPage use.
        super.onCreate(savedInstanceState);

        initView();
        initVillage();
        initData();
        registerImListeners();
        checkAppUpdate();
        initSensorAndVibrator();
        resetOpenState();
        requestPermissions();
        checkNotificationPermission();
        bindPushAccount();
    }

    private void initView() {
        tabGroup = (RadioGroup) findViewById(R.id.tab_radio);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        titleLeftText = (TextView) findViewById(R.id.title_left_text);
        projectSummaryText = (TextView) findViewById(R.id.tv_project_summary);
        titleLeftImage = (ImageView) findViewById(R.id.title_iv_image_left);
        villageLayout = (LinearLayout) findViewById(R.id.ll_village);
        titleRightImage = (ImageView) findViewById(R.id.title_iv_image_right);

        tabGroup.setOnCheckedChangeListener(this);
        // Checking the tab fires onCheckedChanged, so the daily fragment is added during onCreate.
        tabGroup.check(R.id.tab_management_office_btn);
        updateTabVisibility();

        projectSummaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ReminderBrowserActivity.class);
                // The project summary opens in ReminderBrowserActivity and is logged as an
                // analytics event with the village name.
                intent.putExtra("extra_url", Constants.URL.PROJECT_SUMMARY);
                MainActivity.this.startActivity(intent);
                MobclickAgent.onEvent(MainActivity.this, "pro-collect", UserService.getInstance().getVillageName());
            }
        });
    }

    private void bindPushAccount() {
        String account = ZJHPropertyApplication.getInstance().getLoginInfo().account;
        // Binds the login account to the push service; both the success and the failure callback
        // ignore the result.
        PushServiceFactory.getCloudPushService().bindAccount(account, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                // 绑定成功
            }

            @Override
            public void onFailed(String s, String s1) {
                // 绑定失败
            }
        });
    }

    private void initData() {
        LoginJsonBean loginBean = ZJHPropertyApplication.getInstance().getLoginInfo();
        // Without login info, userId stays null, and requestKeysAndOpen then skips the network
        // fetch.
        if (null != loginBean) {
            userId = loginBean.getUserID();
        }

        handler = new MainHandler(this);
        openDoorPresenter = new OpenDoorPresenter(this);
    }

    private void requestKeysAndOpen() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off, the dialog's confirm calls enable() and this call ends; the user
        // must tap or shake again once it is on.
        if (!bluetoothAdapter.isEnabled()) {
            showConfirmDialog(getString(R.string.open_bluetooth),
                    getString(R.string.open_bluetooth_tip),
                    new ISimpleDialogListener() {
                        @Override
                        public void onPositiveClick(int requestCode) {
                            bluetoothAdapter.enable();
                        }

                        @Override
                        public void onNegativeClick(int requestCode) {}
                    });
            return;
        }

        List<BluetoothKeyBean> myKeys = BluetoothKeyService.getInstance().getLocalBluetoothKeys();
        // Cached keys are used first, and the network is asked only when none are stored.
        if (myKeys != null && myKeys.size() > 0) {
            dispatchOpen(false, myKeys);
        } else if (NetworkUtils.isNetworkAvailable(this)) {
            // With no userId nothing is fetched and no dialog is shown. isOpening is set while
            // the keys are fetched, so taps and shakes meanwhile start no second fetch.
            if (userId != null) {
                showSubmitDialog(R.string.in_geting_keys);
                isOpening = true;
                BluetoothKeyService.getInstance().fetchBluetoothKeys(userId, new IBusinessHandle<List<BluetoothKeyBean>>() {
                    @Override
                    public void onSuccess(List<BluetoothKeyBean> bluetoothKeyBeanList) {
                        isOpening = false;
                        // isOpening is cleared before the finishing check, so an activity that
                        // closed during the fetch does not leave the static flag set.
                        if (isFinishing()) return;
                        dismissSubmitDialog();
                        // A null list only dismisses the progress dialog; an empty list shows the
                        // no-keys dialog.
                        if (bluetoothKeyBeanList == null) return;
                        if (bluetoothKeyBeanList.size() > 0) {
                            dispatchOpen(false, bluetoothKeyBeanList);
                        } else {
                            showNoKeysDialog();
                        }
                    }

                    @Override
                    public void onError(Request request, ResponseException e) {
                        isOpening = false;
                        if (isFinishing()) return;
                        dismissSubmitDialog();
                        showNoKeysDialog();
                    }
                });
            }
        } else {
            showNoKeysDialog();
        }
    }

    private void checkNotificationPermission() {
        // When notifications are off, opens the app's notification settings, passing package and
        // uid under both the platform extra names and the app_package / app_uid names. If starting
        // that activity throws, the app details settings page opens instead.
        boolean areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!areNotificationsEnabled) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        }
    }

    private void requestPermissions() {
        // Storage, camera and install-packages permissions are requested together with request
        // code 34, only when hasPermission reports false.
        List<String> list = new ArrayList<>();
        list.add("android.permission.WRITE_EXTERNAL_STORAGE");
        list.add("android.permission.CAMERA");
        list.add("android.permission.REQUEST_INSTALL_PACKAGES");
        String[] permissions = new String[list.size()];
        list.toArray(permissions);
        if (!AndPermission.hasPermission(this, permissions)) {
            Permission permission = AndPermission.with(this);
            permission.permission(permissions);
            permission.requestCode(34);
            permission.send();
        }
    }

    private void checkPendingReward() {
        // After 500 ms, shows the first stored reward reply, if any. Called on each resume and
        // after a confirm click, so replies are shown one after another.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<RewardReplyBean> rewardReplyBeans = RewardReplyService.getInstance().loadBeanList();
                if (rewardReplyBeans != null && rewardReplyBeans.size() > 0) {
                    showRewardDialog(rewardReplyBeans.get(0));
                }
            }
        }, 500);
    }

    private void showRewardDialog(RewardReplyBean replyBean) {
        // A second reward waits while one is showing. The dialog cannot be cancelled by back or by
        // an outside touch, so it must be answered.
        if (rewardDialog != null && rewardDialog.isShowing()) {
            return;
        }
        rewardDialog = new EmployeeRewardConfirmDialog(this, replyBean);
        rewardDialog.setCanceledOnTouchOutside(false);
        rewardDialog.setCancelable(false);
        rewardDialog.show();
    }

    private void dispatchOpen(boolean isKeyScanning, List<BluetoothKeyBean> keys) {
        // With no default village, the progress dialog is dismissed and nothing opens. Type 1
        // starts the SDK agent and type 3 the Bluetooth helper before startOpenDoor. Types 2 and 4
        // show a QR dialog, and any other type only dismisses the dialog.
        LoginJsonBean.Village defaultVillage = UserService.getInstance().getDefaultVillage();
        if (defaultVillage == null) {
            dismissSubmitDialog();
            return;
        }
        int openType = defaultVillage.getDoorcontrol_opentype();
        if (openType == 1 || openType == 3) {
            if (openType == 1) {
                startKeyAgent();
            } else {
                startBluetooth();
            }
            startOpenDoor(keys, openType);
        } else if ((openType == 2 || openType == 4) && !isKeyScanning) {
            showQrScanDialog(keys, openType);
        } else {
            dismissSubmitDialog();
        }
    }

    private void checkAppUpdate() {
        UpdateService.getInstance().fetchUpdate(new IBusinessHandle<UpdateJsonBean>() {
            @Override
            public void onSuccess(UpdateJsonBean updateJsonBean) {
                // A response arriving after the activity is finishing, or a null bean, is dropped
                // before any dialog is shown.
                if (isFinishing()) return;
                if (updateJsonBean == null) return;
                ZJHPropertyApplication.getInstance().handleUpdate(updateJsonBean);
                if (updateJsonBean.upgrade != UpdateJsonBean.VERSION_NEWEST) {
                    long savedVersion = SPUtils.getInstance().getLong("upgrade", 0L);
                    // An older version gets the forced update dialog. Otherwise the optional
                    // dialog shows unless the version code stored under upgrade equals this
                    // update's version code; a stored 0 always allows it.
                    if (updateJsonBean.getUpgrade() == UpdateJsonBean.VERSION_OLDER) {
                        ForceUpdateDialogFragment.show(MainActivity.this, updateJsonBean);
                    } else if (savedVersion == 0 || savedVersion != updateJsonBean.getVersionCode().longValue()) {
                        CustomUpdateDialogFragment.show(MainActivity.this, updateJsonBean);
                    }
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {}
        });
    }

    private void registerImListeners() {
        // Contact and connection listeners are removed again in onDestroy; the event listener is
        // added in onResume and removed in onPause.
        EMContactManager.getInstance().setContactListener(contactListener);
        EMChatManager.getInstance().addConnectionListener(connectListener);
        EMChat.getInstance().setAppInited();
    }

    public class MyConnectListener implements EMConnectionListener {
        @Override
        public void onConnected() {
            LogUtils.logModule("im", "MyConnectListener", "EaseMob connected, ip=");
            // Contacts are synced again on every connect.
            contactService.syncContacts();
        }

        @Override
        public void onDisconnected(final int error) {
            LogUtils.logModule("im", "MyConnectListener", "EaseMob disconnected, ip=");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // -1023 only shows the account_removed toast. -1014 shows remote_login and
                    // logs out of chat; other codes do nothing.
                    if (error == -1023) {
                        ToastUtils.showToastOn(R.string.account_removed, uiHandler);
                    } else if (error == -1014) {
                        ToastUtils.showToastOn(R.string.remote_login, uiHandler);
                        ContactService.getInstance().logoutEasemob(MainActivity.this);
                    }
                }
            });
        }
    }

    private void resetScanResults() {
        // A fresh map is made on each resume but not during a scan, so a running search keeps its
        // results when the user leaves and returns.
        if (keyScanning) return;
        this.scanResults = new HashMap<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EMContactManager.getInstance().removeContactListener();
        EMChatManager.getInstance().removeConnectionListener(connectListener);

        // IM listeners are removed and queued uiHandler and handler tasks dropped before the
        // Bluetooth helper is released.
        stopKeyAgent();
        UpdateService.getInstance().checkUpdate();
        uiHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);

        stopBluetooth();
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // New, offline and conversation-change events each refresh the unread count on the UI
        // thread; a new message also goes to the notifier first, and a null message is dropped.
        // Command messages go to handleCmdMessage on the UI thread, and other events are ignored.
        Runnable uiTask;
        switch (event.getEvent()) {
            case EventNewMessage: {
                final EMMessage message = (EMMessage) event.getData();
                if (message != null) {
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                    uiTask = new Runnable() {
                        @Override
                        public void run() {
                            updateUnreadCount();
                        }
                    };
                } else {
                    return;
                }
                break;
            }

            case EventOfflineMessage:
                uiTask = new Runnable() {
                    @Override
                    public void run() {
                        updateUnreadCount();
                    }
                };
                break;

            case EventConversationListChanged:
                uiTask = new Runnable() {
                    @Override
                    public void run() {
                        updateUnreadCount();
                    }
                };
                break;

            case EventNewCMDMessage: {
                final EMMessage cmdMsg = (EMMessage) event.getData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleCmdMessage(cmdMsg);
                    }
                });
                return;
            }

            default:
                return;
        }

        runOnUiThread(uiTask);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug(TAG, LogUtils.getCallerInfo());
        // setIntent makes later getIntent calls return this intent. intent_action 68 only
        // refreshes worksheet observers.
        setIntent(intent);
        if (intent == null) {
            return;
        }
        int flag = intent.getIntExtra("intent_action", 0);
        switch (flag) {
            case 68:
                WorksheetDao.getInstance().notifyChange();
                break;

            default:
                break;
        }
    }

    /**
     * 处理透传消息（如员工奖励推送）
     */
    private void handleCmdMessage(EMMessage cmdMsg) {
        CmdMessageBody body = (CmdMessageBody) cmdMsg.getBody();
        String action = body.action;
        LogUtils.debug(TAG, String.format("透传消息：action:%s,message:%s", action, cmdMsg.toString()));
        // Only employee_reward actions are handled. Parsing or dialog errors are caught and logged
        // so one bad message does not end the event callback.
        if ("employee_reward".equals(action)) {
            try {
                handleRewardMessage(cmdMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering stops shake detection while the screen is hidden. The flag lets onResume
        // register again.
        sensorManager.unregisterListener(this);
        sensorRegistered = false;
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the sensor is registered, so a shake right after resume has a map ready for
        // scan results.
        resetScanResults();
        if (sensorManager != null && !sensorRegistered) {
            // registerListener returns false when no accelerometer is available; the flag then
            // stays false and the next resume tries again.
            sensorRegistered = sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        }
        EMChatManager.getInstance().registerEventListener(this);
        if (EMChat.getInstance().isLoggedIn()) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateUnreadCount();
                }
            }, 500);
        }
        checkPendingReward();
        // 服务tab每次重新进入后重新加载url
        if (currentTab == 2 && webFragment != null) {
            // The same query building as in the village picker, so the service page reloads for
            // the current village on each return.
            String url = Constants.URL.OPERATION_INDEX;
            if (url.contains("?")) {
                url += "&fromPhone=android";
            } else {
                url += "?fromPhone=android";
            }
            if (!url.contains("village_id")) {
                url += "&village_id=" + UserService.getInstance().getVillageId();
            }
            if (!url.contains("userId")) {
                url += "&userId=" + ZJHPropertyApplication.getInstance().getLoginUserId();
            }
            if (!url.contains("company_id")) {
                url += "&company_id=" + ZJHPropertyApplication.getInstance().getLoginInfo().getCompany_id();
            }
            webFragment.loadUrl(url);
        }
    }

    private boolean sensorRegistered = false;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings closer than 70 ms to the last used one are dropped, and the time base only
        // moves forward on a used reading.
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastSensorTime;

        if (timeInterval < 70) return;

        lastSensorTime = currentUpdateTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;

        // The change in the reading is divided by the elapsed time and scaled by 10000. Example:
        // deltas (3,4,0) give 5, over 100 ms that is 500, below 3500. A change of 25 over 70 ms
        // gives about 3571 and starts an open.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
        double speedValue = speed / timeInterval;
        speedValue *= 10000;

        int type = event.sensor.getType();
        // Only accelerometer events count, and a shake during an open is ignored; vibration comes
        // before the key lookup.
        if (speedValue >= 3500 && type == Sensor.TYPE_ACCELEROMETER && !isOpening) {
            vibrateAlert();
            requestKeysAndOpen();
        }
    }

    private void initSensorAndVibrator() {
        // Both services are fetched once here; onResume checks sensorManager for null before
        // registering.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void onOpenSuccess(String doorName) {
        // All three retry counters are cleared. The door is recorded with status 1 and code 0, and
        // a null name becomes empty, so the toast shows only the success text.
        if (doorName == null) doorName = "";
        retryTimes = 0;
        openRetryCount = 0;
        searchRetryCount = 0;
        dismissSubmitDialog();
        ToastUtils.showToastOn(doorName + "开门成功", Toast.LENGTH_SHORT, handler);
        playOpenSound();
        openDoorPresenter.recordOpenDoor(doorName, 1, 0);
    }

    protected void playOpenSound() {
        openDoorPresenter.playOpenSound();
    }

    private void sendUnreadCountBroadcast(int unreadCount) {
        // The unread count goes out in a broadcast with the action
        // action_update_userinfo_msg_count and the extra update_coming_msg_count.
        Intent intent = new Intent("action_update_userinfo_msg_count");
        intent.putExtra("update_coming_msg_count", unreadCount);
        sendBroadcast(intent);
    }

    private void initVillage() {
        LoginJsonBean loginBean = ZJHPropertyApplication.getInstance().getLoginInfo();
        villages = loginBean.getVillage();
        // One village: it becomes the default and the picker arrow is hidden. Several:
        // UserService's default is used and tapping the title opens the picker. None: the title
        // shows the app name.
        if (villages != null && villages.size() > 0) {
            LoginJsonBean.Village defaultVillage;
            if (villages.size() == 1) {
                defaultVillage = loginBean.getVillage().get(0);
                titleLeftImage.setVisibility(View.GONE);
            } else {
                defaultVillage = UserService.getInstance().getDefaultVillage();
                villageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showVillageDialog();
                    }
                });
                titleLeftImage.setVisibility(View.VISIBLE);
            }
            mCurrentVillageID = defaultVillage.getVillageID();
            currentVillageName = defaultVillage.getVillageName();
            titleLeftText.setText(currentVillageName);
        } else {
            titleLeftText.setText(R.string.test_app_name);
            titleLeftImage.setVisibility(View.GONE);
        }
    }

    /**
     * Static, holding only a WeakReference, so queued messages do not keep a destroyed activity
     * reachable; a collected activity makes each message a no-op.
     */
    private static final class MainHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        private MainHandler(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity mainActivity = activityRef.get();
            if (mainActivity == null) return;
            switch (msg.what) {
                // 68 connects with the matched key, and 69 starts another search; other codes are
                // ignored.
                case 68:
                    mainActivity.openWithKey(MainActivity.currentKey);
                    break;

                case 69:
                    mainActivity.retrySearch();
                    break;
            }
        }
    }

    /**
     * Keeps the local contact and invite stores in step with IM contact events.
     */
    public class MyContactListener implements EMContactListener {
        @Override
        public void onContactAdded(List<String> contactList) {
            LogUtils.logModule("EMlog", "EMlog", "onContactAdded:" + CommonUtils.listToString(contactList));
            // A null list gives an empty id list, which is still passed to fetchUsers. Fetched
            // users are saved, and fetch errors are ignored.
            List<Long> userIds = new ArrayList<>();
            if (null != contactList) {
                for (String contactIdStr : contactList) {
                    userIds.add(CommonUtils.toLong(contactIdStr));
                }
            }
            contactService.fetchUsers(userIds, null, new IBusinessHandle<List<User>>() {
                @Override
                public void onSuccess(List<User> users) {
                    if (users != null) {
                        contactService.saveUsers(users);
                    }
                }

                @Override
                public void onError(Request request, ResponseException e) {}
            });
        }

        @Override
        public void onContactDeleted(List<String> contactList) {
            LogUtils.logModule("EMLog", "EMLog", "onContactDeleted:" + CommonUtils.listToString(contactList));
            List<Long> userIds = new ArrayList<>();
            for (String contactIdStr : contactList) {
                userIds.add(CommonUtils.toLong(contactIdStr));
            }
            // Deleted contacts lose both their user records and their invite messages.
            contactService.deleteUsers(userIds);
            inviteMsgService.deleteInviteMessages(userIds);
        }

        @Override
        public void onContactInvited(String username, String reson) {
            LogUtils.logModule("EMLog", "EMLog", "onContactInvited:" + username);
            // Stores the invite with its reason, plays the notifier tone and sets new_friend_msg
            // so another screen can show the new request.
            inviteMsgService.addInviteFromUser(username, reson);
            HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(null);
            SPUtils.getInstance().putBoolean("new_friend_msg", true);
        }

        @Override
        public void onContactAgreed(String username) {
            LogUtils.logModule("EMLog", "EMLog", "onContactAgreed:" + username);
            // An agreement updates the stored invite to AGREED only if one exists for that id; the
            // tone plays either way.
            InviteMessage oldMsg = inviteMsgService.getInviteMessage(CommonUtils.toLong(username));
            if (oldMsg != null) {
                oldMsg.status = InviteMessage.InviteMesageStatus.AGREED;
                inviteMsgService.saveInviteMessage(oldMsg);
            }
            HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(null);
        }

        @Override
        public void onContactRefused(String username) {
            LogUtils.logModule("EMLog", "EMLog", "onContactRefused:" + username);
        }
    }

    /**
     * Empty and without a super call, so no view or fragment state is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
