/*
 * Shows the current village's door keys in a list and runs one open attempt per tap. onCreate
 * needs a logged-in user. It builds the list, loads keys from the server or the local DAO, and
 * prepares either the MiaodouKeyAgent SDK or a BluetoothUtils session according to the village's
 * door-control open type. A tap goes through openDoor to a QR dialog, to a direct SDK open guarded
 * by MainActivity.isOpening, or to a Bluetooth open posted through MainHandler. The callbacks
 * close the dialog, toast the outcome and pass success or failure to OpenDoorPresenter for the
 * sound and the open record; the static currentKey carries the key being opened between these
 * steps.
 */
package com.torvavel.cdservice.ui.activity.opendoors;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanbebex.ble.BluetoothBack;
import cn.lanbebex.ble.BluetoothUtils;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.dao.BluetoothKeyDao;
import com.torvavel.cdservice.entity.bridge.BluetoothKeyBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.BluetoothKeyService;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.module.manager.OpenDoorManager;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.views.dialog.ScanQrCodeDialog;
import com.torvavel.cdservice.ui.views.dialog.TianDingScanQrCodeDialog;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Lists the user's door keys for the current village and opens the selected door, either by QR
 * dialog, by MiaodouKeyAgent or by BluetoothUtils depending on device type. SDK results come back
 * through the MDActionListener and BluetoothBack callbacks below.
 */
public class OpenDoorsActivity extends BaseActivity implements MDActionListener, BluetoothBack{

    /**
     * Keeps initBluetooth from starting a second session; only releaseBluetooth resets it.
     */
    private boolean bluetoothInitialized = false;
    private BluetoothUtils bluetoothUtils;
    private LoginJsonBean.Village village;
    private MainHandler handler;
    /**
     * Static, so the message handled by MainHandler and the Bluetooth callbacks can reach the key
     * being opened; it is cleared once a result has been recorded.
     */
    private static BluetoothKeyBean currentKey;
    /**
     * MyKeysAdapter reads this field directly, so every reassignment is followed by
     * notifyDataSetChanged.
     */
    private List<BluetoothKeyBean> keys;
    private MyKeysAdapter adapter;
    private ListView listView;
    private Long userId;
    private long openStartTime;
    private OpenDoorPresenter presenter;

    @Override
    protected int getContentRes() {
        return R.layout.activity_open_doors;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithLeftIcon(R.drawable.title_go_back, R.string.my_key, R.drawable.ic_refresh_nor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.title_tv_back:
                        finish();
                        break;
                    case R.id.title_tv_right:
                        refreshKeys();
                        break;
                }
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 refreshes the keys; the Bluetooth-enable request started from the
        // list uses code 2, so it does not trigger a refresh here.
        if(requestCode == 1 && resultCode == RESULT_OK){
            refreshKeys();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取登录信息
        LoginJsonBean loginBean = ZJHPropertyApplication.getInstance().getLoginInfo();
        //未保存到登录信息
        if (loginBean == null || loginBean.getUserID() == null) {
            return;
        }

        userId = loginBean.getUserID();

        // The order matters: initData sets the adapter on the list that initView found,
        // refreshKeys notifies that adapter, and initDoorControl loads the village that openDoor
        // checks.
        initView();
        initData();
        refreshKeys();
        initDoorControl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         // Stops the Bluetooth session; the handler is then emptied so that neither the 10 s
         // isOpening timer nor a queued open runs after the screen is gone.
         releaseBluetooth();

        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void openDoor(BluetoothKeyBean keyBean) {
        // Device types 2 and 4 open QR dialogs and need no village. Types 3 and 1 open only when
        // the village's open type matches: type 3 with open type 3 goes over Bluetooth, while type
        // 1 with open type 3 falls through to the final toast.
        int deviceType = keyBean.getDevice_type();

        if (deviceType == 2) {
            List<BluetoothKeyBean> list = new ArrayList<>();
            list.add(keyBean);
            ScanQrCodeDialog scanQrCodeDialog = new ScanQrCodeDialog(this, list);
            scanQrCodeDialog.show();
        } else if (deviceType == 4) {
            List<BluetoothKeyBean> list = new ArrayList<>();
            list.add(keyBean);
            TianDingScanQrCodeDialog scanQrCodeDialog = new TianDingScanQrCodeDialog(this, list);
            scanQrCodeDialog.show();
        } else if (village == null) {
            return;
        } else if(deviceType == 3 && village.getDoorcontrol_opentype() == 3) {
            // The message carries no data, so the key is passed through the static field that
            // MainHandler reads for message 68.
            OpenDoorsActivity.currentKey = keyBean;
            mProgressUtils.show(R.string.opening_wait);
            mProgressUtils.setCancelable(false);
            handler.sendEmptyMessage(68);
        }
        else if (deviceType == 1 && village.getDoorcontrol_opentype() == 1) {
            openMiaodouDoor(keyBean);
        } else {
            ToastUtils.showToast(R.string.no_available_devices);
            dismissSubmitDialog();
        }
    }

    private void openBluetoothDoor(BluetoothKeyBean keyBean) {
        // Null until initBluetooth has run on API 17 or later, and null again after
        // releaseBluetooth.
        if(bluetoothUtils == null) {
            return;
        }

        OpenDoorsActivity.currentKey = keyBean;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Online keys additionally pass the key's BLE MAC, formatted with colons by
            // OpenDoorManager.
            if (keyBean.getOnline_flag() == 0) {
                // Flag 0 uses connect and passes 5000 and 6000, where connectWithMac passes 5000
                // and -60 beside the formatted MAC.
                bluetoothUtils.connect(this, keyBean.getKey_id(), keyBean.getBlueToothPassword(),
                        keyBean.getMacCodeBLE(), 5*1000, 6*1000, keyBean.getOnline_flag());
            } else {
                String formattedMac = OpenDoorManager.getInstance().formatMacAddress(keyBean.getMacCodeBLE());
                bluetoothUtils.connectWithMac(this, keyBean.getKey_id(), keyBean.getBlueToothPassword(),
                        keyBean.getMacCodeBLE(), 5* 1000, -60, formattedMac, keyBean.getOnline_flag());
            }
        } else {
            // Below API 17 the submit dialog is closed and the user is told the device is not
            // supported.
            dismissSubmitDialog();
            ToastUtils.showToast(R.string.your_device_not_suport);
        }
    }

    private void initData() {
        // The handler, adapter and presenter are created here, before any key can be tapped.
        handler = new MainHandler(this);
        adapter = new MyKeysAdapter();
        listView.setAdapter(adapter);
        presenter = new OpenDoorPresenter(this);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.view_simple_list);
        // The empty view replaces the list while the adapter reports zero keys, which includes the
        // time before the first load.
        listView.setEmptyView(findViewById(R.id.listview_empty));
    }

