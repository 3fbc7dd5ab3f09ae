/*
 * Shows a paged list of repair worksheets fetched 15 at a time, where pulling down reloads from
 * offset 0 and pulling up appends the next rows. onCreate looks up the views. setupList then
 * creates the worksheets list shared with the adapter and wires the pull and click listeners, and
 * initData requests the first page with the loading state shown. Each pull sets isLoadingMore
 * before its request, and the success callback reads it to either replace or extend worksheets,
 * then notifies the adapter. Tapping a row opens the detail screen with that item passed as a
 * Parcelable extra.
 */
package com.torvavel.cdservice.ui.activity.repair;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.RepairWorksheetBean;
import com.torvavel.cdservice.entity.bridge.RepairWorksheetItemBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.module.recylerview.CommonAdapter;
import com.torvavel.cdservice.module.recylerview.MultiItemTypeAdapter;
import com.torvavel.cdservice.module.recylerview.base.ViewHolder;
import com.torvavel.cdservice.ui.views.LoadingLayout;
import com.torvavel.cdservice.ui.views.recylerview.RecyclerViewDivider;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 报修历史
 */
public class RepairCreateHistoryActivity extends BaseActivity {
    private PullToRefreshRecyclerView pullToRefreshList;
    private HistoryAdapter historyAdapter;
    /**
     * The same list instance the adapter reads. It is created in setupList and later only cleared
     * and refilled, never reassigned, so the adapter keeps seeing it.
     */
    private List<RepairWorksheetItemBean> worksheets;
    private LoadingLayout loadingLayout;
    /**
     * Pull-up sets this true and pull-down sets it false before each request. The first load
     * relies on the default false, so it replaces the list.
     */
    private boolean isLoadingMore = false;

