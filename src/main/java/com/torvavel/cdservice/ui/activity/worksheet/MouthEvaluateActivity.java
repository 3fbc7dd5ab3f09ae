/*
 * Shows the logged-in star's evaluation summary and a paged list of single evaluations inside a
 * pull-to-refresh scroll view. onCreate reads starId from the login info, finds the views, runs
 * the first load and then attaches the refresh listeners. Pull-down reloads from offset 0 and
 * clears the shared evaluations list once the reply arrives. Pull-up asks for the page that starts
 * at the list's current size. Each reply updates the summary, appends rows, turns pull-up on or
 * off by page size and switches between the list and the empty view.
 */
package com.torvavel.cdservice.ui.activity.worksheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.MouthEvaluateBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.ListViewForScrollView;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MouthEvaluateActivity extends BaseActivity {

    @Override
    protected int getContentRes() {
        return R.layout.activity_mouth_evaluate;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.mouth_evaluate);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Null when there is no login info, and loads then end without sending a request.
     */
    private Long starId;
    /**
     * Sent as the page length and compared with the reply size to decide whether more pages exist.
     */
    public static final Integer PAGE_SIZE = 20;
    /**
     * Shared by the loader and the adapter, and it only grows between pull-down refreshes.
     */
    private List<MouthEvaluateBean.UserEvaluateEntity> evaluations = new ArrayList<>();

    private TextView levelText, professionRatioText, evaluateNumberText, rankingText;
    private RatingBar ratingBar;
    private LinearLayout emptyView;

    private PullToRefreshScrollView scrollView;
    private ListViewForScrollView listView;
    private MouthAdapter adapter;

    /**
     * Read in the reply callback, not when the request is sent. Its default is false, so the first
     * load appends to the empty list.
     */
    private boolean isPullDownRefresh;

    // 星级向下取到最近的 0.5, 例如输入 4.7, 结果为 4.5; 输入 4.3, 结果为 4.0
    private float roundStarLevel(Float number) {
        // 取整数部分
        float result = (int) Math.floor(number == null ? 0.0 : number * 10) / 10;
        // 尾数不小于 0.5 则加 0.5
        if (number != null && !((double) number.floatValue() < (double) result + 0.5)) {
            // (int) Math.floor(number * 10) / 10 is integer division, so result holds the whole
            // part. For 3.6: 36 / 10 = 3, and 3.6 is not below 3.5, so the result is 3.5. For 3.2
            // the result stays 3.0. For null the result is 0 and the check is skipped.
            result += 0.5f;
        }
        return result;
    }

    private void applyResult(MouthEvaluateBean result) {
        if (result.getUser_evaluate() != null) {
            evaluations.addAll(result.getUser_evaluate());
        }

        // A short page means the end: with 12 of 20 rows, only pull-down remains. A null list
        // leaves both directions open.
        if (result.getUser_evaluate() != null && result.getUser_evaluate().size() < PAGE_SIZE) {
            scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        // Judged on the whole list, so an empty later page still shows the earlier rows.
        if (evaluations.size() <= 0) {
            showEmptyView();
        } else {
            dismissEmptyView();
        }
    }

    // 分页获取评价记录, 下拉刷新时清空已有数据
    private void loadEvaluations(final Long offset) {
        // Both early exits still close the dialog and end the refresh animation, so no spinner is
        // left running.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            dismissLoadingDialog();
            scrollView.onRefreshComplete();
            showEmptyView();
            ToastUtils.showToast(R.string.network_unavailable);
            return;
        }
        if (starId == null) {
            dismissLoadingDialog();
            scrollView.onRefreshComplete();
            return;
        }

        // Hides any earlier empty state before the request starts.
        dismissEmptyView();
        RequestAction.getInstance().getMonthEvaluate(starId, PAGE_SIZE, offset, new IBusinessHandle<MouthEvaluateBean>() {
            @Override
            public void onSuccess(MouthEvaluateBean result) {
                // A reply can arrive after the screen is closing, and views are not touched then.
                if (isFinishing()) return;
                dismissLoadingDialog();
                scrollView.onRefreshComplete();

                if (result == null) {
                    showEmptyView();
                    return;
                }

                // Clearing here rather than before the request keeps the old rows visible until
                // new ones arrive, and keeps them if the refresh fails.
                if (isPullDownRefresh) {
                    evaluations.clear();
                }
                showSummary(result);
                applyResult(result);
                // The adapter reads evaluations directly, so it must be notified after the list
                // changes.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (isFinishing()) return;
                dismissLoadingDialog();
                scrollView.onRefreshComplete();
                // On error the list is untouched, and the empty view only appears if nothing is
                // loaded yet.
                showEmptyView();
            }
        });
    }

    // 展示评分汇总
    private void showSummary(MouthEvaluateBean bean) {
        // Without a ratio the previous text stays.
        if (bean.getRatio() != null) {
            professionRatioText.setText(getString(R.string.beat_same_profession, bean.getRatio()));
        }

        if (bean.getStarlevel() != 0) {
            // The label cuts to one decimal, so 4.76 shows 4.7, while the bar from roundStarLevel
            // shows 4.5.
            levelText.setText(getString(R.string.float_number, Math.floor(bean.getStarlevel() * 10) / 10.0));
            ratingBar.setRating(roundStarLevel(bean.getStarlevel()));
        } else {
            ratingBar.setRating(0);
            levelText.setText(getString(R.string.int_number, 0));
        }

        // The ranking label is made visible only for a ranking of zero or more.
        if (bean.getRanking() >= 0L) {
            rankingText.setText(getString(R.string.top, bean.getRanking()));
            rankingText.setVisibility(View.VISIBLE);
        }

        if (bean.getEvaluate_num() >= 0L) {
            evaluateNumberText.setText(getString(R.string.evaluate_number, bean.getEvaluate_num()));
        }
    }

    private void dismissEmptyView() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void bindListeners() {
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a refresh through the listener below, which amounts to a reload from
                // offset 0.
                scrollView.autoRefresh();
            }
        });

        // 添加下拉刷新和上拉加载
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新
                isPullDownRefresh = true;
                loadEvaluations(0L);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 上拉加载
                isPullDownRefresh = false;
                // The offset equals the rows already loaded, so after two full pages of 20 the
                // next request starts at 40.
                Long offset = 0L;
                if (evaluations != null) {
                    offset = (long) evaluations.size();
                }
                loadEvaluations(offset);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginJsonBean loginInfo = ZJHPropertyApplication.getInstance().getLoginInfo();
        if (loginInfo != null) {
            // starId stays null without login info.
            starId = loginInfo.getStarID();
        }

        initView();

        showLoadingDialog();
        // Runs before bindListeners, with isPullDownRefresh still at its default false.
        loadEvaluations(0L);

        bindListeners();
    }

    public class MouthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return evaluations == null ? 0 : evaluations.size();
        }

        @Override
        public Object getItem(int position) {
            return evaluations == null ? null : evaluations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then reused, and the ViewHolder in the tag saves repeated
            // view lookups.
            if (contentView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                contentView = inflater.inflate(R.layout.mouth_list_item, parent, false);

                holder.contentText = (TextView) contentView.findViewById(R.id.tv_item_content);
                holder.timeText = (TextView) contentView.findViewById(R.id.tv_item_time);
                holder.ratingBar = (RatingBar) contentView.findViewById(R.id.tv_item_ratingbar);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            MouthEvaluateBean.UserEvaluateEntity entity = evaluations.get(position);
            if (entity != null) {
                Long createTime = entity.getCreate_time();
                if (createTime == null) {
                    // A missing time is formatted as 0.
                    createTime = 0L;
                }
                // Scaled by 1000 before formatting, so 1500000000 becomes 1500000000000.
                createTime *= 1000;
                holder.timeText.setText(TimeUtils.formatTime(createTime));
                holder.contentText.setText(entity.getEvaluate() == null ? "" : entity.getEvaluate().trim());
                // Rows use the same half-star rounding as the summary bar.
                holder.ratingBar.setRating(roundStarLevel(entity.getStarlevel()));
            }
            return contentView;
        }

        private class ViewHolder {

            private TextView contentText, timeText;
            private RatingBar ratingBar;
        }
    }

    private void initView() {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.mouth_scrollview);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        levelText = (TextView) findViewById(R.id.tv_lft_star);
        professionRatioText = (TextView) findViewById(R.id.tv_content_evaluate);
        evaluateNumberText = (TextView) findViewById(R.id.tv_evaluate_number);
        rankingText = (TextView) findViewById(R.id.tv_star_level);
        emptyView = (LinearLayout) findViewById(R.id.dynamic_list_view_empty);

        listView = (ListViewForScrollView) findViewById(R.id.lv_mouth_evaluate);
        listView.setFocusable(false);
        adapter = new MouthAdapter();
        listView.setAdapter(adapter);
    }

    private void showEmptyView() {
        // The list is hidden only when nothing is loaded, so a failure never hides rows already
        // shown.
        if (evaluations == null || evaluations.size() <= 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the loaded rows when the screen is destroyed.
        evaluations.clear();
    }
}