    private void initDoorControl() {
        // The village is read once here and kept for openDoor; a null village skips all SDK setup
        // and blocks every open except the QR types.
        village = UserService.getInstance().getDefaultVillage();

        if (village == null) {
            return;
        }

        if (village.getDoorcontrol_opentype() == 1 ) {
            initMiaodouKey();
        } else if (village.getDoorcontrol_opentype() == 3) {
            initBluetooth();
        } else {
            LogUtils.d("OpenDoorsActivity", "qr_code_open");
        }
    }

    @Override
    public void onActionResult(int action, int errCode) {
        // Only logged; the open outcome is handled in onKeyResult and onKeyEvent.
        LogUtils.d("OpenDoorsActivity", LogUtils.getCallerInfo() + " errCode : " + errCode);
    }

    @Override
    public void onKeyResult(int action, int errCode, MDVirtualKey key) {
        LogUtils.d("OpenDoorsActivity", LogUtils.getCallerInfo() + " errCode : " + errCode + " MDVirtualKey = " + key);
        // Any key result ends the open: the flag is cleared, the dialog is closed and the code is
        // mapped to a message. For example, -3002 shows keys_invalid and an unlisted code shows
        // open_fail_retry.
        MainActivity.isOpening = false;
        dismissSubmitDialog();
        int tips;
        switch (errCode) {
            case -2009:
                tips = R.string.no_available_devices;
                break;
            case -3002:
                tips = R.string.keys_invalid;
                break;
            case -3005:
                tips = R.string.no_available_keys;
                break;
            default:
                tips = R.string.open_fail_retry;
                break;
        }

        ToastUtils.showToast(tips);
        // The raw SDK code is recorded unchanged.
        presenter.recordOpenDoor(key.keyName, 2, errCode);
    }

    @Override
    public void onKeyEvent(int action, MDVirtualKey key) {
        LogUtils.d("miaodou_opendoor" , "opendoor spend: " + (System.currentTimeMillis() - openStartTime));

        LogUtils.d("OpenDoorsActivity", LogUtils.getCallerInfo() + " action = " + action + " key id = " + key.keyId);

        MainActivity.isOpening = false;
        // Only action 1008 counts as a success; any other action just clears the flag and closes
        // the dialog.
        if (action == 1008) {
            onOpenSuccess(key.keyName);
        }

        dismissSubmitDialog();
    }

