/*
 * Hosts a two-tab sign-in screen driven by a radio group: one tab shows SignInFragment, the other
 * a BaseBrowserFragment pointed at the sign-in history URL with the logged-in user's ID appended.
 * onCreate calls initView before initData, so the tab listener is registered before the fragments
 * exist. initData attaches only the sign-in fragment and records it as currentFragment. Switching
 * tabs hides the other fragment and then adds or shows the target, so a fragment is kept in the
 * manager once added rather than recreated. Without login info or a user ID, initData returns
 * early and both fragment fields stay null.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.ui.fragments.BaseBrowserFragment;
import com.torvavel.cdservice.utils.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 *  签到、签退、历史签到
 */
public class SignInActivity extends BaseActivity {

    /**
     * Created in initData; stays null when no login info or user ID is available.
     */
    private SignInFragment signInFragment;
    private BaseBrowserFragment historyFragment;
    /**
     * Holds the visible fragment so switchFragment can ignore a request to show the one already on
     * screen.
     */
    private Fragment currentFragment;

    /**
     * 初始化数据
     */
    private void initData() {
        LoginJsonBean loginInfo = ZJHPropertyApplication.getInstance().getLoginInfo();
        // Without a user ID no history URL can be built, so no fragment is created and the
        // container stays empty.
        if (loginInfo == null || loginInfo.userID == null) {
            return;
        }
        signInFragment = new SignInFragment();
        historyFragment = new BaseBrowserFragment();
        Map<String, Object> params = new HashMap<>();
        params.put("userID", loginInfo.getUserID());
        Bundle bundle = new Bundle();
        // The history URL carries the user ID as the userID parameter and is handed over under the
        // argument key extra_url.
        bundle.putString("extra_url", HttpHelper.appendParams(Constants.URL.SIGN_IN_HISTORY, params));
        historyFragment.setArguments(bundle);
        // Only the sign-in fragment is attached here; the history fragment is added on the first
        // switch to the history tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, signInFragment)
                .commit();
        currentFragment = signInFragment;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_pass_operate_history);
        RadioButton passOperate = (RadioButton) findViewById(R.id.rb_pass_operate);
        RadioButton passHistory = (RadioButton) findViewById(R.id.rb_pass_history);
        // The operate button is checked before the listener is registered, so this does not
        // trigger a switch.
        passOperate.setChecked(true);
        passOperate.setText(R.string.signin);
        passHistory.setText(R.string.sign_in_history);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_pass_operate:
                        // Each case hides the other tab's fragment, which is why the from/to pairs
                        // are fixed.
                        switchFragment(historyFragment, signInFragment);
                        break;
                    case R.id.rb_pass_history:
                        switchFragment(signInFragment, historyFragment);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     *
     * @param fromFragment 要隐藏的Fragment
     * @param toFragment 要显示的Fragment
     */
    public void switchFragment(Fragment fromFragment, Fragment toFragment) {
        // Re-selecting the visible fragment does nothing, which also prevents adding the same
        // fragment twice.
        if (currentFragment != toFragment) {
            currentFragment = toFragment;
            FragmentTransaction transaction;
            transaction = getSupportFragmentManager().beginTransaction().hide(fromFragment);
            // The history fragment is first added here under the tag sign_fragment, which
            // SignInFragment looks up to reload the history; the sign-in fragment was already
            // added in initData, so it always takes the show branch.
            if (!toFragment.isAdded()) { // 先判断是否被add过
                transaction.add(R.id.fragment_container, toFragment,
                        "sign_fragment").commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.show(toFragment).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.sign_in);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_pass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first so the radio buttons are set up before the fragment transaction in
        // initData.
        initView();
        initData();
    }

}
