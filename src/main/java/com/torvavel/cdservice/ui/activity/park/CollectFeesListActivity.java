/*
 * Shows two tabs of fee records, switched either through a radio group or by swiping a ViewPager,
 * with the two controls kept in step through their listeners. The pager adapter builds each page
 * on demand as a FeesListView, which inflates its own pull-to-refresh list and at once requests
 * records for its tab type (0 for the first page, 1 for the second). Results land in the page's
 * own rows list and go to a MyAdapter, whose ViewHolder shows time, car id, amount and a coloured
 * check status. A full reload that returns nothing swaps the page to a tap-to-reload view.
 */
package com.torvavel.cdservice.ui.activity.park;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.FeeListsBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class CollectFeesListActivity extends BaseActivity {

    @BindView(R.id.rb_left)
    RadioButton rbLeft;
    @BindView(R.id.rb_right)
    RadioButton rbRight;
    @BindView(R.id.rg_top)
    RadioGroup rgTop;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Each page object is the page's root view, so isViewFromObject is a plain view comparison; a
     * page destroyed and later re-instantiated is a new FeesListView that fetches its data again.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page position maps to the tab type sent with the request: 0 for the first page, 1
            // for the second; getCount keeps positions to 0 and 1.
            int type = (position == 0) ? 0 : 1;
            FeesListView page = new FeesListView(CollectFeesListActivity.this,type);
            container.addView(page.rootView);
            return page.rootView;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the root view is removed here; the page's rows live in its FeesListView and are
            // not kept by the pager.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    };

    @Override
    protected int getContentRes() {
        return R.layout.activity_collect_fees_list;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.collect_fees_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before the adapter and listeners are set, because those steps use
        // the bound views.
        ButterKnife.bind(this);
        viewPager.setAdapter(pagerAdapter);
        initListener();
    }

    private void initListener() {
        // Checking a button turns its label orange, turns the other grey, and moves the pager to
        // the matching page.
        rgTop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_left:
                        rbLeft.setTextColor(Color.rgb(239, 130, 0));
                        rbRight.setTextColor(Color.rgb(163, 163, 163));
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_right:
                        rbRight.setTextColor(Color.rgb(239, 130, 0));
                        rbLeft.setTextColor(Color.rgb(163, 163, 163));
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        // Called after the listener is attached, so the listener fires once at start-up and
        // colours the labels for page 0.
        rbLeft.setChecked(true);

        // A swipe recolours the labels and checks the matching radio button.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking the radio button here also fires the group listener, which calls
                // setCurrentItem with the page already shown, so the two listeners do not loop;
                // the colours end up set twice.
                switch (position){
                    case 0:
                        rbLeft.setChecked(true);
                        rbLeft.setTextColor(Color.rgb(239, 130, 0));
                        rbRight.setTextColor(Color.rgb(163, 163, 163));
                        break;
                    case 1:
                        rbRight.setChecked(true);
                        rbRight.setTextColor(Color.rgb(239, 130, 0));
                        rbLeft.setTextColor(Color.rgb(163, 163, 163));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Holds one tab's list: its views, the rows loaded so far and the merge flag. The constructor
     * builds the views before the first load, since the load callback touches them.
     */
    class FeesListView {

        private Context context;
        private int tabType = 0;

        View rootView;

        private LinearLayout container;
        private TextView reloadView;

        private PullToRefreshRecyclerView refreshView;
        private LinearLayoutManager layoutManager;
        private MyAdapter adapter;

        private int pageSize = 10;

        /**
         * Decides how a result is merged. True appends to rows; false replaces them. The pull
         * gestures set it false.
         */
        private boolean loadMore = false;

        /**
         * The list handed to the adapter; the adapter keeps this same reference, so clearing and
         * refilling it here changes what the adapter shows on its next refresh.
         */
        private List<FeeListsBean.RowsBean> rows = new ArrayList<>();

        FeesListView(Context context,int type) {
            this.context = context;
            this.tabType = type;
            initViews();
            init();
        }

        private void init() {
            loadData();
        }

        private void initViews() {
            rootView = View.inflate(context, R.layout.holder_fees_list, null);
            container = (LinearLayout) rootView.findViewById(R.id.ll_container);
            reloadView = (TextView)rootView.findViewById(R.id.tv_touch_reload);
            // Tapping the reload view reruns a replacing load; the view is only visible after such
            // a load came back empty.
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore = false;
                    loadData();
                }
            });
            // The refreshable list is created in code and placed inside ll_container, so hiding
            // the container hides the list.
            refreshView = new PullToRefreshRecyclerView(CollectFeesListActivity.this);
            // BOTH enables the pull-down and pull-up gestures.
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
            layoutManager = new LinearLayoutManager(context);
            refreshView.getRefreshableView().setLayoutManager(layoutManager);
            adapter = new MyAdapter(CollectFeesListActivity.this);
            refreshView.getRefreshableView().setAdapter(adapter);

            refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    // Both gestures clear the flag before loading, so each of them replaces the
                    // rows with the fetched result.
                    loadMore = false;
                    loadData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    loadMore = false;
                    loadData();
                }
            });
            container.addView(refreshView);
        }

        /**
         * Always requests with 0 as the first argument and pageSize rows. The construction load
         * runs with loadMore still false.
         */
        public void loadData() {
            showLoadingDialog();
            RequestAction.getInstance().getFeeLists(0, tabType,pageSize, new IBusinessHandle<FeeListsBean>() {
                @Override
                public void onSuccess(FeeListsBean data) {
                    dismissLoadingDialog();
                    // onRefreshComplete runs on success and on error alike, so the pull header
                    // returns to rest whenever the request finishes.
                    refreshView.onRefreshComplete();
                    List<FeeListsBean.RowsBean> newRows = data.getRows();
                    // Trace with loadMore false: a null or empty result hides the list, shows the
                    // reload view and leaves rows as they were; three rows make the list visible,
                    // clear rows and add the three.
                    if (!loadMore && (newRows == null || newRows.size() == 0)) {
                        container.setVisibility(View.GONE);
                        reloadView.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        container.setVisibility(View.VISIBLE);
                        reloadView.setVisibility(View.GONE);
                    }

                    // With loadMore true, an empty result only shows a toast and keeps the current
                    // rows; a non-empty one is appended, e.g. 10 existing plus 10 new gives 20.
                    if (loadMore && (newRows == null || newRows.size() == 0)) {
                        Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!loadMore) {
                        rows.clear();
                    }
                    rows.addAll(newRows);
                    // setRows calls notifyDataSetChanged, so every visible item is rebound.
                    adapter.setRows(rows);
                }

                @Override
                public void onError(Request request, ResponseException e) {
                    // An error leaves rows and the visible view unchanged; only the dialog and the
                    // refresh state are reset.
                    dismissLoadingDialog();
                    refreshView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Shows a row list through ViewHolder; it has no rows until setRows is first called.
     */
    class MyAdapter extends RecyclerView.Adapter {

        private List<FeeListsBean.RowsBean> rows;

        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        public void setRows(List<FeeListsBean.RowsBean> myRows) {
            // Stores the caller's list reference, not a copy, then asks the RecyclerView to rebind
            // every item.
            rows = myRows;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Zero before the first setRows, so the list starts empty instead of reading a null
            // list.
            return rows != null ? rows.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bind(rows, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_fee_list, null);
            return new ViewHolder(view);
        }
    }

    /**
     * Finds the four text views once per item view, so bind only has to set text and colour.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
            findViews();
        }

        private TextView timeView;
        private TextView numberView;
        private TextView moneyView;
        private TextView stateView;

        private void findViews(){
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
            numberView = (TextView)itemView.findViewById(R.id.tv_number);
            moneyView = (TextView)itemView.findViewById(R.id.tv_money);
            stateView = (TextView)itemView.findViewById(R.id.tv_state);
        }

        public void bind(List<FeeListsBean.RowsBean> rows,int position){
            FeeListsBean.RowsBean bean = rows.get(position);
            // Concatenating with an empty string turns the pay time and amount into text.
            timeView.setText(""+bean.getPay_time());
            numberView.setText(bean.getCar_id());
            moneyView.setText(""+bean.getMoney());
            // Check status 0 selects the first label in red; any other value selects the second in
            // green.
            String state = bean.getCheck_status() == 0 ? "未入账":"已入账";
            int color = bean.getCheck_status() == 0 ? Color.rgb(215,31,31) : Color.rgb(29,134,105);
            stateView.setText(state);
            stateView.setTextColor(color);
        }
    }
}
