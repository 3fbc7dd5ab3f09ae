/*
 * Shows the logged-in employee's profile and routes taps to related screens. The profile covers
 * the photo, name, sex icon, star rating, score, flower count, and order and evaluation counts.
 * initView finds the views and makes the fragment the click listener for them. initData fetches
 * employee info for the login user ID and renders it through showEmployeeInfo. initData runs on
 * every onResume and also whenever the observer registered with UserService reports an UPDATE;
 * that observer is added once and removed in onDestroy.
 */
package com.torvavel.cdservice.ui.activity.worksheet;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.dao.DataObserver;
import com.torvavel.cdservice.entity.bridge.EmployeeInfoBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.activity.settings.SettingsActivity;
import com.torvavel.cdservice.ui.activity.settings.SuggestionActivity;
import com.torvavel.cdservice.ui.activity.settings.UserDetailActivity;
import com.torvavel.cdservice.ui.activity.user.InviteCodeZxingActivity;
import com.torvavel.cdservice.ui.activity.user.WorksheetHistoryListActivity;
import com.torvavel.cdservice.ui.activity.user.wallet.WalletNewActivity;
import com.torvavel.cdservice.ui.activity.webview.WebBrowserActivity;
import com.torvavel.cdservice.ui.fragments.BaseFragment;
import com.torvavel.cdservice.ui.views.RoundImageView;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.ImageLoaderUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

    private RoundImageView headIcon;
    private TextView nameText;
    private RatingBar ratingBar;
    private TextView scoreText;
    private TextView flowerNumberText;
    private RelativeLayout historyLayout;
    private RelativeLayout evaluateLayout;
    private TextView walletText;
    private TextView inviteText;
    private TextView feedbackText;
    private TextView historyNumberText;
    private TextView evaluateNumberText;
    private LinearLayout scoreLayout;
    private LinearLayout flowerLayout;
    private TextView hotLineText;
    private ImageView sexImage;

    /**
     * Created on the first initData call and kept, so later calls do not register a second
     * observer.
     */
    private UserInfoObserver observer;

    /**
     * Rounds down to a multiple of 0.5 for the rating bar. The int cast happens before dividing by
     * 10, so base ends up as the integer part. For example, 4.3 gives base 4 and returns 4.0,
     * while 4.7 gives base 4 and returns 4.5.
     */
    private float roundRating(float rating) {
        float base = (int) Math.floor(10 * rating) / 10;
        if (rating < base + 0.5) {
            return base;
        } else {
            return (float) (base + 0.5);
        }
    }

    /**
     * Whole values print without decimals and others print as Float.toString. For example, 12.0
     * becomes "12" and 3.5 stays "3.5"; null is treated as 0 and gives "0".
     */
    private String formatScore(Float score) {
        if (score == null) {
            score = 0f;
        }
        int baseScore = (int) Math.floor(score);
        if (((float) baseScore) - score == 0) {
            return String.valueOf(baseScore);
        } else {
            return String.valueOf(score);
        }
    }

    private void showEmployeeInfo(EmployeeInfoBean employeeInfoBean) {
        if (employeeInfoBean == null) {
            return;
        }
        ImageLoaderUtils.displayImage(employeeInfoBean.getUserPhoto(), headIcon, R.drawable.default_headicon);
        // Falls back to the nickname only when the true name is null; an empty true name is still
        // shown.
        String name = employeeInfoBean.getTruename() == null ? employeeInfoBean.getNickname() : employeeInfoBean.getTruename();
        nameText.setText(name);
        Float rating = employeeInfoBean.getStarLevel();
        // A missing or negative star level is displayed as 0.
        if (rating == null || rating < 0) {
            rating = 0f;
        }
        // Truncates to one decimal place for the text. For example, 4.37 shows "4.3", and the bar
        // then gets roundRating(4.3), which is 4.0.
        float roundedRating = (float) (Math.floor(rating * 10) / 10);
        ratingBar.setRating(roundRating(roundedRating));
        scoreText.setText(String.valueOf(roundedRating));
        // The flower count is passed as a float so that formatScore prints whole counts without
        // ".0"; a null count shows "0".
        flowerNumberText.setText(formatScore(employeeInfoBean.getFlower_num() != null ? employeeInfoBean.getFlower_num().floatValue() : 0f));
        historyNumberText.setText(getString(R.string.kuo_hao_string, employeeInfoBean.getOrderNum()));
        evaluateNumberText.setText(getString(R.string.kuo_hao_string, employeeInfoBean.getEvaluteNum()));
        updateSexIcon(employeeInfoBean);
    }

    private void initTitleBar(View rootView) {
        TextView backText = rootView.findViewById(R.id.title_tv_back);
        TextView titleText = rootView.findViewById(R.id.title_center_text);
        TextView menu = rootView.findViewById(R.id.title_tv_right);
        titleText.setText(R.string.mine);
        // The back view is hidden, and the right title view becomes a settings icon that onClick
        // routes to SettingsActivity.
        backText.setVisibility(View.GONE);
        menu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_my_set_normal, 0);
        menu.setCompoundDrawablePadding(0);
        menu.setOnClickListener(this);
    }

    private void updateSexIcon(EmployeeInfoBean employeeInfoBean) {
        // Only "MM" and "GG" have icons; any other value, including null, hides the image.
        if ("MM".equals(employeeInfoBean.getSex())) {
            sexImage.setVisibility(View.VISIBLE);
            sexImage.setImageResource(R.drawable.female);
        } else if ("GG".equals(employeeInfoBean.getSex())) {
            sexImage.setVisibility(View.VISIBLE);
            sexImage.setImageResource(R.drawable.male);
        } else {
            sexImage.setVisibility(View.GONE);
        }
    }

    private void bindViews(View rootView) {
        headIcon = rootView.findViewById(R.id.ri_user_head_icon);
        nameText = rootView.findViewById(R.id.tv_user_name);
        ratingBar = rootView.findViewById(R.id.rb_user_info_rating_bar);
        scoreText = rootView.findViewById(R.id.tv_user_score);
        flowerNumberText = rootView.findViewById(R.id.tv_user_flower_number);
        historyLayout = rootView.findViewById(R.id.rl_worksheet_history);
        evaluateLayout = rootView.findViewById(R.id.rl_worksheet_evaluate);
        walletText = rootView.findViewById(R.id.tv_vallet_sheet);
        inviteText = rootView.findViewById(R.id.rl_invite_to_share);
        feedbackText = rootView.findViewById(R.id.rl_suggestion_feedback);
        historyNumberText = rootView.findViewById(R.id.worksheet_history_number);
        evaluateNumberText = rootView.findViewById(R.id.worksheet_evaluate_number);
        scoreLayout = rootView.findViewById(R.id.ll_user_score_layout);
        flowerLayout = rootView.findViewById(R.id.ll_user_flower_layout);
        hotLineText = rootView.findViewById(R.id.tv_investment_hot_line);
        sexImage = rootView.findViewById(R.id.iv_user_sex);
    }

    private void bindClickListeners() {
        headIcon.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
        walletText.setOnClickListener(this);
        inviteText.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        flowerLayout.setOnClickListener(this);
        hotLineText.setOnClickListener(this);
    }

    @Override
    protected void initView(View rootView) {
        // bindClickListeners dereferences fields that bindViews assigns, so the order of these two
        // calls matters.
        initTitleBar(rootView);
        bindViews(rootView);
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    protected void initData() {
        // initData runs on every resume, so this null check is what keeps observer registration to
        // a single time.
        if (observer == null) {
            observer = new UserInfoObserver(this);
            UserService.getInstance().addObserver(observer);
        }
        LoginJsonBean loginUser = ZJHPropertyApplication.getInstance().getLoginInfo();
        // Without login info no request is sent and whatever was shown before stays on screen.
        if (loginUser == null) {
            return;
        }
        Long userID = loginUser.getUserID();
        Map<String, Object> params = new HashMap<>();
        params.put("userID", userID);
        RequestAction.getInstance().getEmployeeInfo(params, new IBusinessHandle<EmployeeInfoBean>() {
            @Override
            public void onSuccess(EmployeeInfoBean employeeInfoBean) {
                // Skips rendering when the response arrives after the fragment is no longer
                // attached to an activity.
                if (getActivity() == null) {
                    return;
                }
                showEmployeeInfo(employeeInfoBean);
            }

            @Override
            public void onError(Request request, ResponseException e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The score area and the evaluation row open the same screen, and the wallet text and the
        // flower area both open the wallet.
        switch (v.getId()) {
            case R.id.title_tv_right:
                intent.setClass(getActivity(), SettingsActivity.class);
                break;
            case R.id.ri_user_head_icon:
                intent.setClass(getActivity(), UserDetailActivity.class);
                break;
            case R.id.rl_worksheet_evaluate:
            case R.id.ll_user_score_layout:
                intent.setClass(getActivity(), MouthEvaluateActivity.class);
                break;
            case R.id.tv_vallet_sheet:
            case R.id.ll_user_flower_layout:
                //钱包
                intent.setClass(getActivity(), WalletNewActivity.class);
                break;
            case R.id.rl_worksheet_history://竣工工单
                intent.setClass(getActivity(), WorksheetHistoryListActivity.class);
                break;
            case R.id.rl_invite_to_share:
                intent.setClass(getActivity(), InviteCodeZxingActivity.class);
                break;
            case R.id.rl_suggestion_feedback:
                intent.setClass(getActivity(), SuggestionActivity.class);
                break;
            case R.id.tv_investment_hot_line:
                intent.setClass(getActivity(), WebBrowserActivity.class);
                // The hot line entry opens the in-app browser with a fixed URL constant passed in
                // "extra_url".
                intent.putExtra("extra_url", Constants.URL.INVESTMENT_HOT_LINE);
                break;

        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer that initData registered with the UserService singleton.
        UserService.getInstance().removeObserver(observer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume shows fresh data after returning from the screens opened in
        // onClick.
        initData();
    }

    /**
     * Holds the fragment through a WeakReference, so the UserService registration alone does not
     * keep the fragment reachable.
     */
    private static class UserInfoObserver extends DataObserver {

        private WeakReference<UserInfoFragment> fragmentRef;

        private UserInfoObserver(UserInfoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onChangeOnUiThread(IDOperation operation) {
            if (fragmentRef.get().getActivity() == null) {
                return;
            }
            // Only UPDATE operations trigger a reload; every other operation type is ignored.
            if (operation.operation == DataOperation.UPDATE) {
                fragmentRef.get().initData();
            }
        }
    }
}
