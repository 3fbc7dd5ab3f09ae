/*
 * Shows the wallet screen: three balance figures fetched from the server, a tabbed pager of record
 * lists, and a button that opens the withdrawal screen. onCreate binds the views, builds the three
 * fragments and the pager adapter, then wires the clicks. Each onResume fetches the balances
 * again, and every resume after the first also tells each fragment to reload from the start. The
 * last successful WalletBean is kept in walletInfo; it gates the withdraw button and supplies the
 * amount passed to the next screen. Pages come from the fragments SparseArray by index, while the
 * tab count and titles come from a string array resource.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.WalletBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import okhttp3.Request;

/**
 * 钱包界面
 */

public class WalletNewActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Pages keyed by position: 0 is allFragment, 1 historyFragment, 2 withdrawalsFragment.
     * initData fills this map before the adapter is attached, and getItem reads from it.
     */
    private SparseArray<Fragment> fragments;
    public TypePagerAdapter pagerAdapter;
    private TextView withdrawalMoneyView;
    private TextView totalMoneyView;
    private TextView withdrawalView;
    private TextView withdrawButton;
    /**
     * Null until the first successful fetch. The withdraw click checks it, so openWithdraw can
     * read it without its own check.
     */
    private WalletBean walletInfo;
    private TextView backView;
    private WalletAllFragment allFragment;
    private WalletWithdrawalsFragment withdrawalsFragment;
    private WalletHistoryFragment historyFragment;

    /**
     * A null response is ignored, so the views and walletInfo keep their previous values.
     * Otherwise the three figures are shown as given and walletInfo is replaced.
     */
    private void showWallet(WalletBean bean) {
        if (null == bean) {
            return;
        }
        withdrawalMoneyView.setText(bean.getEnable_money());
        totalMoneyView.setText(bean.getWallet_money());
        withdrawalView.setText(bean.getWithdraw_money());
        walletInfo = bean;
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_new_wallet;
    }

    private void openWithdraw() {
        Intent intent = new Intent(this, NewWithdrawCashActivity.class);
        // Passes the withdrawable amount, as the string from the last fetch, under the key
        // "money".
        intent.putExtra("money", walletInfo.getEnable_money());
        startActivity(intent);
    }

    private void bindClicks() {
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until a fetch has succeeded there is no amount to pass, so a toast is shown
                // instead of opening the screen.
                if (walletInfo == null) {
                    ToastUtils.showToast(R.string.get_wallet_info);
                    return;
                }
                openWithdraw();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadWallet() {
        // Without a network the screen closes at once, because the balances cannot be shown.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(R.string.no_available_network);
            finish();
            return;
        }
        // With no login info the fetch is skipped silently, and the figures stay as they are.
        if (ZJHPropertyApplication.getInstance().getLoginInfo() == null) {
            return;
        }
        RequestAction.getInstance()
                .getWallet(new IBusinessHandle<WalletBean>() {
                    @Override
                    public void onSuccess(WalletBean walletBean) {
                        showWallet(walletBean);
                    }

                    @Override
                    public void onError(Request request, ResponseException e) {
                        // A failed fetch only shows the error message; walletInfo and the figures
                        // are left unchanged.
                        ToastUtils.showToast(e.getMessage());
                    }
                });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        fragments = new SparseArray<>();
        allFragment = WalletAllFragment.newInstance();
        withdrawalsFragment = WalletWithdrawalsFragment.newInstance();
        historyFragment = WalletHistoryFragment.newInstance(true);
        fragments.put(0, allFragment);
        fragments.put(1, historyFragment);
        fragments.put(2, withdrawalsFragment);
        pagerAdapter = new TypePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both neighbours of the current page alive, so with three pages all
        // fragments stay created while the pager is shown.
        viewPager.setOffscreenPageLimit(2);
        // The tabs take their labels from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_wallet_new_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_vp);
        TextView hammerNumber = (TextView) findViewById(R.id.tv_my_wallet_hammer_number);
        TextView flowerNumber = (TextView) findViewById(R.id.tv_my_wallet_flower_number);
        backView = (TextView) findViewById(R.id.title_tv_back);
        Button button = (Button) findViewById(R.id.withdraw);
        withdrawalMoneyView = (TextView) findViewById(R.id.tv_money_withdrawal);
        totalMoneyView = (TextView) findViewById(R.id.tv_money_total);
        withdrawalView = (TextView) findViewById(R.id.tv_withdrawal);
        withdrawButton = (TextView) findViewById(R.id.tv_withdrawl_botton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound first, because initData uses viewPager and tabLayout and bindClicks
        // uses withdrawButton and backView.
        initView();
        initData();
        bindClicks();
    }

    /**
     * The first onResume comes straight after onCreate, so only later resumes reload the three
     * lists.
     */
    private boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        loadWallet();
        if (firstResume) {
            firstResume = false;
        } else {
            if (null != allFragment) {
                // Each list is reloaded from its first page with refresh set to true, which
                // replaces what it held.
                allFragment.loadData("", true);
            }
            if (null != withdrawalsFragment) {
                withdrawalsFragment.loadRecords(0L, true);
            }
            if (null != historyFragment) {
                historyFragment.loadData(0L, true);
            }

        }
    }

    /**
     * ViewPager Adapter
     */
    private class TypePagerAdapter extends FragmentPagerAdapter {
        /**
         * getCount uses this array's length, so each index below it needs an entry in fragments.
         * SparseArray.get returns null for a key that is not present.
         */
        private final String[] titles = getResources().getStringArray(R.array.my_wallet_vp_title);

        public TypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }
}
