/*
 * Lists one sender's dynamics within a village in a pull-to-refresh RecyclerView, in pages of 15
 * items, and opens the detail screen for a tapped item. The sender and village ids come from the
 * "person_bean" bundle. Pulling down reloads with start time 0; pulling up passes the create_time
 * of the last loaded item, and the loadingMore flag tells the shared callback whether to replace
 * the list or append to it. Rows without images use a text-only layout, and rows with images a
 * richer one whose label, counter and like icon depend on sfl_type. When the detail screen returns
 * RESULT_OK, the list reloads.
 */
package com.torvavel.cdservice.ui.activity.reward;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chatui.utils.SmileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.DynamicItemBean;
import com.torvavel.cdservice.entity.bridge.DynamicListBean;
import com.torvavel.cdservice.entity.bridge.PhotoBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.CombineImageView;
import com.torvavel.cdservice.utils.CommonUtils;
import com.torvavel.cdservice.utils.ScreenUtils;
import com.torvavel.cdservice.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class PersonDynamicHistoryActivity extends BaseActivity {
    private PullToRefreshRecyclerView listView;
    private HistoryAdapter adapter;
    private LayoutInflater inflater;
    private TextView emptyView;

    /**
     * Both stay null when the intent carries no "person_bean" bundle, and are passed to the
     * request as they are.
     */
    private Long senderId;
    private Long villageId;

    /**
     * A full refresh replaces this field with the response's own rows list, so the adapter reads
     * the field on every call rather than keeping a reference of its own.
     */
    private List<DynamicItemBean> dynamicList = new ArrayList<>();

    @Override
    protected int getContentRes() {
        return R.layout.activity_person_dynamic_history_list;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 1 is the one used when a row opens DynamicDetailActivity; any result
            // other than RESULT_OK leaves the list as it is.
            case 1:// 当行为操作后 在此接收数据
                if (resultCode != RESULT_OK)
                    return;
                listView.autoRefresh();
                break;
        }
    }

    private void initData() {
        inflater = LayoutInflater.from(this);
        // The ids and the name are read from a nested bundle, not directly from the intent extras.
        Bundle bundle = getIntent().getBundleExtra("person_bean");
        if (bundle != null) {
            senderId = bundle.getLong("sender_id");
            villageId = bundle.getLong("village_id");
            String senderName = bundle.getString("sender_name");
            // A missing name falls back to the anonymous-user string as the title.
            if (senderName == null) {
                senderName = getResources().getString(R.string.anonymous_user);
            }
            mTitleBuilder.setCenterTextOnly(senderName);
        }

        RecyclerView recyclerView = listView.getRefreshableView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);
        listView.autoRefresh();
    }

    private void initView() {
        listView = (PullToRefreshRecyclerView) findViewById(R.id.person_dynamic_history_listview);
        emptyView = (TextView) findViewById(R.id.tv_touch_reload);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is shown again first, so that its pull-down can run.
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.autoRefresh();
            }
        });

        // BOTH allows pull-up paging at first; loadDynamics narrows this to pull-down only when a
        // page comes back short.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The flag is cleared before the request so the callback replaces the list; start
                // time 0 asks for the first page.
                loadingMore = false;
                loadDynamics(0l, Integer.valueOf(15));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadingMore = true;
                // For example, if the last loaded item has create_time 1000, the next request
                // passes 1000. An empty list falls back to 0, the same as a refresh.
                Long start_time = dynamicList.isEmpty() ? 0l : dynamicList.get(dynamicList.size() - 1).getCreate_time();
                loadDynamics(start_time, Integer.valueOf(15));
            }
        });
    }

    /**
     * Set by the pull handlers just before each request and read in onSuccess to choose between
     * appending and replacing.
     */
    public boolean loadingMore = false;

    private void loadDynamics(Long start_time, final Integer pageSize) {
        RequestAction.getInstance().getDynamicList(senderId, villageId, start_time, pageSize, false, 0, new IBusinessHandle<DynamicListBean>() {

            @Override
            public void onSuccess(DynamicListBean dynamicListBean) {
                // Responses that arrive after the activity has started finishing are dropped
                // before any view is touched.
                if (isFinishing())
                    return;
                listView.onRefreshComplete();
                // A null body is handled like a failure and shows the tap-to-reload view in place
                // of the list.
                if (dynamicListBean == null) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    return;
                }
                List<DynamicItemBean> rows = dynamicListBean.getRows();
                // Null rows only end the refresh animation; the list, the empty view and the pull
                // mode stay as they were.
                if (rows == null)
                    return;
                if (loadingMore) {
                    dynamicList.addAll(rows);
                } else {
                    dynamicList = rows;
                }
                if (dynamicList == null || dynamicList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                // A short page is taken to mean no more items. With pageSize 15, a reply of 9 rows
                // switches to pull-down only, while 15 rows keep pull-up enabled.
                if (rows.size() < pageSize) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Request request, ResponseException error) {
                if (isFinishing())
                    return;
                listView.onRefreshComplete();
                //加载不到信息
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Splits time at spaces and shows the first part in bold 16dp text, then a line break, then
     * the second part in 14dp text; any further parts are dropped. A string with no space throws
     * on index 1; the exception is caught and the view keeps its earlier text. Empty input also
     * leaves the view unchanged.
     */
    public void setSpannedText(TextView timeView, String time) {
        if (TextUtils.isEmpty(time)) {
            return;
        }
        try {
            String first = time.split(" ")[0];
            String second = time.split(" ")[1];
            SpannableStringBuilder timeString = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(first);
            AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(16, true);
            spannableString.setSpan(sizeSpan1, 0, first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            timeString.append(spannableString).append("\n");
            SpannableString spannableString2 = new SpannableString(second);
            AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(14, true);
            spannableString2.setSpan(sizeSpan2, 0, second.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeString.append(spannableString2);
            timeView.setText(timeString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Items with no images get type 0; any other img_num gets type 1. The holder stores
            // this type so it knows which views it found.
            return dynamicList.get(position).img_num == 0 ? 0 : 1;
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutRes = R.layout.activity_person_dynamic_history_image0;
            switch (viewType) {
                case 0:
                    layoutRes = R.layout.activity_person_dynamic_history_image0;
                    break;
                case 1:
                    layoutRes = R.layout.activity_person_dynamic_history_image1;
                    break;
                default:
                    layoutRes = R.layout.activity_person_dynamic_history_image0;
                    break;
            }
            View rootView = inflater.inflate(layoutRes, parent, false);
            return new HistoryViewHolder(rootView, viewType);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            final DynamicItemBean item = dynamicList.get(position);
            // A date header appears on the first item and on any item whose day differs from the
            // one before it. create_time is multiplied by 1000 before going to TimeUtils. For
            // example, two items on the same day show a header only on the first.
            if (position == 0) {
                setSpannedText(holder.timeView, TimeUtils.formatMonthDayTime(item.getCreate_time() * 1000L));
            } else {
                Long lastTime = dynamicList.get(position - 1).getCreate_time() * 1000L;
                Long currentTime = item.getCreate_time() * 1000L;
                if (!TimeUtils.isSameDay(lastTime, currentTime)) {
                    setSpannedText(holder.timeView, TimeUtils.formatMonthDayTime(currentTime));
                } else {
                    // The header is cleared explicitly because a recycled holder may still carry
                    // an earlier one.
                    holder.timeView.setText("");
                }
            }
            if (!TextUtils.isEmpty(item.getContent())) {
                // Non-empty content goes through SmileUtils.buildSmiledText; empty content is
                // cleared for the same recycling reason.
                holder.contentView.setText(SmileUtils.buildSmiledText(PersonDynamicHistoryActivity.this, item.getContent()));
            } else {
                holder.contentView.setText("");
            }

            // The type stored in the holder, not a recomputed one, picks the binder, so type-1
            // views are only touched on holders that looked them up.
            switch (holder.viewType) {
                case 0:
                    bindContent(item, holder);
                    break;
                case 1:
                    bindItem(item, holder);
                    break;
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PersonDynamicHistoryActivity.this, DynamicDetailActivity.class);
                    intent.putExtra("dynamic_bean", item);
                    intent.putExtra("village_id", item.village_id);
                    // The whole item is passed to the detail screen, and request code 1 routes its
                    // result back to onActivityResult.
                    startActivityForResult(intent, 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dynamicList.size();
        }
    }

    private void bindContent(DynamicItemBean item, HistoryViewHolder holder) {
        if (TextUtils.isEmpty(item.getContent()))
            holder.contentView.setText(item.getContent());
    }

    /**
     * Views are looked up by type: a type-0 holder finds only the time and content views, so its
     * image, label and counter fields stay null.
     */
    private class HistoryViewHolder extends RecyclerView.ViewHolder {

        private int viewType;

        public View rootView;
        public TextView timeView;
        public TextView contentView;
        public CombineImageView imagesView;

        public TextView rewardView;
        public TextView rangeView;
        public PersonLimitGridView praisePersonsView;
        public TextView flowerView;
        public TextView commentView;
        public TextView praiseCountView;

        public HistoryViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            rootView = itemView;
            switch (viewType) {
                case 0:
                    timeView = (TextView) itemView.findViewById(R.id.person_dynamic_history_time);
                    contentView = (TextView) itemView.findViewById(R.id.person_dynamic_history_content);
                    break;
                default:
                    timeView = (TextView) itemView.findViewById(R.id.person_dynamic_history_time);
                    contentView = (TextView) itemView.findViewById(R.id.person_dynamic_history_content);
                    imagesView = (CombineImageView) itemView.findViewById(R.id.person_dynamic_history_images);

                    rewardView = (TextView) itemView.findViewById(R.id.tv_reward_punish);
                    rangeView = (TextView) itemView.findViewById(R.id.tv_range_all);
                    praisePersonsView = (PersonLimitGridView) itemView.findViewById(R.id.person_dynamic_history_praise_persons);
                    flowerView = (TextView) itemView.findViewById(R.id.person_dynamic_history_flower);
                    commentView = (TextView) itemView.findViewById(R.id.person_dynamic_history_comment);
                    praiseCountView = (TextView) itemView.findViewById(R.id.person_dynamic_history__praise_number);
                    break;
            }
        }
    }

    /**
     * Picks the label and counters from sfl_type. Types 0 and 1 show the recipient range with a
     * fixed-size pink or yellow label; 2 and 3 skip the range and use a wrap-content label. Types
     * 0 and 2 show flowers and like icons, while 1 and 3 show hammers and dislike icons. Any other
     * value leaves these views as they were last bound; comment and like counts are set for every
     * type.
     */
    private void bindItem(final DynamicItemBean bean, HistoryViewHolder viewHolder) {
        switch (bean.sfl_type) {
            case 0:
                bindRange(bean, viewHolder);
                styleLabelSized(viewHolder, R.drawable.shape_round_pink_bg, R.string.award);
                bindFlowerAndLike(bean, viewHolder);
                break;
            case 1:
                bindRange(bean, viewHolder);
                styleLabelSized(viewHolder, R.drawable.shape_round_yellow_bg, R.string.punish);
                bindHammerAndDislike(bean, viewHolder);
                break;
            case 2:
                styleLabel(viewHolder, R.drawable.shape_round_rect_pink_corner_3dp, R.string.perform_praise);
                bindFlowerAndLike(bean, viewHolder);
                break;
            case 3:
                styleLabel(viewHolder, R.drawable.shape_round_rect_yellow_corner_3dp, R.string.perform_trample);
                bindHammerAndDislike(bean, viewHolder);
                break;
        }
        viewHolder.commentView.setText(CommonUtils.formatCount(bean.getComment_num()));
        viewHolder.praiseCountView.setText(CommonUtils.formatCount(bean.getLike_num()));

        // Picture URLs are copied out in order, and a null picture list gives an empty one. The
        // item id goes to the image view along with them.
        List<String> imageUrls = new ArrayList<>();
        List<PhotoBean> pictures = bean.getPictures();
        if (pictures != null) {
            for (PhotoBean photoBean : pictures) {
                imageUrls.add(photoBean.getUrl());
            }
        }
        viewHolder.imagesView.setImageUrls(bean.id, imageUrls);

    }

    /**
     * The counter shows knife_num with a hammer icon. is_like 1 picks the selected dislike icon,
     * and any other value picks the unselected one.
     */
    private void bindHammerAndDislike(DynamicItemBean bean, HistoryViewHolder viewHolder) {
        viewHolder.flowerView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_smallhammer_nor, 0, 0, 0);
        viewHolder.flowerView.setText(CommonUtils.formatAmount(bean.knife_num));
        if (bean.is_like == 1) { // 踩过
            viewHolder.praiseCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cai_nor, 0, 0, 0);
        } else{ // 没踩
            viewHolder.praiseCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cai_unselected, 0, 0, 0);
        }
    }


    /**
     * Same layout as bindHammerAndDislike, but with flower_num and the like icons.
     */
    private void bindFlowerAndLike(DynamicItemBean bean, HistoryViewHolder viewHolder) {
        viewHolder.flowerView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_smallflower_nor, 0, 0, 0);
        viewHolder.flowerView.setText(CommonUtils.formatAmount(bean.flower_num));

        if (bean.is_like == 1) { // 点过赞
            viewHolder.praiseCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianzan_nor, 0, 0, 0);
        } else { // 没点赞
            viewHolder.praiseCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianzan_unselected, 0, 0, 0);
        }
    }

    /**
     * Fixes the label at 36dp by 36dp; setPadding takes pixels. The layout params are written back
     * on every bind because a recycled holder may still have the wrap-content size set by
     * styleLabel.
     */
    private void styleLabelSized(HistoryViewHolder viewHolder, int bgResId, int textResId) {
        ViewGroup.LayoutParams lp = viewHolder.rewardView.getLayoutParams();
        lp.width = ScreenUtils.dpToPx(this, 36.0F);
        lp.height = ScreenUtils.dpToPx(this, 36.0F);
        viewHolder.rewardView.setLayoutParams(lp);
        viewHolder.rewardView.setPadding(12, 2, 12, 2);
        viewHolder.rewardView.setBackgroundResource(bgResId);
        viewHolder.rewardView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        viewHolder.rewardView.setText(textResId);
    }

    /**
     * Resets the label to wrap-content, so a holder that was sized by styleLabelSized shrinks back
     * to fit its text.
     */
    private void styleLabel(HistoryViewHolder viewHolder, int bgResId, int textResId) {
        ViewGroup.LayoutParams lp = viewHolder.rewardView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.rewardView.setLayoutParams(lp);
        viewHolder.rewardView.setPadding(12, 2, 12, 2);
        viewHolder.rewardView.setBackgroundResource(bgResId);
        viewHolder.rewardView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        viewHolder.rewardView.setText(textResId);
    }

    /**
     * to_range 0 lists the recipients through setPersonData with 2 as its second argument. Any
     * other value hides the grid as INVISIBLE, which keeps its space, and shows the range text
     * instead.
     */
    private void bindRange(DynamicItemBean bean, HistoryViewHolder viewHolder) {
        if (bean.to_range == 0) { // 指定用户
            viewHolder.praisePersonsView.setVisibility(View.VISIBLE);
            viewHolder.praisePersonsView.setPersonData(bean.getTo(), 2, false);
            viewHolder.rangeView.setVisibility(View.GONE);
        } else { // 全部楼栋
            viewHolder.praisePersonsView.setVisibility(View.INVISIBLE);
            viewHolder.rangeView.setVisibility(View.VISIBLE);
        }
    }
}