    /**
     * Requests up to 15 rows starting at row offset start. isShowDialog only decides whether
     * onBefore switches loadingLayout to its loading state.
     */
    private void loadHistory(int start, final boolean isShowDialog) {
        RequestAction.getInstance().getRepairWorksheets(start, 15, new IBusinessHandle<RepairWorksheetBean>() {

            @Override
            public void onSuccess(RepairWorksheetBean data) {
                // The response can arrive after the screen has begun finishing. Returning here
                // avoids touching its views.
                if (isFinishing()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // A refresh replaces the rows, while a load-more keeps them and appends below.
                if (!isLoadingMore) {
                    worksheets.clear();
                }
                // A page shorter than 15 is taken as the last one, so pull-up is turned off. For
                // example, 15 rows keeps BOTH and 14 rows leaves only pull-down. A full last page
                // allows one more pull-up, which returns 0 rows and then turns it off.
                if (data.getRows().size() < 15) {
                    pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                }
                worksheets.addAll(data.getRows());
                historyAdapter.notifyDataSetChanged();
                // Checked after the append, so a load-more that returns nothing still shows
                // content when earlier rows exist.
                if (worksheets == null || worksheets.isEmpty()) {
                    loadingLayout.showEmpty();
                } else {
                    loadingLayout.showContent();
                }
            }

            @Override
            public void onError(Request request, ResponseException error) {
                if (isFinishing()) {
                    return;
                }
                // Any failure, whether from a refresh or a load-more, switches to the error state.
                loadingLayout.showError();
            }

            @Override
            public void onAfter() {
                if (isFinishing()) {
                    return;
                }
                // The only place in this class that stops the pull indicator.
                pullToRefreshList.onRefreshComplete();
            }

            @Override
            public void onBefore(Request request) {
                // Only the initial load passes true, and pulls show their own indicator instead.
                if (isShowDialog) {
                    loadingLayout.showLoading();
                }
            }
        });
    }

    /**
     * Colors the whole text with one resolved color resource. It is used to tint the unpaid suffix
     * red inside a completed status.
     */
    private SpannableString createColoredText(String text, @ColorRes int colorRes) {
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(colorRes));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either edge
        // of the span.
        spanString.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    private void setupList() {
        // Must exist before the adapter is built below, because the adapter holds this instance.
        worksheets = new ArrayList<>();
        RecyclerView refreshableView = pullToRefreshList.getRefreshableView();
        refreshableView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        refreshableView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, R.drawable.list_divider_rect_transparent_bg));
        historyAdapter = new HistoryAdapter(this, R.layout.worksheet_list_item, worksheets);
        refreshableView.setAdapter(historyAdapter);
        // OnRefreshListener2 gives separate callbacks for pull-down and pull-up.
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                isLoadingMore = false;
                loadHistory(0, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                int start;
                isLoadingMore = true;
                // The next offset is the number of rows already loaded. For example, after two
                // full pages it is 30, so the request asks for rows from 30.
                if (worksheets.isEmpty()) {
                    start = 0;
                } else {
                    start = worksheets.size();
                }
                loadHistory(start, false);
            }
        });
        historyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Skips a tap when the list is empty or the row is null.
                if (worksheets.isEmpty() || worksheets.get(position) == null) {
                    return;
                }
                // The tapped item is sent under the key repair_worksheet_bean for the detail
                // screen to read.
                startActivity(new Intent(RepairCreateHistoryActivity.this, CreateRepairWorksheetDetailActivity.class).putExtra("repair_worksheet_bean", (Parcelable) worksheets.get(position)));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * The list and adapter must exist before the first request, because its callback writes into
     * worksheets and notifies historyAdapter.
     */
    private void initData() {
        setupList();
        loadHistory(0, true);
    }

    private void initView() {
        pullToRefreshList = (PullToRefreshRecyclerView) findViewById(R.id.ptr_create_repair_history);
        loadingLayout = (LoadingLayout) findViewById(R.id.ll_create_repair_loading);
    }

    /**
     * Binds each worksheet to worksheet_list_item: a thumbnail with a placeholder image, the
     * description, the creation time, and a status label whose text and color depend on the handle
     * status.
     */
    private class HistoryAdapter extends CommonAdapter<RepairWorksheetItemBean> {

        public HistoryAdapter(Context context, int layoutId, List<RepairWorksheetItemBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, RepairWorksheetItemBean worksheet, int position) {
            if (worksheet == null) {
                return;
            }
            ImageLoaderUtils.displayImage(worksheet.getOrder_thumbpic(), (ImageView) holder.getView(R.id.iv_worksheet_image), R.drawable.img_repair_nor);
            holder.setText(R.id.tv_worksheet_detail, worksheet.getOrder_description());
            // create_time is multiplied by 1000L as a long, which turns seconds into milliseconds.
            // For example, 1500000000 becomes 1500000000000 without int overflow.
            holder.setText(R.id.tv_worksheet_time, TimeUtils.formatDateTime(worksheet.getCreate_time() * 1000L));
          String orderInstallStatus;
            // Codes 0 and 1 get orange in-progress labels. Code 2, code 3 and any other value get
            // the finished color text_color10.
            switch (worksheet.getOrder_handle_status()) {
                // 已下单
                case 0:
                    holder.setTextColorRes(R.id.tv_worksheet_type, R.color.main_orange);
                    holder.setTextRes(R.id.tv_worksheet_type, R.string.create_repair_worksheet_success);
                    break;
                // 已派单
                case 1:
                    holder.setTextColorRes(R.id.tv_worksheet_type, R.color.main_orange);
                    holder.setTextRes(R.id.tv_worksheet_type, R.string.worksheet_dispatched);
                    break;
                // 有偿服务时附加支付状态
                case 2:
                    holder.setTextColorRes(R.id.tv_worksheet_type, R.color.text_color10);
                    orderInstallStatus = getResources().getString(R.string.worksheet_completed);
                    // For service type 1 the completed label gets a suffix: the unpaid text in red
                    // when order_ispay is 0, otherwise the paid text with no color. The builder
                    // keeps the span, so only the suffix turns red.
                    if (worksheet.getOrder_service_type() == 1) {
                        SpannableStringBuilder builder = new SpannableStringBuilder(orderInstallStatus);
                        CharSequence orderInstallText;
                        if (worksheet.getOrder_ispay() == 0) {
                            String feeText = getResources().getString(R.string.worksheet_not_payed);
                            orderInstallText = createColoredText(feeText, R.color.red_text);
                        } else {
                            orderInstallText = getResources().getString(R.string.worksheet_payed);
                        }
                        builder.append(orderInstallText);
                        holder.setText(R.id.tv_worksheet_type, builder);
                    } else {
                        holder.setText(R.id.tv_worksheet_type, orderInstallStatus);
                    }
                    break;
                case 3:
                    holder.setTextColorRes(R.id.tv_worksheet_type, R.color.text_color10);
                    // A complaint flag takes precedence over cancellation. When neither flag is 1,
                    // the label reads as completed.
                    if (worksheet.getOrder_is_complain() == 1) {
                        orderInstallStatus = getResources().getString(R.string.worksheet_change_to_complain);
                    } else if (worksheet.getOrder_cancel_status() == 1) {
                        orderInstallStatus = getResources().getString(R.string.worksheet_cancelled);

                    } else {
                        orderInstallStatus = getResources().getString(R.string.worksheet_completed);
                    }
                    holder.setText(R.id.tv_worksheet_type, orderInstallStatus);
                    break;

                // Any code other than 0 to 3 is shown as completed.
                default:
                    holder.setTextColorRes(R.id.tv_worksheet_type, R.color.text_color10);
                    orderInstallStatus = getResources().getString(R.string.worksheet_completed);
                    holder.setText(R.id.tv_worksheet_type, orderInstallStatus);
                    break;

            }
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_create_repair_history;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.create_repair_history);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because setupList and loadHistory use the views it
        // finds.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }
}
