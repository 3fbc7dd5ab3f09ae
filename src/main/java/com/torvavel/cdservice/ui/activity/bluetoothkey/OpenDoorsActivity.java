/*
 * Lists the signed-in user's Bluetooth door keys and opens a door with the chosen key through
 * MiaodouKeyAgent. onCreate finds the list view, then initData sets up the SDK when
 * MainActivity.pendingOpen is set, attaches the adapter and loads keys. Keys come from the server,
 * or from local storage when offline or when the request fails. Tapping a row checks Bluetooth and
 * calls openDoor, which sets the shared static MainActivity.isOpening flag; the SDK callbacks
 * onKeyResult and onKeyEvent clear it, so only one open runs at a time.
 */
package com.torvavel.cdservice.ui.activity.bluetoothkey;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.BluetoothKeyBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.BluetoothKeyService;
import com.torvavel.cdservice.module.manager.OpenDoorManager;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class OpenDoorsActivity extends BaseActivity implements MDActionListener {

    private ListView keysListView;
    private MyKeysAdapter keysAdapter = new MyKeysAdapter();
    /**
     * Shared backing list: both loaders replace its contents in place and the adapter reads it
     * directly, so it must be refilled with clear/addAll rather than reassigned.
     */
    private List<BluetoothKeyBean> keys = new ArrayList<BluetoothKeyBean>();


    private void openDoor(BluetoothKeyBean keyBean) {

        // Ignores taps while any open attempt is in flight, including one started from
        // MainActivity, since the flag is static and shared.
        if (MainActivity.isOpening) {
            return;
        }
        if (keyBean == null) {
            return;
        }
        // Key validity is scaled by 1000 before comparing with epoch milliseconds, so it is
        // treated as seconds; e.g. validity 100 becomes 100000 ms, expired once the clock passes
        // that.
        if (keyBean.getKey_validity() * 1000 < System.currentTimeMillis()) {
            ToastUtils.showToast("钥匙已过期，请重新申请");
            return;
        }
        // The listener must be registered before the open call so the SDK's result reaches
        // onKeyResult/onKeyEvent here, which reset the flag and dismiss the dialog.
        MiaodouKeyAgent.setActionListener(this);
        MainActivity.isOpening = true;
        showSubmitDialog(R.string.opening_wait);
        MiaodouKeyAgent.openDoorByRaw(OpenDoorsActivity.this, String.valueOf(ZJHPropertyApplication.getInstance().getLoginUserId()), keyBean.getKey_name(), "", keyBean.getKey_id());
    }


    /**
     * Prefers the server list; when the device is offline it uses the local copy instead. When
     * online but login info or user id is null, neither source is loaded and the list keeps its
     * current contents.
     */
    private void loadKeys() {

        if (NetworkUtils.isNetworkAvailable(OpenDoorsActivity.this)) {
            LoginJsonBean loginInfo = ZJHPropertyApplication.getInstance().getLoginInfo();
            if (loginInfo != null) {
                Long u_id = loginInfo.getUserID();
                if (u_id != null) {

                    showLoadingDialog();
                    BluetoothKeyService.getInstance().fetchBluetoothKeys(u_id, new IBusinessHandle<List<BluetoothKeyBean>>() {
                        @Override
                        public void onSuccess(List<BluetoothKeyBean> bluetoothKeyBeans) {

                            // A response arriving after the activity began finishing is dropped,
                            // leaving the loading dialog and list untouched.
                            if (isFinishing()) {
                                return;
                            }
                            dismissLoadingDialog();
                            // A null body only dismisses the dialog; the current list stays as it
                            // was.
                            if (bluetoothKeyBeans == null) {
                                return;
                            }
                            OpenDoorsActivity.this.keys.clear();
                            OpenDoorsActivity.this.keys.addAll(bluetoothKeyBeans);
                            keysAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Request request, ResponseException e) {

                            dismissLoadingDialog();
                            // A failed request falls back to the locally stored keys.
                            loadLocalKeys();
                        }
                    });
                }
            }
        } else {
            loadLocalKeys();
        }
    }

    /**
     * A null local list leaves the displayed keys unchanged; an empty one clears them.
     */
    private void loadLocalKeys() {

        List<BluetoothKeyBean> keys = BluetoothKeyService.getInstance().getLocalBluetoothKeys();
        if (keys != null) {
            this.keys.clear();
            this.keys.addAll(keys);
            keysAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {

        // SDK init and Bluetooth registration happen only when MainActivity.pendingOpen is set.
        if (MainActivity.pendingOpen) {
            MiaodouKeyAgent.init(OpenDoorsActivity.this);
            MiaodouKeyAgent.registerBluetooth(OpenDoorsActivity.this);
        }
        keysListView.setAdapter(keysAdapter);
        loadKeys();
    }

    private void initView() {

        // The empty view shows whenever the adapter reports zero keys.
        keysListView = (ListView) findViewById(R.id.view_simple_list);
        keysListView.setEmptyView(findViewById(R.id.listview_empty));
    }

    public class ViewHolder {
        // 门名称
        TextView doorNameView;
        // 到期日期
        TextView expiryDateView;
        // 开门
        TextView openDoorView;

        BluetoothKeyBean keyBean;
    }

    public class MyKeysAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return keys.size();
        }

        @Override
        public Object getItem(int position) {

            return keys.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Row ids are just positions, so they change whenever the list is reloaded.
            return position;
        }


        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            View view;
            // Inflates and caches the three views once per row view; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(OpenDoorsActivity.this).inflate(R.layout.open_doors_listitem, null, false);
                viewHolder.doorNameView = (TextView) view.findViewById(R.id.tv_doors);
                viewHolder.expiryDateView = (TextView) view.findViewById(R.id.tv_expiry_date);
                viewHolder.openDoorView = (TextView) view.findViewById(R.id.tv_open_door);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            final BluetoothKeyBean keyBean = keys.get(position);
            viewHolder.keyBean = keyBean;

            if (keyBean != null) {
                viewHolder.doorNameView.setText(keyBean.getKey_name());
                // Same seconds-to-milliseconds scaling as the expiry check in openDoor, formatted
                // as year-month-day hours:minutes.
                viewHolder.expiryDateView.setText(TimeUtils.formatTime(keyBean.getKey_validity() * 1000, "yyyy-MM-dd HH:mm"));
                viewHolder.openDoorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Devices without a Bluetooth adapter do nothing on tap; a disabled
                        // adapter triggers the system enable prompt with request code 2 instead of
                        // opening.
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (mBluetoothAdapter != null) {
                            if (mBluetoothAdapter.isEnabled()) {
                                if (keyBean != null) {
                                    openDoor(keyBean);
                                }
                            } else {
                                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(intent, 2);
                            }
                        }
                    }
                });
            }
            return view;
        }
    }

    @Override
    public void onActionResult(int i, int i1) {

    }

    @Override
    public void onKeyResult(int p1, int retCode, MDVirtualKey p3) {

        // Every key result ends the attempt: flag cleared and dialog closed before the message is
        // chosen.
        MainActivity.isOpening = false;
        dismissSubmitDialog();
        // Codes -2009, -3002 and -3005 each show their own string resource; any other code shows
        // the retry message.
        switch (retCode) {
            case -2009:
                ToastUtils.showToast(R.string.no_available_devices);
                break;
            case -3002:
                ToastUtils.showToast(R.string.keys_invalid);
                break;
            case -3005:
                ToastUtils.showToast(R.string.no_available_keys);
                break;
            default:
                ToastUtils.showToast(R.string.open_fail_retry);
                break;
        }
    }

    @Override
    public void onKeyEvent(int p1, MDVirtualKey key) {

        // The flag is cleared on any key event, but the dialog, sound and record happen only for
        // event 1008.
        MainActivity.isOpening = false;
        // 1008: door opened
        if (p1 == 1008) {
            dismissSubmitDialog();
            OpenDoorManager.playOpenSound(OpenDoorsActivity.this);
            // With a null key the sound still plays, but the success toast and the open record are
            // skipped.
            if (key == null) {
                return;
            }
            ToastUtils.showToastFor("开门成功", Toast.LENGTH_LONG);
            OpenDoorManager.recordOpenDoor(key);
        }
    }

    @Override
    public void onKeyAdded(MDVirtualKey p1) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }
    @Override
    protected int getContentRes() {

        return R.layout.activity_open_doors;
    }

    @Override
    protected void initTitle() {

        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.my_keys);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1 with RESULT_OK reloads the keys; other results are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadKeys();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Views must be bound before initData, which sets the adapter on keysListView.
        initView();
        initData();
    }

}
