/*
 * Shows the signed-in staff member's profile page: name, photo, roles, company, flower count and
 * points, plus menu rows that open other screens. initView fills the header from the login info
 * cached in ZJHPropertyApplication. initData hides the rows reported by getDailyOperations and
 * wires click listeners. loadUserData refreshes the header from the server on every onResume and
 * whenever the fragment becomes visible again. In onActivityResult a picked or cropped image is
 * shown and its path stored as the ImageView tag; uploadPortrait then sends that path, and a
 * successful upload replaces the cached login info.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.DailyOperationBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.UserSpecialBean;
import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.settings.AboutZJHActivity;
import com.torvavel.cdservice.ui.activity.settings.AccountSafeActivity;
import com.torvavel.cdservice.ui.activity.settings.SettingsActivity;
import com.torvavel.cdservice.ui.activity.settings.SuggestionActivity;
import com.torvavel.cdservice.ui.activity.settings.UserInfoActivity;
import com.torvavel.cdservice.ui.activity.user.wallet.WalletNewActivity;
import com.torvavel.cdservice.ui.activity.webschool.WebSchoolActivity;
import com.torvavel.cdservice.ui.activity.webview.ReminderBrowserActivity;
import com.torvavel.cdservice.ui.fragments.BaseFragment;
import com.torvavel.cdservice.ui.views.RoundImageView;
import com.torvavel.cdservice.utils.BitmapUtils;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.ScreenUtils;
import com.torvavel.cdservice.utils.ToastUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Acts as the View.OnClickListener for the rows wired in bindClickListeners, while three further
 * rows reach onViewClicked through ButterKnife annotations.
 */
