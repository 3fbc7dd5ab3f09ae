/*
 * Main office screen. It shows the current village in the title, a door-control icon, shortcut
 * tiles for QR scanning, work sheets and the message center, a menu grid, an unread-message badge
 * and an optional anniversary banner. initView binds the views and picks the current village,
 * writing its id into MainActivity.mCurrentVillageID. initData registers a broadcast receiver for
 * the unread count, sets the start-work date and loads the banner. The village id is passed to the
 * scanner and menu intents, and it changes when the user picks another village from the title. QR
 * scanning depends on the camera permission, which is requested with code 17 and answered through
 * the PermissionListener callbacks.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.easemob.chatui.activity.ConversationActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.AnniversaryIndexBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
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
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.opendoors.OpenDoorsActivity;
import com.torvavel.cdservice.ui.activity.webview.AnniversaryActivity;
import com.torvavel.cdservice.ui.activity.worksheet.WorkSheetActivity;
import com.torvavel.cdservice.ui.fragments.BaseFragment;
import com.torvavel.cdservice.ui.views.BadgeView;
import com.torvavel.cdservice.ui.views.GridViewForScrollView;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.ICustomDialogListener;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.TimeUtils;

import java.util.List;

import okhttp3.Request;

public class ManagementOfficeFragment extends BaseFragment implements PermissionListener {

    @BindView(R.id.title_iv_image_right)
    ImageView mTitleImageRight;

    @BindView(R.id.tv_scan_qr_code)
    LinearLayout mScanQrCode;

    @BindView(R.id.tv_start_working)
    LinearLayout mStartWorking;

    @BindView(R.id.tv_message_center)
    LinearLayout mMessageCenter;

    @BindView(R.id.gv_main_menu)
    GridViewForScrollView mMenuGrid;

    @BindView(R.id.title_left_text)
    TextView mTitleLeftText;

    @BindView(R.id.tv_start_work_date)
    TextView mStartWorkDate;

    @BindView(R.id.iv_main_page_message_center)
    ImageView mMessageIcon;

    @BindView(R.id.banner_no)
    ImageView banner_normal;

    /**
     * Badge attached to the message icon in initBadgeView and updated by messageCountReceiver.
     */
    private BadgeView badgeView;
    private MainActivity mainActivity;
    /**
     * Villages from UserService, read once in initView. The selector dialog indexes into this list
     * by position.
     */
    private List<LoginJsonBean.Village> villages;
    /**
     * Village id sent with the scanner and menu intents, kept equal to
     * MainActivity.mCurrentVillageID. It stays 0 when there are no villages.
     */
    private long currentVillageId;
    private String currentVillageName;

    /**
     * Updates the badge from the update_coming_msg_count extra. -1 marks a missing extra, which
     * leaves the badge unchanged. The null check covers a broadcast that arrives before the badge
     * exists.
     */
    private BroadcastReceiver messageCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int count = intent.getIntExtra("update_coming_msg_count", -1);
            if (count == -1) {
                return;
            }
            if (badgeView != null)
                badgeView.setBadgeCount(count);
        }
    };

    /**
     * Opens the anniversary page. Each link from the server is appended to the web base URL.
     */
    private void openAnniversary(AnniversaryIndexBean detail) {
        Intent intent = new Intent(mainActivity, AnniversaryActivity.class);
        intent.putExtra("extra_url", Constants.URL.WEB_BASE_URL + detail.getBanner_link());
        intent.putExtra("share_detail", Constants.URL.WEB_BASE_URL + detail.getWx_share_link_detail());
        intent.putExtra("share_list", Constants.URL.WEB_BASE_URL + detail.getWx_share_link_list());
        startActivity(intent);
    }

    @Override
    protected void initView(View rootView) {
        ButterKnife.bind(this, rootView);
        mMenuGrid.setFocusable(false);

        // The cast assumes the host is MainActivity; village selection and door control both write
        // to it or call into it.
        mainActivity = (MainActivity) getActivity();

        initVillages();

        initBadgeView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_management_office;
    }

    /**
     * From API 18 (JELLY_BEAN_MR2), the host activity handles door opening itself; older devices
     * open OpenDoorsActivity.
     */
    private void openDoorControl() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ((MainActivity) getActivity()).openDoorClicked();
        } else {
            Intent intent = new Intent(getContext(), OpenDoorsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Registers the unread-count receiver, which onDestroyView unregisters, so the two calls must
     * stay paired. It then fills the start date, the menu grid and the banner.
     */
    @Override
    protected void initData() {
        // 注册消息读取个数的广播
        getActivity().registerReceiver(messageCountReceiver, new IntentFilter("action_update_userinfo_msg_count"));

        mStartWorkDate.setText(String.valueOf(TimeUtils.getStartWorkDate()));

        LayoutInflater.from(getActivity());

        ZJHPropertyApplication.getInstance().getLoginInfo();

        initMenuGrid();
        // 周年庆
        loadAnniversaryBanner();
    }

    /**
     * The scanner receives the current village name and id as extras.
     */
    private void openCaptureActivity() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        intent.putExtra("village_name", currentVillageName);
        intent.putExtra("village_id", currentVillageId);
        startActivity(intent);
    }

    private void openWorkSheet() {
        startActivity(new Intent(getActivity(), WorkSheetActivity.class));
    }

    /**
     * Picks the current village. A single village is used directly with a plain title. With
     * several villages, the UserService default is used, and the title gets a drop-down icon and
     * opens the selector on tap. With no villages, the title shows the app name.
     */
    private void initVillages() {
        villages = UserService.getInstance().getVillageList();
        if (villages != null && villages.size() > 0) {
            if (villages.size() == 1) {
                mTitleLeftText.setText(villages.get(0).getVillageName());
                currentVillageId = villages.get(0).getVillageID();
                currentVillageName = villages.get(0).getVillageName();
                mainActivity.mCurrentVillageID = currentVillageId;
            } else {
                // getDefaultVillage is dereferenced directly, so it must return a village whenever
                // there is more than one.
                LoginJsonBean.Village defaultVillage = UserService.getInstance().getDefaultVillage();
                currentVillageId = defaultVillage.getVillageID();
                currentVillageName = defaultVillage.getVillageName();
                mainActivity.mCurrentVillageID = currentVillageId;
                mTitleLeftText.setText(defaultVillage.getVillageName());
                mTitleLeftText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_select_drop_down, 0);
                mTitleLeftText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showVillageSelector();
                    }
                });
            }
        } else {
            mTitleLeftText.setText(R.string.test_app_name);
        }

        mTitleImageRight.setImageResource(R.drawable.ic_kaimenyaoshi_nor);

    }

    /**
     * Requests CAMERA with code 17, the code that onSucceed and onFailed check. When a rationale
     * is needed, a dialog explains the camera use before asking again.
     */
    private void requestCameraPermission() {
        Permission permission = AndPermission.with(this);
        permission.permission(new String[]{Manifest.permission.CAMERA});
        permission.requestCode(17);
        permission.rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                RationaleDialog rationaleDialog = AndPermission.rationaleDialog(getActivity(), rationale);
                rationaleDialog.setTitle(R.string.permission_apply_tip);
                rationaleDialog.setMessage(R.string.permission_camera_apply_tips);
                rationaleDialog.show();
            }
        });
        permission.send();
    }

    @OnClick({R.id.title_iv_image_right, R.id.tv_scan_qr_code,
            R.id.tv_start_working, R.id.tv_message_center})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan_qr_code:
                if (AndPermission.hasPermission(getActivity(),
                        new String[]{Manifest.permission.CAMERA})) {
                    openCaptureActivity();
                } else {
                    requestCameraPermission();
                }
                break;
            case R.id.tv_start_working:
                openWorkSheet();
                break;
            case R.id.tv_message_center:
                startActivity(new Intent(getActivity(), ConversationActivity.class));
                break;
            case R.id.title_iv_image_right:
                openDoorControl();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver registered in initData. Android throws IllegalArgumentException
        // for a receiver that is not registered.
        getActivity().unregisterReceiver(messageCountReceiver);
    }

    /**
     * 初始化表格相关
     */
    private void initMenuGrid() {
        // Each item click builds an intent with the village id read at click time, so a later
        // village switch is reflected.
        mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent intent = null;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent();
                intent.putExtra("village_id", currentVillageId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AndPermission turns the raw result into a call to onSucceed or onFailed on this
        // listener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onSucceed(int requestCode, List<String> grantedPermissions) {
        // Code 17 is the camera request; once it is granted, the flow continues straight to the
        // scanner.
        if (requestCode == 17) {
            openCaptureActivity();
        }
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        if (requestCode == 17) {
            // 是否有不再提示并拒绝的权限。
            if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
                // If the camera was denied with "don't ask again", the system will not prompt
                // again, so AndPermission's settings dialog is shown with request code 34.
                AndPermission.defaultSettingDialog(this, 34).show();
            }
        }
    }
    /**
     * Returning true consumes the long press, so the plain click handler does not also run on
     * release.
     */
    @OnLongClick(R.id.title_iv_image_right)
    public boolean onLongClick(){
        // A long press opens OpenDoorsActivity on every API level, unlike the click, which goes
        // through MainActivity from API 18.
        startActivity(new Intent(getActivity(), OpenDoorsActivity.class));
        return true;
    }
    /**
     * Names are listed in the same order as villages, so the chosen position indexes back into
     * that list.
     */
    private void showVillageSelector() {
        String[] villageNames = new String[villages.size()];
        for (int i = 0; i < villages.size(); i++) {
            villageNames[i] = villages.get(i).getVillageName();
        }
        CustomListDialogFragment.show(getActivity(),
                getString(R.string.please_select_village), villageNames,
                new ICustomDialogListener() {
                    @Override
                    public void onListItemSelected(String item, int position) {
                        LoginJsonBean.Village village = villages.get(position);
                        if (village == null) return;
                        long villageId = village.getVillageID();
                        // Choosing the village that is already current does nothing.
                        if (currentVillageId == villageId) return;
                        // The title, the local fields, MainActivity and UserService are updated
                        // together so they all agree on the village.
                        mTitleLeftText.setText(currentVillageName = village.getVillageName());
                        currentVillageId = villageId;
                        mainActivity.mCurrentVillageID = villageId;
                        UserService.getInstance().switchVillage(village);
                        // Only villages with door-control open type 1 reset MainActivity's open
                        // state. Any exception, such as a failed cast, is logged and ignored.
                        if (village.getDoorcontrol_opentype()==1){
                            try {
                                ((MainActivity)getActivity()).resetOpenState();
                            }   catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    /**
     * The badge is drawn on the message icon and must exist before counts can be shown.
     */
    private void initBadgeView() {
        badgeView = new BadgeView(getActivity());
        badgeView.setTargetView(mMessageIcon);
    }

    /**
     * Loads the banner. With no response or an empty image URL, the banner view is left unchanged
     * and gets no click handler. Errors are ignored.
     */
    private void loadAnniversaryBanner() {
        RequestAction.getInstance().getAnniversaryIndex(new IBusinessHandle<AnniversaryIndexBean>() {
            @Override
            public void onSuccess(final AnniversaryIndexBean detail) {
                if (detail == null || TextUtils.isEmpty(detail.getBanner_image())) {
                    return;
                }
                // Shows the remote banner, with banner_normal as the fallback drawable.
                ImageLoaderUtils.displayImageWithDefault(detail.getBanner_image(), banner_normal, R.drawable.banner_normal);
                banner_normal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAnniversary(detail);
                    }
                });
            }

            @Override
            public void onError(Request request, ResponseException responseException) {
            }
        });
    }
}
