/*
 * Settings screen that shows the cache size, clears the cache directory, checks for a newer app
 * version, syncs the voice notice switch with the server and opens the about, account-safety and
 * business-cooperation pages. onCreate runs initView, which finds the rows and wires every
 * listener, before initData, which fills in the cache size and asks the server for the voice
 * notice state. Cache clearing runs on a worker thread. That thread stores the new size in the
 * static cacheSize field and posts message 1 to MyHandler, which writes it into clearCacheView on
 * the main thread. Update checks and the voice switch go through callback-based request
 * singletons.
 */
package com.torvavel.cdservice.ui.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.IsOpenMusicBean;
import com.torvavel.cdservice.entity.bridge.UpdateJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.ContactService;
import com.torvavel.cdservice.http.service.UpdateService;
import com.torvavel.cdservice.ui.activity.webview.WebBrowserActivity;
import com.torvavel.cdservice.ui.views.MapView;
import com.torvavel.cdservice.ui.views.SwitchButton;
import com.torvavel.cdservice.ui.views.dialog.CustomUpdateDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.utils.CommonTools;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.DataCleanManager;
import com.torvavel.cdservice.utils.SPUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.Request;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so the static MyHandler class can reach it; assigned in initView and read by both
     * initData and the handler.
     */
    private static MapView clearCacheView;

    /**
     * Written by the cache-clearing thread just before it posts message 1, then read by MyHandler
     * on the main thread.
     */
    private static String cacheSize;
    private String cachePath = Constants.FILE.CACHE_DIR;
    private RelativeLayout logoffLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout checkUpdateLayout;
    private RelativeLayout accountSafeLayout;
    private RelativeLayout businessLayout;
    private SwitchButton messageSwitch;
    private SwitchButton voiceNoticeSwitch;
    /**
     * Installed version code, compared in checkUpdate against the versionCode the server reports.
     */
    private int currentVersionCode;

    @Override
    protected int getContentRes() {
        return R.layout.activity_settings;
    }

    protected void initData() {
        CommonTools.getVersionName(SettingsActivity.this);
        currentVersionCode = CommonTools.getVersionCode(SettingsActivity.this);
        cacheSize = getCacheSize();
        clearCacheView.setValue(cacheSize);
        // 获取是否开启语音
        loadVoiceNoticeState();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.settings);
    }

    protected void initView() {
        aboutLayout = (RelativeLayout)findViewById(R.id.rl_about_zjh);
        logoffLayout = (RelativeLayout)findViewById(R.id.rl_personal_logoff);
        clearCacheView = (MapView)findViewById(R.id.mv_clear_cache);
        checkUpdateLayout = (RelativeLayout)findViewById(R.id.rl_check_update);
        messageSwitch = (SwitchButton)findViewById(R.id.switch_message);
        voiceNoticeSwitch = (SwitchButton)findViewById(R.id.switch_voice_notice);
        accountSafeLayout = (RelativeLayout)findViewById(R.id.rl_account_safe);
        businessLayout = (RelativeLayout)findViewById(R.id.rl_business_cooperation);
        aboutLayout.setOnClickListener(this);
        logoffLayout.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        accountSafeLayout.setOnClickListener(this);
        businessLayout.setOnClickListener(this);

        // 接收住户信息开关.
        messageSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Stored only in local preferences; no request is sent when this switch changes.
                SPUtils.getInstance().putBoolean("accept_owner_msg", isChecked);
            }
        });

        // 运告语音提醒.
        voiceNoticeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                setVoiceNotice( isChecked);
            }
        });
    }

    private void setVoiceNotice( boolean enable ) {
        // Sends 1 for on and 0 for off; both callbacks are empty, so a failed request leaves the
        // switch where the user put it and shows nothing.
        RequestAction.getInstance().postMusicStatus(enable ? 1 : 0, new IBusinessHandle<IsOpenMusicBean>() {
            @Override
            public void onSuccess(IsOpenMusicBean output) {}

            @Override
            public void onError(Request request, ResponseException e) {}
        });
    }

    @Override
    public void onClick( View v ) {
        // Created up front so the cases that open a page only set its target and break to the
        // shared startActivity below; every other case returns before that call.
        Intent intent = new Intent();
        switch ( v.getId() ) {
            case R.id.rl_personal_logoff: {
                showConfirmDialog(getString(R.string.log_off), getString(R.string.sure_to_logoff), new ISimpleDialogListener() {
                    @Override
                    public void onPositiveClick( int requestCode ) {
                        ContactService.getInstance().logoutEasemob(SettingsActivity.this);
                    }

                    @Override
                    public void onNegativeClick( int requestCode ) {

                    }
                });
                return;
            }

            case R.id.rl_about_zjh: {
                intent.setClass(this, AboutZJHActivity.class);
                break;
            }

            case R.id.mv_clear_cache: {
                // Deleting files and summing the folder size touch the disk, so they run off the
                // main thread, and the view is updated only through the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DataCleanManager.deleteFile(cachePath, false);
                        cacheSize = getCacheSize();
                        // Message 1 is the only code MyHandler acts on.
                        handler.sendEmptyMessage(1);
                    }
                }).start();
                return;
            }

            case R.id.rl_check_update: {
                checkUpdate();
                return;
            }

            case R.id.rl_account_safe: {
                openAccountSafe();
                return;
            }

            case R.id.rl_business_cooperation: {
                intent.setClass(this, WebBrowserActivity.class);
                intent.putExtra("extra_url", Constants.URL.BUSINESS_COOPERATION_URL);
                break;
            }

            // Clicks from any other view return here, so no empty intent is started.
            default:
                return;
        }

        startActivity(intent);
    }

    /**
     * Built during construction on the thread that creates the activity, so its messages are
     * handled on that thread's looper.
     */
    public MyHandler handler = new MyHandler(this);


    private static class MyHandler extends Handler{
        /**
         * Weak so a pending message does not keep a closed activity alive; once the activity is
         * collected, the message is dropped.
         */
        WeakReference<SettingsActivity> activityRef = null;

        MyHandler(SettingsActivity activity){
             activityRef = new WeakReference<SettingsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingsActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (msg.what == 1) {
                // Reads the static fields directly; the activity reference above serves only to
                // check that the screen still exists.
                clearCacheView.setValue(cacheSize);
                ToastUtils.showToastFor(R.string.clear_cache_success, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Shows a loading dialog and fetches the latest release info; the update dialog opens only
     * when the server version is higher than currentVersionCode and a download url is given.
     * Example: installed 12 with server 12 shows the newest-version toast, while server 13 with a
     * non-empty url opens CustomUpdateDialogFragment.
     */
    private void checkUpdate() {
        showLoadingDialog();
        UpdateService.getInstance().fetchUpdate(new IBusinessHandle<UpdateJsonBean>() {
            @Override
            public void onSuccess(UpdateJsonBean output) {
                // When the activity is finishing, returns before touching dialogs or views.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                Long versionCode = output.versionCode;
                // A missing version code ends the check silently, after the loading dialog is
                // already gone.
                if (versionCode == null)
                    return;

                if (currentVersionCode >= versionCode) {
                    ToastUtils.showToastFor(R.string.newest_vertion, Toast.LENGTH_SHORT);
                    return;
                }

                // A newer version without a url is also dropped without any message.
                if (TextUtils.isEmpty(output.url))
                    return;

                CustomUpdateDialogFragment.show(SettingsActivity.this, output);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    /**
     *  获取语音提醒开关状态.
     */
    private void loadVoiceNoticeState() {
        RequestAction.getInstance().postMusicEnable(new IBusinessHandle<IsOpenMusicBean>() {
            @Override
            public void onSuccess(IsOpenMusicBean output) {
                if (output == null)
                    return;

                // Mirrors the server state onto the switch; because onError is empty, a failure
                // leaves the switch at its layout default.
                if (output.isIs_open_music()) {
                    voiceNoticeSwitch.setChecked(true);
                } else {
                    voiceNoticeSwitch.setChecked(false);
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {

            }
        });

    }

    private void openAccountSafe() {
        Intent intent = new Intent(this, AccountSafeActivity.class);
        startActivity(intent);
    }

    /**
     * 获取缓存大小
     */
    public String getCacheSize() {
        // Measures cachePath recursively and formats the total for display; any exception is
        // printed and the method returns the initial empty size string, so the row then shows
        // nothing.
        String size = "";
        try {
            size = DataCleanManager.formatFileSize(DataCleanManager.getFolderSize(new File(cachePath)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are looked up after super.onCreate, and initView has to come before initData
        // because initData writes into clearCacheView.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending cache-cleared message so MyHandler does not run after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