public class NewMyFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.iv_protrait)
    RoundImageView mIvProtrait;
    @BindView(R.id.tv_account_name)
    TextView mTvAccountName;
    @BindView(R.id.tv_account_job)
    TextView mTvAccountJob;
    @BindView(R.id.tv_account_company)
    TextView mTvAccountCompany;
    @BindView(R.id.rl_user_info)
    RelativeLayout mRlUserInfo;
    @BindView(R.id.tv_integral_num)
    TextView mTvIntegralNum;
    @BindView(R.id.tv_integral_over_time)
    TextView mTvIntegralOverTime;
    @BindView(R.id.ll_integral)
    RelativeLayout mLlIntegral;
    @BindView(R.id.tv_flower_num)
    TextView mTvFlowerNum;
    @BindView(R.id.ll_flower)
    RelativeLayout mLlFlower;
    @BindView(R.id.iv_account_enterprise_service)
    ImageView mIvAccountEnterpriseService;
    @BindView(R.id.rl_account_enterprise_service)
    RelativeLayout mRlAccountEnterpriseService;
    @BindView(R.id.iv_account_task)
    ImageView mIvAccountTask;
    @BindView(R.id.rl_account_task)
    RelativeLayout mRlAccountTask;
    @BindView(R.id.iv_account_study)
    ImageView mIvAccountStudy;
    @BindView(R.id.rl_account_study)
    RelativeLayout mRlAccountStudy;
    @BindView(R.id.iv_account_invite)
    ImageView mIvAccountInvite;
    @BindView(R.id.rl_account_invite)
    RelativeLayout mRlAccountInvite;
    @BindView(R.id.iv_account_advice)
    ImageView mIvAccountAdvice;
    @BindView(R.id.rl_account_advice)
    RelativeLayout mRlAccountAdvice;
    @BindView(R.id.tv_is_profession)
    TextView mTvIsProfession;
    @BindView(R.id.iv_account_setting)
    ImageView mIvAccountSetting;
    @BindView(R.id.rl_account_setting)
    RelativeLayout mRlAccountSetting;

    @BindView(R.id.rl_appointment_company)
    RelativeLayout mRlAppointCompany;
    @BindView(R.id.tv_is_unread)
    TextView mTvIsUnread;

    /**
     * File path read when request code 9 returns, to build the Uri handed to startCropImage.
     */
    private String photoPath;
    /**
     * Latest login record: set from the cache in initView and replaced by each successful
     * loadUserData response. hideUnavailableMenus and the upload error handler read it.
     */
    private LoginJsonBean user;
    /**
     * Host activity cast in initView. It is the Context for the appointment-company browser and
     * for the analytics event.
     */
    private MainActivity mainActivity;

    /**
     * Stores the returned record as the app-wide login info, then hides the loading indicator
     * again.
     */
    private void saveLoginBean(LoginJsonBean loginJsonBean) {
        ZJHPropertyApplication.getInstance().saveLoginInfo(loginJsonBean);
        hideLoading();
    }

    /**
     * Shows the loading indicator, posts the form, and hides the indicator in both outcomes.
     */
    private void uploadUserInfo(Map<String, Object> files, Map<String, Object> params) {
        showLoading();

        RequestAction.getInstance().postFormParams(params, files, new IBusinessHandle<List<LoginJsonBean>>() {
            @Override
            public void onSuccess(List<LoginJsonBean> data) {
                hideLoading();

                // Only the first element of a non-empty response is kept. A null or empty list
                // shows no message and leaves the cache unchanged.
                if (data != null && data.size() > 0) {
                    ToastUtils.showToastFor(R.string.upload_userinfo_ok, Toast.LENGTH_SHORT);
                    saveLoginBean(data.get(0));
                    // Called after saveLoginBean, so the cache already holds the new record when
                    // UserService is notified.
                    UserService.getInstance().notifyDataUpdate();
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                hideLoading();

                // On failure the stored photo URL is shown again, replacing the local bitmap set
                // in onActivityResult. The check skips this once the fragment has no activity or
                // while no user is loaded.
                if (getActivity() != null && user != null) {
                    ImageLoaderUtils.displayImage(user.userPhoto, mIvProtrait, R.drawable.account_ic_ac);
                }
            }
        });
    }


    private Map<String, Object> buildUploadParams() {
        return HttpHelper.buildFileParams(getPortraitPaths());
    }

    private void uploadPortrait() {
        Map<String, Object> files = buildUploadParams();
        // Only the file map built from the tag is sent; the form-field map is passed as null.
        Map<String, Object> params = null;
        uploadUserInfo(files, params);
    }


    /**
     * Returns at most one path: the String tag set in onActivityResult. It returns an empty list
     * when the tag is absent or of another type, for example before any photo was chosen.
     */
    private List<String> getPortraitPaths() {
        List<String> paths = new ArrayList<>();
        Object tag = mIvProtrait.getTag();

        if (tag != null && tag instanceof String) {
            paths.add(tag.toString());
        }

        return paths;
    }


    /**
     * Sends two independent requests for the logged-in user id. Their callbacks can arrive in
     * either order, and each fills its own set of views.
     */
    private void loadUserData() {
        RequestAction.getInstance().getLoginInfo(ZJHPropertyApplication.getInstance().getLoginUserId(), new IBusinessHandle<LoginJsonBean>() {
            @Override
            public void onSuccess(LoginJsonBean data) {
                if (data != null) {
                    ZJHPropertyApplication.getInstance().saveLoginInfo(data);
                }

                // The cache is written even if the fragment has lost its activity, but views are
                // touched only while getActivity() is non-null, because the callback can arrive
                // after detach.
                if (data == null || getActivity() == null) {
                    return;
                }

                user = data;
                mTvAccountName.setText(user.getTruename());
                ImageLoaderUtils.displayImage(user.userPhoto, mIvProtrait,R.drawable.account_ic_ac);

                List<LoginJsonBean.UserRole> userRoles = user.getRoles();
                StringBuilder stringBuilder = new StringBuilder();
                // Joins every role name with a slash, so roles A, B, C, D give "A/B/C/D". Unlike
                // initView there is no cap at three, so this text replaces the capped one once the
                // response arrives.
                int size = userRoles.size();

                for (int i = 0; i < size; i++) {
                    String roleName = (i == 0 ? userRoles.get(i).getRole_name() : "/" + userRoles.get(i).getRole_name());
                    stringBuilder.append(roleName);
                }

                mTvAccountJob.setText(stringBuilder);
                // Uses getCompany_shortname while initView uses getCompanyName, so the company
                // text can change when the refresh lands.
                mTvAccountCompany.setText(user.getCompany_shortname());
                mTvFlowerNum.setText(user.getFlower_num());
            }

            @Override
            public void onError(Request request, ResponseException e) {

            }
        });

        RequestAction.getInstance().getUserSpecial(ZJHPropertyApplication.getInstance().getLoginUserId(), new IBusinessHandle<UserSpecialBean>() {
            @Override
            public void onSuccess(UserSpecialBean data) {
                if (data == null) {
                    return;
                }
                // The specialist flag drives both the badge and the appointment-company row.
                // is_read_num drives the unread marker that openAppointCompany later hides.
                mTvIsProfession.setVisibility((data.isIs_specialist() ? View.VISIBLE : View.GONE));
                mRlAppointCompany.setVisibility(data.isIs_specialist() ? View.VISIBLE : View.GONE);
                mTvIsUnread.setVisibility(data.isIs_read_num() ? View.VISIBLE : View.GONE);
                mTvIntegralNum.setText(data.getPoint());
                mTvIntegralOverTime.setText(data.getPoint_code());
            }

            @Override
            public void onError(Request request, ResponseException e) {
                // On failure the points show "0", and the specialist and unread views keep their
                // previous visibility.
                mTvIntegralNum.setText("0");
            }
        });
    }

    private void openAccountSafe() {
        startActivity(new Intent(getActivity(), AccountSafeActivity.class));
    }

    private void openAboutZjh() {
        startActivity(new Intent(getActivity(), AboutZJHActivity.class));
    }

    /**
     * The browser opens only after getUserStatus succeeds, and the unread marker is hidden at that
     * same moment. On error nothing happens and the marker stays.
     */
    private void openAppointCompany() {
        RequestAction.getInstance().getUserStatus(ZJHPropertyApplication.getInstance().getLoginUserId(), new IBusinessHandle<String>() {
            @Override
            public void onSuccess(String data) {
                mTvIsUnread.setVisibility(View.GONE);
                Intent intent = new Intent(mainActivity, ReminderBrowserActivity.class);
                intent.putExtra("extra_url", Constants.URL.APPOINT_COMPANY_URL);
                startActivity(intent);
            }

            @Override
            public void onError(Request request, ResponseException e) {

            }
        });
    }

    private void openWallet() {
        startActivity(new Intent(getActivity(), WalletNewActivity.class));
    }

    /**
     * These three rows are bound by ButterKnife annotation, not by bindClickListeners, so their
     * clicks reach this method and never onClick.
     */
    @OnClick({R.id.rl_account_safe, R.id.rl_about_zjh, R.id.rl_red_flower,})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_account_safe:
                openAccountSafe();
                break;
            case R.id.rl_about_zjh:
                openAboutZjh();
                break;
            case R.id.rl_red_flower:
                openWallet();
                break;
        }


    }

    /**
     * Routes ten bound rows to onClick. It must run after ButterKnife.bind in initView, or these
     * fields are still null.
     */
    private void bindClickListeners() {
        mRlUserInfo.setOnClickListener(this);
        mLlFlower.setOnClickListener(this);
        mLlIntegral.setOnClickListener(this);
        mRlAccountEnterpriseService.setOnClickListener(this);
        mRlAccountTask.setOnClickListener(this);
        mRlAppointCompany.setOnClickListener(this);
        mRlAccountStudy.setOnClickListener(this);
        mRlAccountInvite.setOnClickListener(this);
        mRlAccountAdvice.setOnClickListener(this);
        mRlAccountSetting.setOnClickListener(this);
    }

    /**
     * Passes user.roleID and user.company_id, so user must already be set, which initView does.
     * Returned menu ids 4, 5 and 7 hide the enterprise-service, task and study rows; other ids
     * leave rows visible. A failed request hides the enterprise-service and task rows but not
     * study.
     */
    private void hideUnavailableMenus() {
        //隐藏返回列表中对应的菜单
        RequestAction.getInstance().getDailyOperations("3", user.roleID, user.company_id, String.valueOf(UserService.getInstance().getVillageId()), new IBusinessHandle<List<DailyOperationBean>>() {
                    @Override
                    public void onSuccess(List<DailyOperationBean> data) {
                        if (data != null) {
                            for (DailyOperationBean bean : data) {
                                if (bean.getMenuId()==4) {
                                    mRlAccountEnterpriseService.setVisibility(View.GONE);
                                } else if (bean.getMenuId()==5) {
                                    mRlAccountTask.setVisibility(View.GONE);

                                } else if (bean.getMenuId()==7) {
                                    mRlAccountStudy.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, ResponseException e) {
                        mRlAccountEnterpriseService.setVisibility(View.GONE);
                        mRlAccountTask.setVisibility(View.GONE);
                    }
                }
        );

    }

    @Override
    protected void initView(View view) {
        // Binds the annotated fields first, because every later line here and in initData reads
        // them.
        ButterKnife.bind(this, view);
        // The cast throws ClassCastException if any activity other than MainActivity hosts the
        // fragment.
        mainActivity = (MainActivity) getActivity();
        user = ZJHPropertyApplication.getInstance().getLoginInfo();
        ImageLoaderUtils.displayImage(user.userPhoto, mIvProtrait, R.drawable.account_ic_ac);

        mTvAccountName.setText(user.getTruename());

        List<LoginJsonBean.UserRole> userRoles = user.getRoles();
        StringBuilder stringBuilder = new StringBuilder();

        // Caps the job line at the first three roles, so five roles A to E show "A/B/C";
        // loadUserData later writes the full list.
        int size = (userRoles.size() > 3 ? 3 : userRoles.size());

        for (int i = 0; i < size; i++) {
            String roleName = (i == 0 ? userRoles.get(i).getRole_name() : "/" + userRoles.get(i).getRole_name());
            stringBuilder.append(roleName);
        }

        mTvAccountJob.setText(stringBuilder);
        mTvAccountCompany.setText(user.getCompanyName());
        mTvFlowerNum.setText(user.getFlower_num());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_my;
    }

    @Override
    protected void initData() {
        // hideUnavailableMenus reads user, which initView has set.
        hideUnavailableMenus();
        bindClickListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 9 passes the photo at photoPath to the cropper with request 17. Requests 16 and
        // 17 both show the temp file scaled to the screen and start an upload. 16 tags the path
        // from the result's "pic" extra, while 17 tags the temp file path itself.
        switch (requestCode) {
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    startCropImage(Uri.fromFile(new File(photoPath)), 17);
                }

                break;
            case 16:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                mIvProtrait.setImageBitmap(BitmapUtils.compressFileBitmap(
                        ImageDownloader.Scheme.FILE.crop("file:///sdcard/rh_property/images/temp_portrait.jpg"),
                        ScreenUtils.getScreenWidth(getActivity()),
                        ScreenUtils.getScreenHeight(getActivity()), 200));
                // The tag must be set before uploadPortrait, since getPortraitPaths reads it to
                // build the upload.
                mIvProtrait.setTag(data.getStringExtra("pic"));
                uploadPortrait();

                break;

            case 17: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                mIvProtrait.setImageBitmap(BitmapUtils.compressFileBitmap(ImageDownloader.Scheme.FILE.crop("file:///sdcard/rh_property/images/temp_portrait.jpg"),
                        ScreenUtils.getScreenWidth(getActivity()),
                        ScreenUtils.getScreenHeight(getActivity()), 200));
                // Tags the same cropped file that startCropImage named as its output, so the
                // upload sends exactly what is shown.
                mIvProtrait.setTag(ImageDownloader.Scheme.FILE.crop("file:///sdcard/rh_property/images/temp_portrait.jpg"));
                uploadPortrait();
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each case sets a target class on this blank Intent before starting it.
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.rl_user_info:
                intent.setClass(getActivity(), UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_account_enterprise_service:
                intent.setClass(getActivity(), EnterpriseServiceActivity.class);
                // Records an analytics event tagged with the current village name before the
                // screen opens.
                MobclickAgent.onEvent(mainActivity, "tianding-enterprise-service", UserService.getInstance().getVillageName());
                startActivity(intent);
                break;
            case R.id.rl_account_study:
                intent.setClass(getActivity(), WebSchoolActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_account_advice:
                intent.setClass(getActivity(), SuggestionActivity.class);
                // Casts getActivity() and passes MainActivity's mCurrentVillageID, while the task
                // row reads the village id from UserService.
                intent.putExtra("village_id", ((MainActivity) getActivity()).mCurrentVillageID);
                startActivity(intent);
                break;
            case R.id.rl_account_setting:
                intent.setClass(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_appointment_company:
                openAppointCompany();
                break;
            case R.id.ll_integral:
                intent.setClass(getActivity(), ReminderBrowserActivity.class);
                intent.putExtra("extra_url", Constants.URL.INTEGRAL_URL);
                startActivity(intent);
                break;
            case R.id.ll_flower:
                intent.setClass(getActivity(), WalletNewActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_account_task:
                long villageID = UserService.getInstance().getVillageId();
                intent.setClass(getActivity(), ReminderBrowserActivity.class);
                // The village id goes in the query string, so id 42 gives STAFF_TASK_URL +
                // "?village_id=42".
                String url = Constants.URL.STAFF_TASK_URL + "?village_id=" + villageID;
                intent.putExtra("extra_url", url);
                startActivity(intent);
                break;
            case R.id.rl_account_invite:
                intent.setClass(getActivity(), InviteCodeZxingActivity.class);
                startActivity(intent);
                break;
            default:
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Refreshes when the fragment is shown again after being hidden, since show and hide
        // within the same activity do not trigger onResume.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadUserData();
        }
    }

    /**
     * Asks the system crop screen for a square 320 by 320 JPEG. With return-data false, the image
     * is written to the fixed file given as EXTRA_OUTPUT rather than returned in the Intent.
     * onActivityResult reads that same path back for request 17.
     */
    public void startCropImage(Uri data, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///sdcard/rh_property/images/temp_portrait.jpg"));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from UserInfoActivity or any other opened screen
        // re-reads the profile and points.
        loadUserData();
    }
}
