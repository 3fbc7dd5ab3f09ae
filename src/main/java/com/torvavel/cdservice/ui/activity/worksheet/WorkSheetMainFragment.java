package com.torvavel.cdservice.ui.activity.worksheet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatui.activity.ConversationActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.SubtitlingBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.fragments.BaseFragment;
import com.torvavel.cdservice.ui.views.BadgeView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Worksheet screen hosted by MainActivity. It shows worksheet tabs and polls subtitle messages in
 * timed cycles.
 */
public class WorkSheetMainFragment extends BaseFragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;
    /**
     * Messages fetched but not yet moved go to pendingMessages. Each timer tick moves one of them
     * to the front of historyMessages.
     */
    private List<SubtitlingBean> historyMessages = new ArrayList<>();
    private List<SubtitlingBean> pendingMessages = new ArrayList<>();
    private WorksheetDetailFragment detailFragment;
    private TimeCount timeCount;
    private BadgeView badgeView;

    @Override
    protected void initView(View contentView) {
        bindViews(contentView);

        tabLayout = (TabLayout) contentView.findViewById(R.id.tab_work_order_main_table);

        appBarLayout = (AppBarLayout) contentView.findViewById(R.id.app_bar);
        bindAppBarOffsetListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_property_worksheet_main;
    }

    @Override
    protected void initData() {
        startTimer();
        setupTabs();

        // 注册广播 接受新消息数量变化
        getActivity().registerReceiver(badgeCountReceiver, new IntentFilter("action_update_userinfo_msg_count"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                Intent intent = new Intent(getActivity(), ConversationActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.tv_create_worker:
                startCreateWorksheet();
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further onTick and onFinish callbacks from changing the message lists
        // after the view is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        // 注销广播
        getActivity().unregisterReceiver(badgeCountReceiver);
    }

    private void startTimer() {
        //启动定时器，去取消息
        timeCount = new TimeCount(60000, 2000);
        // The first fetch passes null for both the start and end time.
        loadSubtitling(null, null);
    }

    private void setupTabs() {
        final String[] aryTab = getResources().getStringArray(R.array.work_order_main_tab);
        // Logged-in users get titles 0 to 2. Everyone else gets titles 3 and 4, so the array needs
        // at least five entries.
        if (ZJHPropertyApplication.getInstance().isLoggedIn()) {// 已经登录 --- 未完成、维修中、已完成
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(aryTab[0]);
            tabLayout.addTab(tab, true);

            tab = tabLayout.newTab();
            tab.setText(aryTab[1]);
            tabLayout.addTab(tab, false);

            tab = tabLayout.newTab();
            tab.setText(aryTab[2]);
            tabLayout.addTab(tab, false);
            // The listener is set only after the tabs are added, so the first tab's fragment is
            // added here directly, under that tab's title.
            addDetailFragment(true, aryTab[0]);
        } else {// 未游客登录。 待我处理的、我发起的
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(aryTab[3]);
            tabLayout.addTab(tab, true);

            tab = tabLayout.newTab();
            tab.setText(aryTab[4]);
            tabLayout.addTab(tab, false);
            addDetailFragment(false, aryTab[3]);
        }


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                hideTabFragment(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTabFragment(tab, aryTab);
            }
        });

    }

    private void hideTabFragment(TabLayout.Tab tab) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        String fragmentTag = tab.getText() == null ? "" : tab.getText().toString();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            fragmentManager.beginTransaction().hide(fragment).commit();
        }
    }

    private void showTabFragment(TabLayout.Tab tab, String[] aryTab) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        String fragmentTag = tab.getText() == null ? "" : tab.getText().toString();

        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);

        //第一个tab
        if (aryTab[0].equals(fragmentTag)) {
            if (fragment == null) {
                fragment = WorksheetDetailFragment.newInstance(WorksheetType.UNFINISHED);
            }
        } else if (aryTab[1].equals(fragmentTag)) {
            if (fragment == null) {
                fragment = WorksheetDetailFragment.newInstance(WorksheetType.IN_PROCESSING);
            }
        } else if (aryTab[2].equals(fragmentTag)) {
            if (fragment == null) {
                fragment = WorksheetDetailFragment.newInstance(WorksheetType.FINISHED);
            }
        } else if (aryTab[3].equals(fragmentTag)) {
            if (fragment == null) {
                fragment = WorksheetDetailFragment.newInstance(WorksheetType.RESPONSIBLE);
            }
        } else if (aryTab[4].equals(fragmentTag)) {
            if (fragment == null) {
                fragment = WorksheetDetailFragment.newInstance(WorksheetType.SPONSOR);
            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.worksheet_fragment_container, fragment, fragmentTag).commitAllowingStateLoss();
        } else {
            transaction.show(fragment).commit();
        }
        // detailFragment follows the selected tab, so the app bar listener toggles pulling on the
        // visible list.
        detailFragment = (WorksheetDetailFragment) fragment;
    }

    private void startCreateWorksheet() {
        Intent intent = new Intent(getActivity(), CreateWorksheetActivity.class);
        MainActivity activity = (MainActivity) getActivity();
        // The host must be MainActivity. Any other host makes this cast throw ClassCastException.
        intent.putExtra("village_id", activity.mCurrentVillageID);
        startActivity(intent);
    }

    private void bindViews(View contentView) {
        ImageView ivBack = (ImageView) contentView.findViewById(R.id.iv_back);
        TextView tvCreateWorker = (TextView) contentView.findViewById(R.id.tv_create_worker);
        ivBack.setOnClickListener(this);
        tvCreateWorker.setOnClickListener(this);
        badgeView = new BadgeView(getActivity());
        badgeView.setTargetView(ivBack);
    }

    /**
     * A tick moves the last pending entry to index 0 of historyMessages. On finish it fetches from
     * the newest known create time up to now.
     */
    private class TimeCount extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //1,拿当前列表中的第一个当时间 2，拿当前时间
            Long startTime = null;
            if (pendingMessages != null && pendingMessages.size() > 0) {//当前列表中有
                startTime = pendingMessages.get(0).getCreate_time();
            } else if (historyMessages != null && historyMessages.size() > 0) {//历史列表中有
                startTime = historyMessages.get(0).getCreate_time();
            }

            // endTime is in seconds, for example 1700000000123 ms gives 1700000000, so create_time
            // is compared as seconds.
            Long endTime = System.currentTimeMillis() / 1000;
            // If both lists are empty, the first fetch is made again. If startTime is later than
            // now, no request is made. The timer is then not started again and polling stops.
            if (startTime == null) {
                loadSubtitling(null, null);
            } else if (startTime <= endTime) {
                loadSubtitling(startTime, endTime);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (pendingMessages != null && pendingMessages.size() > 0) {
                SubtitlingBean subtitlingBean = pendingMessages.get(pendingMessages.size() - 1);
                historyMessages.add(0, subtitlingBean);
                pendingMessages.remove(pendingMessages.size() - 1);
            }
        }
    }

    private void loadSubtitling(final Long startTime, final Long endTime) {
        RequestAction.getInstance().getSubtitles(startTime, endTime, new IBusinessHandle<List<SubtitlingBean>>() {
            @Override
            public void onSuccess(List<SubtitlingBean> subtitlingBeanList) {
                // Nothing is added when the fragment has no activity, the timer has been released
                // or the result is null. The timer is not restarted in that case. After onError it
                // is restarted so that polling goes on.
                if (subtitlingBeanList == null || getActivity() == null || timeCount == null) {
                    return;
                }
                // Each new batch is prepended, so ticks, which take from the tail, move earlier
                // batches first.
                pendingMessages.addAll(0, subtitlingBeanList);
                timeCount.start();
            }

            @Override
            public void onError(Request request, ResponseException responseException) {
                if (timeCount != null && getActivity() != null) {
                    timeCount.start();
                }
            }
        });
    }

    private void bindAppBarOffsetListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pulling is enabled only while the app bar is fully expanded. An offset of 0
                // gives true, and any negative offset gives false.
                detailFragment.setPullEnabled(verticalOffset >= 0 ? true : false);
            }
        });
    }

    /**
     * 增加详情页
     */
    private void addDetailFragment(boolean isLogin, String fragmentTag) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // true gives UNFINISHED, matching title 0. false gives RESPONSIBLE, matching title 3.
        // fragmentTag must be that title so that the tab handlers can find the fragment.
        WorksheetDetailFragment workSheetDetailFragment = WorksheetDetailFragment.newInstance(isLogin == true ? WorksheetType.UNFINISHED : WorksheetType.RESPONSIBLE);
        transaction.add(R.id.worksheet_fragment_container, workSheetDetailFragment, fragmentTag).commitAllowingStateLoss();
        detailFragment = workSheetDetailFragment;
    }

    //收取消息广播
    private BroadcastReceiver badgeCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is returned when the extra is missing. The badge then stays unchanged, and it
            // also stays unchanged while badgeView is null.
            int count = intent.getIntExtra("update_coming_msg_count", -1);
            if (count != -1 && badgeView != null) {
                badgeView.setBadgeCount(count);
            }
        }
    };
}