    @Override
    public void onKeyAdded(MDVirtualKey key) {
        LogUtils.d("OpenDoorsActivity", LogUtils.getCallerInfo());
    }

    @Override
    public void onData(String s) {
        LogUtils.i("OpenDoorsActivity", "onStopSearch=" + s);
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onError(String s, int i) {
        LogUtils.i("OpenDoorsActivity", "onError: " + s + "  errCode: " + i);
        int code;

        // Codes are mapped for the record: 130 to -2009, 132 to -2011 and any other failure to
        // -2020, whatever the position of the default label. Code 134 is handled as a success and
        // returns early, without the failure toast.
        switch (i) {
            case 130: //没找到可用设备
                code = -2009;
                break;
            default:
                code = -2020;
                break;
            case 132:
                code = -2011;
                break;
            case 134: //开门成功
                dismissSubmitDialog();
                MainActivity.isOpening = false;
                if (currentKey != null) {
                    onOpenSuccess(currentKey.getKey_name());
                }
                // Cleared so that later callbacks for this attempt find no key and record nothing
                // more.
                currentKey = null;
                return;
        }

        MainActivity.isOpening = false;
        dismissSubmitDialog();
        ToastUtils.showToast(R.string.open_fail_retry);

        if(currentKey != null) {
            presenter.recordOpenDoor(currentKey.getKey_name(), 2, code);
            currentKey = null;
        }
    }

    @Override
    public void onDeviceFound(String s, int i, String s1) {
        LogUtils.i("OpenDoorsActivity", "onSearchOneDevice=" + s);
    }

    @Override
    public void onResult(String s, int i) {
        LogUtils.i("OpenDoorsActivity", "onOpenSU: " + s +  "  errCode: " + i);
        // Only 134 is treated as a success here; the dialog is closed for any code.
        if(i == 134) {
            MainActivity.isOpening = false;
            if (currentKey != null) {
                onOpenSuccess(currentKey.getKey_name());
            }
            currentKey = null;
        }

        dismissSubmitDialog();
    }

    @Override
    public void onSuccess() {
        LogUtils.d("OpenDoorsActivity", LogUtils.getCallerInfo());
    }

    @Override
    public void onStatus(String s) {
        LogUtils.i("OpenDoorsActivity", "onStartSearch=" + s);
    }

    private void openMiaodouDoor(final BluetoothKeyBean  keyBean) {
        // The flag in MainActivity blocks overlapping opens. It is cleared by the SDK callbacks or
        // an expired key, or at the latest by the 10 s timer.
        if (MainActivity.isOpening == false) {
            mProgressUtils.show(R.string.opening_wait);
            mProgressUtils.setCancelable(false);
            MainActivity.isOpening = true;
            // 10秒后解除开门中状态
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    MainActivity.isOpening = false;
                }
            }, 10000);
            // key_validity is in seconds and is compared in milliseconds, and a null or 0 validity
            // counts as expired. For example, 100 becomes 100000 ms, long before the current time.
            if ((keyBean.getKey_validity() == null ? 0 : keyBean.getKey_validity()) * 1000L < System.currentTimeMillis()){
                ToastUtils.showToast("钥匙已过期，请重新申请");
                // The 10 s timer stays queued, but it only sets the flag to false again.
                MainActivity.isOpening = false;
                dismissSubmitDialog();
                return;
            }
            // Copied to finals for the posted runnable, which runs on a later turn of the main
            // loop.
            final String keyName = keyBean.getKey_name();
            final String keyId = keyBean.getKey_id();
            // The listener is registered just before the open call. The start time feeds the
            // duration logged in onKeyEvent(int, MDVirtualKey).
            handler.post(new Runnable() {

                @Override
                public void run() {
                    openStartTime = System.currentTimeMillis();
                    MiaodouKeyAgent.setActionListener(OpenDoorsActivity.this);
                    MiaodouKeyAgent.openDoorByRaw(OpenDoorsActivity.this, String.valueOf(userId), keyName, "", keyId);
                }
            });

        } else {
            // A second tap during an open only shows a wait message.
            ToastUtils.showToast(R.string.opening_please_wait);
        }
    }

    private void onOpenSuccess(String keyName) {
        // A null name becomes empty so that the toast never reads "null".
        if(keyName == null) {
            keyName = "";
        }
        presenter.playOpenSound();
        ToastUtils.showToastWithDuration(keyName + "开门成功", Toast.LENGTH_LONG);
        // The presenter stores code 0 as "0000".
        presenter.recordOpenDoor(keyName, 1, 0);
    }


    private void initBluetooth() {
        if(bluetoothInitialized) {
            return;
        }

        // Below API 17 no session starts and bluetoothUtils stays null, which makes
        // openBluetoothDoor return early.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bluetoothUtils = new BluetoothUtils();
            bluetoothUtils.start(this, this);
            bluetoothInitialized = true;
            LogUtils.i("OpenDoorsActivity", "initLianDong");
        }
    }

    private void initMiaodouKey() {
        // While MainActivity.pendingOpen is set, the SDK is neither initialized nor registered
        // here.
        if(MainActivity.pendingOpen) {
            return;
        }

        MiaodouKeyAgent.init(this);
        MiaodouKeyAgent.registerBluetooth(this);
    }


    private void refreshKeys() {
        // Offline, the list is loaded straight from the local DAO, without the loading dialog.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast("刷新成功");
            keys = BluetoothKeyDao.getInstance().queryCurrentVillage();
            adapter.notifyDataSetChanged();
            return;
        }

        showLoadingDialog();
        BluetoothKeyService.getInstance().fetchBluetoothKeys(userId, new IBusinessHandle<List<BluetoothKeyBean>>() {
            @Override
            public void onSuccess(List<BluetoothKeyBean> bluetoothKeyBeans) {
                // The callback can arrive after the screen has started closing; in that case
                // nothing is touched.
                if (isFinishing()) {
                    return;
                }

                dismissLoadingDialog();
                ToastUtils.showToast("刷新成功");
                // A null result keeps the current list; otherwise the list is re-read from the DAO
                // instead of being taken from the returned list.
                if (bluetoothKeyBeans == null) {
                    return;
                }
                keys = BluetoothKeyDao.getInstance().queryCurrentVillage();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
                // A failed fetch still shows the locally stored keys.
                keys = BluetoothKeyDao.getInstance().queryCurrentVillage();
                adapter.notifyDataSetChanged();
                ToastUtils.showToast("刷新成功");
            }
        });

    }

    private void releaseBluetooth() {
        if(bluetoothUtils != null) {
            // Resetting the flag lets initBluetooth start a new session later.
            bluetoothUtils.stop(this);
            bluetoothUtils = null;
            bluetoothInitialized = false;
            LogUtils.i("OpenDoorsActivity", "releaseLianDong");
        }
    }

    private class MyKeysAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows its empty view before the first load.
            return null == keys ? 0 : keys.size();
        }

        @Override
        public Object getItem(int position) {
            return null == keys ? null : keys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a new row caches its views in a ViewHolder tag, and a reused row
            // takes them back from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(OpenDoorsActivity.this).inflate(R.layout.open_doors_listitem, null,
                        false);
                holder.nameView = (TextView) view.findViewById(R.id.tv_doors);
                holder.expiryView = (TextView) view.findViewById(R.id.tv_expiry_date);
                holder.openButton = (TextView) view.findViewById(R.id.tv_open_door);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final BluetoothKeyBean key = keys.get(position);
            holder.key = key;
            if (key != null) {
                holder.nameView.setText(key.getKey_name());
                long key_validity = key.getKey_validity() == null ? 0 : key.getKey_validity();
                holder.expiryView.setText(key_validity <= 0 ? "" : TimeUtils.formatTime((key.getKey_validity() == null ? 0 : key.getKey_validity()) * 1000,
                        "yyyy-MM-dd HH:mm"));
                // The listener is set on every bind because a recycled row may have shown another
                // key.
                holder.openButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 获取蓝牙
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        // 检查蓝牙有木有被打开
                        if (null != bluetoothAdapter) {
                            // With Bluetooth off, the tap only asks the system to enable it, with
                            // request code 2, and the door is not opened; with no adapter at all,
                            // the tap does nothing.
                            if (bluetoothAdapter.isEnabled()) {
                                openDoor(key);
                            } else {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, 2);
                            }
                        }
                    }
                });
            }

            return view;
        }
    }

    /**
     * Views of one list row, cached as the row's tag.
     */
    public class ViewHolder {
        TextView nameView;
        TextView expiryView;
        TextView openButton;
        BluetoothKeyBean key;
    }

    /**
     * Holds the activity weakly so that queued messages do not keep a finished activity alive; a
     * message that arrives after the activity has been collected is dropped.
     */
    private static final class MainHandler extends Handler {

        private WeakReference<OpenDoorsActivity> activityRef;

        private MainHandler(OpenDoorsActivity activity) {
            activityRef = new WeakReference<OpenDoorsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OpenDoorsActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }

            switch (msg.what) {

                case 68:
                    // Message 68 opens the key that openDoor stored in the static currentKey.
                    activity.openBluetoothDoor(currentKey);
                    break;
                default:
                    break;
            }

        }
    }
}
