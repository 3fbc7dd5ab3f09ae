/*
 * Records a sign-in or sign-off together with the device's address. Tapping either layout sets
 * signType (1 sign-in, 2 sign-off) and asks for fine location permission; once it is held, AMap
 * location updates start. The first successful fix taken while the stored address is empty saves
 * that address, calls submitSign and stops updates. submitSign waits 1.5 seconds on a WeakHandler,
 * builds parameters from the login info and the address, and posts them. On success it fills the
 * result table and reloads the history browser fragment found by tag. The address field is shared
 * between these steps and is cleared once the parameters are built, so each tap needs a fresh fix.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.SignInVo;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.module.permission.AndPermission;
import com.torvavel.cdservice.module.permission.Permission;
import com.torvavel.cdservice.module.permission.PermissionListener;
import com.torvavel.cdservice.module.permission.Rationale;
import com.torvavel.cdservice.module.permission.RationaleDialog;
import com.torvavel.cdservice.module.permission.RationaleListener;
import com.torvavel.cdservice.ui.fragments.BaseBrowserFragment;
import com.torvavel.cdservice.ui.fragments.BaseFragment;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;
import com.torvavel.cdservice.utils.WeakHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 签到
 */
public class SignInFragment extends BaseFragment implements AMapLocationListener,
        PermissionListener {

    private TableLayout infoTable;
    private TextView signSuccessText;
    private TextView nameText;
    private TextView timeText;
    private TextView locationText;
    private LinearLayout signInLayout;
    private LinearLayout signOffLayout;

    /**
     * Empty means no fix has been taken for the current attempt; onLocationChanged only accepts a
     * fix in that state, and buildSignParams clears it after copying it.
     */
    private String address; // 签到时获取的地址
    /**
     * 1 for sign-in, 2 for sign-off; set by the click listeners before the permission check and
     * read later, when the delayed submit runs.
     */
    private int signType; // 签到 签退 标识符

    private LocationManagerProxy locationManager;
    /**
     * Posts the delayed submit from submitSign.
     */
    private WeakHandler handler = new WeakHandler();

    /**
     * 拼接参数
     *
     * @param type 签到签退标识
     */
    private Map<String, Object> buildSignParams(int type) {
        LoginJsonBean loginJsonBean = ZJHPropertyApplication.getInstance().getLoginInfo();
        Map<String, Object> params = new HashMap<>();
        // Returns null when no one is logged in; the caller treats null as a cancel and only hides
        // the loading state.
        if (loginJsonBean == null) {
            return null;
        }
        String truename = loginJsonBean.truename;
        // truename and userID are left out of the map when null instead of being sent as null
        // values.
        if (truename != null) {
            params.put("truename", truename);
        }

        Long userId = loginJsonBean.userID;
        if (userId != null) {
            params.put("userID", userId);
        }

        // address is copied into the map and then cleared, so whatever the post's outcome, the
        // next sign needs a new location fix.
        params.put("location", address);
        params.put("type", type);
        address = null;
        return params;
    }

    /**
     * 显示签到信息
     */
    private void showSignResult(SignInVo signInVo) {
        infoTable.setVisibility(View.VISIBLE);
        // Type 1 shows the sign-in text and type 2 the sign-off text; a null or other value leaves
        // the previous text unchanged.
        if (signInVo.getType() != null) {
            if (signInVo.getType() == 1L) {
                signSuccessText.setText(getResources().getString(R.string.sign_in_success));
            } else if (signInVo.getType() == 2L) {
                signSuccessText.setText(getResources().getString(R.string.sign_off_success));
            }
        }
        nameText.setText(signInVo.getTruename());
        // createTime is multiplied by 1000, so it is treated as seconds and converted to
        // milliseconds; for example, 60 becomes 60000 ms.
        timeText.setText(TimeUtils.formatTime(signInVo.getCreateTime() * 1000, "yyyy-MM-dd HH:mm:ss"));
        locationText.setText(signInVo.getLocation());
    }

    /**
     * 重新加载签到历史页面
     */
    private void reloadBrowser() {
        // sign_fragment is the tag SignInActivity gives the history browser fragment when first
        // adding it; if the history tab was never opened, nothing is found and nothing is
        // reloaded.
        Fragment fragment = getFragmentManager().findFragmentByTag("sign_fragment");
        if (fragment != null) {
            BaseBrowserFragment browserFragment = (BaseBrowserFragment) fragment;
            browserFragment.reload();
        }
    }

    /**
     * 签到操作
     */
    private void submitSign() {
        // With no network, nothing is posted and the stored address stays set.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastFor(R.string.network_error, Toast.LENGTH_LONG);
            return;
        }
        showLoading();
        // After the 1500 ms delay, an empty address reports a location error instead of posting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(address)) {
                    hideLoading();
                    ToastUtils.showToastFor(R.string.get_location_error, Toast.LENGTH_LONG);
                    return;
                }
                Map<String, Object> requestParams = buildSignParams(signType);
                if (requestParams == null) {
                    hideLoading();
                    return;
                }
                RequestAction.getInstance().postSignIn(requestParams, new IBusinessHandle<SignInVo>() {
                    @Override
                    public void onSuccess(final SignInVo signInVo) {
                        // A null activity means the fragment is no longer attached, so no UI is
                        // touched.
                        if (getActivity() == null) {
                            return;
                        }
                        hideLoading();
                        if (signInVo != null) {
                            showSignResult(signInVo);
                        }
                        // The history is reloaded even when the response body is null.
                        reloadBrowser();
                    }

                    @Override
                    public void onError(Request request, ResponseException mException) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Errors only hide the loading state; no message is shown here.
                        hideLoading();
                    }

                });
            }
        }, 1500);
    }

    /**
     * 开启位置
     */
    private void startLocation() {
        // Asks the lbs provider for updates every 1000 ms or 10 m of movement, delivered to this
        // fragment's onLocationChanged.
        locationManager = LocationManagerProxy.getInstance(getActivity());
        locationManager.requestLocationData(
                "lbs", 1000, 10, this);
    }

    /**
     * 停止定位服务
     */
    private void stopLocation() {
        // The null check lets a repeated call skip removal once the manager has been released and
        // cleared.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;
    }

    @Override
    protected void initView(View view) {
        infoTable = (TableLayout) view.findViewById(R.id.tl_sign_info);
        signInLayout = (LinearLayout) view.findViewById(R.id.ll_sign_in);
        signOffLayout = (LinearLayout) view.findViewById(R.id.ll_sign_off);
        signSuccessText = (TextView) view.findViewById(R.id.tv_sign_success);
        nameText = (TextView) view.findViewById(R.id.tv_sign_name);
        timeText = (TextView) view.findViewById(R.id.tv_sign_time);
        locationText = (TextView) view.findViewById(R.id.sign_location);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_in;
    }

    @Override
    protected void initData() {
        // Both layouts go through the same permission and location path; only signType differs.
        signInLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signType = 1;
                requestLocationPermission();
            }
        });

        signOffLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signType = 2;
                requestLocationPermission();
            }
        });
    }

    public void requestLocationPermission() {
        // If the permission is already held, location starts at once; otherwise the request uses
        // code 51 and the outcome arrives in onSucceed or onFailed.
        if (!AndPermission.hasPermission(getActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION"})) {
            Permission permission = AndPermission.with(this);
            permission.permission(new String[]{"android.permission.ACCESS_FINE_LOCATION"});
            permission.requestCode(51);
            // The rationale dialog explains why location is needed before the system prompt is
            // shown again.
            permission.rationale(new RationaleListener() {

                @Override
                public void showRequestPermissionRationale(int requestCode,
                                                           Rationale rationale) {
                    final RationaleDialog alertDialog = AndPermission.rationaleDialog(getActivity(),
                            rationale);
                    alertDialog.setTitle(R.string.permission_apply_tip);
                    alertDialog.setMessage(R.string.permission_location_apply_tips);
                    alertDialog.show();
                }
            });
            permission.send();
        } else {
            startLocation();
        }
    }

    /**
     * 重新请求权限
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one passed to defaultSettingDialog in onFailed, so coming
        // back from the settings screen reruns the permission check.
        switch (requestCode) {
            case 1:
                requestLocationPermission();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only error code 0 is accepted; other fixes are ignored and updates keep coming.
            if (aMapLocation.getAMapException().getErrorCode() == 0) {
                // Only the first good fix per attempt submits; stopping updates right after
                // prevents a second submit from later callbacks.
                if (TextUtils.isEmpty(address)) {
                    address = aMapLocation.getAddress();
                    submitSign();
                    stopLocation();
                }
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends location updates if the fragment is destroyed before a fix arrives.
        stopLocation();
        if (handler != null) {
            handler.wrap(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this as the listener routes the result to onSucceed or onFailed.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onSucceed(int requestCode, List<String> grantedPermissions) {
        switch (requestCode) {
            case 51:
                startLocation();
                break;
        }
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        if (requestCode == 51) {
            // The settings dialog opens only when the permission is denied permanently; a plain
            // denial does nothing.
            if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(this, 1).show();
            }
        }
    }

}
