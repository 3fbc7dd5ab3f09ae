/*
 * Expandable-list adapter for a wallet history grouped by month. Each group is a
 * WalletAllMonthBean, and its children are the entries from getRows(). Group views show the month,
 * the flower sum and the withdrawal sum. Child views use one of two layouts: withdrawal (type 0)
 * or general. getChildType keeps recycled views matched to the layout they were inflated with.
 * getChildView binds the date through bindTime and then calls bindEntry. bindEntry gives source 9
 * and 10 entries a fixed in/out display; for other entries it switches on type to
 * bindWithdrawStatus, or to the sender path followed by bindSourceInfo. Click listeners are
 * created once per inflated row and kept in the ViewHolder, then given fresh data on each bind.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.DynamicItemBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.WalletAllMonthBean;
import com.torvavel.cdservice.entity.bridge.WithdrawalsRecordBean;
import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.reward.DynamicDetailActivity;
import com.torvavel.cdservice.ui.activity.webview.WebBrowserActivity;
import com.torvavel.cdservice.ui.views.RoundImageView;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class WalletAllAdapter extends BaseExpandableListAdapter {

    /**
     * The list is stored as passed in, not copied. getGroupCount treats a null list as zero
     * groups.
     */
    private List<WalletAllMonthBean> months;
    private Context context;

    public WalletAllAdapter(Context context, List<WalletAllMonthBean> months) {
        this.context = context;
        this.months = months;
    }

    //***************************parent view************************************
    @Override
    public int getGroupCount() {
        return months == null ? 0 : months.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A month whose rows are empty shows as a group that expands to nothing.
        return months.get(groupPosition).getRows().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return months.get(groupPosition);
    }

    @Override
    public WalletAllMonthBean.WalletAllEntity getChild(int groupPosition, int childPosition) {
        return months.get(groupPosition).getRows().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is only its position inside its group, so the same ids repeat in every group,
        // and hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HeadViewHolder holder = null;
        WalletAllMonthBean walletAllMonthBean = months.get(groupPosition);
        if (null == convertView) {//没有缓存
            holder = new HeadViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wallet_all_head, parent, false);
            holder.yearMonth = convertView.findViewById(R.id.tv_year_and_month);
            holder.flowerSum = convertView.findViewById(R.id.tv_flower_sum);
            holder.withdrawalsSum = convertView.findViewById(R.id.tv_withdrawals_sum);
            convertView.setTag(holder);
        } else { //有缓存
            holder = (HeadViewHolder) convertView.getTag();
        }

        String date = walletAllMonthBean.getDate();
        holder.yearMonth.setText(TextUtils.isEmpty(date) ? "" : date);
        // A null flower_sum is shown as 0; formatAmount turns it into "0", not "0.0".
        float flowerSum = 0f;
        if (walletAllMonthBean.getFlower_sum() != null) {
            flowerSum = walletAllMonthBean.getFlower_sum().floatValue();
        }
        holder.flowerSum.setText(context.getString(R.string.flower_sum, formatAmount(flowerSum)));
        holder.withdrawalsSum.setText(context.getString(R.string.withdrawals_sum, walletAllMonthBean.getAmount()));
        return convertView;
    }


    //****************************child view********************************
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The type string is parsed with Integer.valueOf, so a non-numeric type throws. Type 0
        // (withdrawal) maps to view type 1 and every other type maps to view type 0, matching the
        // two layouts getChildView inflates.
        int type = Integer.valueOf(getChild(groupPosition, childPosition).getType());
        if (type == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getChildTypeCount() {
        return 2;//0其他 1提现
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {//没有缓存
            WalletAllMonthBean.WalletAllEntity walletAllEntity = getChild(groupPosition, childPosition);
            holder = new ViewHolder();
            // The layout is picked only when inflating; reuse relies on getChildType. Type 0
            // inflates the withdrawal layout and any other value the general one.
            int itemType = Integer.valueOf(walletAllEntity.getType());
            switch (itemType) {
                case 0://提现
                    convertView = View.inflate(context, R.layout.item_wallet_withdrawals, null);
                    holder.amountText = convertView.findViewById(R.id.iv_withdrawals_item_number);
                    // This listener is created only when the row is inflated. Later binds of the
                    // recycled row pass it a new record through bindWithdrawals instead of
                    // creating a new one.
                    holder.withdrawalsClickListener = new OnWithdrawalsItemClickListener();
                    break;

                default:
                case 1://打赏
                case 2://敲锤
                case 8://花店提成
                    convertView = View.inflate(context, R.layout.item_wallet_all, null);
                    holder.typeIcon = convertView.findViewById(R.id.iv_mywallet_item_type);
                    holder.numberText = convertView.findViewById(R.id.iv_mywallet_item_number);
                    // Only general rows get typeIcon, numberText and detailClickListener. Only
                    // withdrawal rows get amountText and withdrawalsClickListener.
                    holder.detailClickListener = new OnItemClickListener();
                    break;
            }

            // These views are looked up in whichever of the two layouts was just inflated.
            holder.icon = convertView.findViewById(R.id.iv_mywallet_item_icon);
            holder.title = convertView.findViewById(R.id.iv_mywallet_item_title);
            holder.date = convertView.findViewById(R.id.iv_mywallet_item_date);//时间
            holder.arrow = convertView.findViewById(R.id.iv_mywallet_item_arrow);
            holder.fromText = convertView.findViewById(R.id.tv_mywallet_item_from);
            convertView.setTag(holder);
        } else { //有缓存
            holder = (ViewHolder) convertView.getTag();
        }


        // The entry is fetched again here, so data is bound on every call, whether the view was
        // just inflated or recycled.
        WalletAllMonthBean.WalletAllEntity walletAllEntity = getChild(groupPosition, childPosition);
        bindTime(holder, walletAllEntity);//设置时间
        bindEntry(convertView, holder, walletAllEntity);//设置条目
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void bindEntry(View convertView, ViewHolder holder, WalletAllMonthBean.WalletAllEntity walletAllEntity) {
        //先特殊处理清欠分润转入的
        if (!TextUtils.isEmpty(walletAllEntity.getSource()) && TextUtils.isDigitsOnly(walletAllEntity.getSource()) && (Integer.valueOf(walletAllEntity.getSource()).intValue() == 9 || Integer.valueOf(walletAllEntity.getSource()).intValue() == 10)) {
            // This branch is reached only when source is digits-only and equals 9 or 10.
            // isDigitsOnly is checked before each Integer.valueOf, so the parse never sees
            // letters.
            holder.typeIcon.setVisibility(View.GONE);
            // A null number counts as 0.
            Float amount = walletAllEntity.getNumber() != null ? walletAllEntity.getNumber().floatValue() : 0f;
            // The icon here is the logged-in user's photo, not a photo carried by the entry.
            LoginJsonBean loginInfo = ZJHPropertyApplication.getInstance().getLoginInfo();
                //清欠分润转出
                if (Integer.valueOf(walletAllEntity.getSource()).intValue() == 10) {
                    // Source 10 shows a leading "-" in dark text with ic_out. Source 9 shows "+"
                    // in blue with ic_in. For example, 5.5 becomes "-5.5" or "+5.5".
                    holder.numberText.setText("-" + formatAmount(amount));
                    holder.title.setText("清欠分润转出");
                    ImageLoaderUtils.displayImage(loginInfo.getUserPhoto(), holder.icon, R.drawable.ic_out);
                    holder.numberText.setTextColor(Color.parseColor("#313131"));
                } else {//清欠分润转入
                    holder.numberText.setText("+" + formatAmount(amount));
                    holder.title.setText("清欠分润转入");
                    ImageLoaderUtils.displayImage(loginInfo.getUserPhoto(), holder.icon, R.drawable.ic_in);
                    holder.numberText.setTextColor(Color.parseColor("#268AED"));
                }

                // The arrow is hidden and any click cleared, so a recycled row does not keep a
                // link from the entry it showed before.
                holder.arrow.setVisibility(View.GONE);
                convertView.setOnClickListener(null);
        } else {//非清欠分润转入转出的条目
            // Type 0 goes to the withdrawal binding. Types 1, 2 and 8 share the amount formatting
            // but differ in icon, color and hint string. Any other type binds nothing here, so a
            // recycled row keeps its previous content apart from the date.
            Integer itemType = Integer.valueOf(walletAllEntity.getType());
            switch (itemType) {
                case 0://提现
                    bindWithdrawStatus(convertView, holder, walletAllEntity);
                    // The withdrawal icon uses the logged-in user's photo, with ic_tran passed
                    // alongside it.
                    LoginJsonBean loginInfo = ZJHPropertyApplication.getInstance().getLoginInfo();
                    ImageLoaderUtils.displayImage(loginInfo.getUserPhoto(), holder.icon, R.drawable.ic_tran);
                    break;

                case 1://打赏
                case 2://敲锤
                case 8://花店提成
                    Float number;
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    if (itemType == 1) {
                        holder.typeIcon.setImageResource(R.drawable.ic_flower_nor);
                        number = walletAllEntity.getNumber() != null ? walletAllEntity.getNumber().floatValue() : 0f;
                        holder.numberText.setText("+" + formatAmount(number));
                        holder.numberText.setTextColor(Color.parseColor("#F36E61"));
                        // Only the first sender is shown. A null or empty sender list shows
                        // ic_common and "暂时无内容" instead.
                        if (walletAllEntity.getSender() != null && walletAllEntity.getSender().size() > 0) {
                            String hintString = context.getString(R.string.send_me_flower);
                            bindSender(walletAllEntity.getSender().get(0), holder.title, holder.icon, hintString, walletAllEntity);//设置打赏条目
                        } else {
                            showEmpty(holder.title, holder.icon);
                        }
                    } else if (itemType == 2) {
                        holder.typeIcon.setImageResource(R.drawable.ic_hammer_nor);
                        number = walletAllEntity.getNumber() != null ? walletAllEntity.getNumber().floatValue() : 0f;
                        holder.numberText.setText("+" + formatAmount(number));
                        holder.numberText.setTextColor(Color.parseColor("#42D09C"));
                        if (walletAllEntity.getSender() != null && walletAllEntity.getSender().size() > 0) {
                            String hintString = context.getString(R.string.knock_me_hammer);
                            bindSender(walletAllEntity.getSender().get(0), holder.title, holder.icon, hintString, walletAllEntity);//设置打赏条目
                        } else {
                            showEmpty(holder.title, holder.icon);
                        }
                    } else if (itemType == 8) {
                        holder.typeIcon.setImageResource(R.drawable.ic_flower_nor);
                        number = walletAllEntity.getNumber() != null ? walletAllEntity.getNumber().floatValue() : 0f;
                        holder.numberText.setText("+" + formatAmount(number));
                        holder.numberText.setTextColor(Color.parseColor("#F36E61"));
                        if (walletAllEntity.getSender() != null && walletAllEntity.getSender().size() > 0) {
                            String hintString = context.getString(R.string.commodity_commission);
                            bindSender(walletAllEntity.getSender().get(0), holder.title, holder.icon, hintString, walletAllEntity);//设置打赏条目
                        } else {
                            showEmpty(holder.title, holder.icon);
                        }
                    }

                    // This runs after bindSender, so for sources 0, 1, 3, 4 and 8 the title it
                    // sets replaces the sender title.
                    bindSourceInfo(convertView, holder, walletAllEntity);//绑定详情点击跳转
                    break;
            }
        }
    }

    private void bindWithdrawals(View convertView, ViewHolder holder, WithdrawalsRecordBean record) {
        // The row's existing listener is given new data before being attached to the row as its
        // click listener.
        holder.withdrawalsClickListener.setData(record, context);
        convertView.setOnClickListener(holder.withdrawalsClickListener);
    }

    private void bindDetailLink(View convertView, ViewHolder holder, Long detailId, int source) {
        // With a null detailId the arrow stays hidden and no click is set, as bindSourceInfo left
        // them.
        if (detailId != null) {
            holder.arrow.setVisibility(View.VISIBLE);
            holder.detailClickListener.setData(source, detailId, context);
            convertView.setOnClickListener(holder.detailClickListener);
        }
    }

    private void showEmpty(TextView title, RoundImageView icon) {
        icon.setImageResource(R.drawable.ic_common);
        title.setText("暂时无内容");
    }

    //设置条目设置打赏条数
    private void bindSender(WalletAllMonthBean.SenderEntity sender, TextView text, RoundImageView icon, String hintString, WalletAllMonthBean.WalletAllEntity walletAllEntity) {
        // A null or empty name becomes "", so the colored span below covers zero characters.
        String trueName = "";
        if (!TextUtils.isEmpty(sender.getTruename())) {
            trueName = sender.getTruename();
        }

        String titleText = trueName + hintString;
        // trueName is always at the start of titleText, so start is 0 and end is the name's
        // length. For example, name "ab" with hint "xyz" gives "abxyz", with characters 0 to 2
        // colored.
        int start = titleText.indexOf(trueName);
        int end = start + trueName.length();
        SpannableStringBuilder spannable = new SpannableStringBuilder(titleText);
        spannable.setSpan(new ForegroundColorSpan(Color.argb(0xFA, 0xF1, 0x8F, 0x1E)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        text.setText(spannable);//标题

        // With a null, empty or non-numeric source, only the title is set and the icon keeps
        // what the view showed before.
        if (TextUtils.isEmpty(walletAllEntity.getSource()) || !TextUtils.isDigitsOnly(walletAllEntity.getSource())) {
            return;
        }

        Integer sourceType = Integer.valueOf(walletAllEntity.getSource());
        // Source 9 passes ic_in and source 10 passes ic_out with the photo; any other digit-only
        // source passes ic_common.
        if (sourceType == 9) {//清欠分润转入
            ImageLoaderUtils.displayImage(sender.getUserPhoto(), icon, R.drawable.ic_in);
        } else {
            sourceType = Integer.valueOf(walletAllEntity.getSource());
            String imagePath = sender.getUserPhoto();
            if (sourceType == 10) {//清欠分润转出
                ImageLoaderUtils.displayImage(imagePath, icon, R.drawable.ic_out);
            } else {
                ImageLoaderUtils.displayImage(imagePath, icon, R.drawable.ic_common);
            }
        }
    }


    //设置日期
    private void bindTime(ViewHolder holder, WalletAllMonthBean.WalletAllEntity walletAllEntity) {
        String timeData = walletAllEntity.getCreate_time();
        if (!TextUtils.isEmpty(timeData) && TextUtils.isDigitsOnly(timeData)) {
            // create_time is in seconds and is converted to milliseconds: "1500000000" becomes
            // 1500000000000L. An empty or non-digit value clears the date text.
            String time = TimeUtils.formatTime(Long.valueOf(timeData) * 1000L);
            holder.date.setText(time);
        } else {
            holder.date.setText("");
        }
    }

    private void bindSourceInfo(View convertView, ViewHolder holder, WalletAllMonthBean.WalletAllEntity walletAllEntity) {
        String sourceData = walletAllEntity.getSource();
        // fromText and the arrow are hidden and the click listener cleared on every bind.
        holder.fromText.setVisibility(View.GONE);
        holder.arrow.setVisibility(View.GONE);
        convertView.setOnClickListener(null);

        if (TextUtils.isEmpty(sourceData) || !TextUtils.isDigitsOnly(sourceData)) {
            return;
        }

        // Sources 0, 1 and 3 all pass type 1, so a tap loads a dynamic detail. Source 4 passes
        // type 4, so a tap opens the worksheet page. Source 8 keeps no link. Any other digit value
        // leaves the sender title and the reset state.
        int source = Integer.valueOf(sourceData);
        switch (source) {
            case 0:
            case 1:
            case 3:
                holder.title.setText(R.string.shangfaling);
                bindDetailLink(convertView, holder, walletAllEntity.getDetail_id(), 1);
                break;
            case 4:
                holder.title.setText(R.string.service_workersheet);
                bindDetailLink(convertView, holder, walletAllEntity.getDetail_id(), 4);
                break;
            case 8:
                holder.title.setText(R.string.reward_commodity);
                holder.arrow.setVisibility(View.GONE);
                convertView.setOnClickListener(null);
                // Type 0 matches no case in OnItemClickListener.onClick, and detailId is cleared,
                // so the listener holds nothing from a previous entry.
                holder.detailClickListener.setData(0, null, context);
                break;
        }
    }

    private void bindWithdrawStatus(View convertView, ViewHolder holder, WalletAllMonthBean.WalletAllEntity walletAllEntity) {
        String statusData = walletAllEntity.getStatus();
        // A null, empty or non-numeric status skips this block, so fromText, the strike-through
        // flag and the amount color keep whatever the recycled view had.
        if (!TextUtils.isEmpty(statusData) && TextUtils.isDigitsOnly(statusData)) {
            int status = Integer.valueOf(statusData);
            // The strike-through bit is removed from the current flags first, so only status 2
            // ends up struck through, even when a recycled view was struck before.
            int flags = holder.amountText.getPaint().getFlags();
            flags &= ~Paint.STRIKE_THRU_TEXT_FLAG;
            switch (status) {
                case 0:
                    holder.fromText.setText(R.string.withdrawals_doing);
                    holder.amountText.getPaint().setFlags(flags);
                    holder.amountText.setTextColor(context.getResources().getColor(R.color.wallet_withdrawals_success));
                    break;
                case 1:
                    holder.fromText.setText(R.string.withdrawals_success);
                    holder.amountText.getPaint().setFlags(flags);
                    holder.amountText.setTextColor(context.getResources().getColor(R.color.wallet_withdrawals_success));
                    break;
                case 2:
                    holder.fromText.setText(R.string.withdrawals_fail);
                    // Adds strike-through to the current paint flags.
                    holder.amountText.getPaint().setFlags(flags | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.amountText.setTextColor(context.getResources().getColor(R.color.wallet_withdrawals_fail));
                    break;
                default:
                    holder.amountText.getPaint().setFlags(flags);
                    holder.amountText.setTextColor(context.getResources().getColor(R.color.wallet_withdrawals_success));
                    break;
            }
        }
        // The details click is bound for every status.
        bindWithdrawals(convertView, holder, walletAllEntity.getDetail());

        Float num = walletAllEntity.getNumber() != null ? walletAllEntity.getNumber().floatValue() : 0f;
        // For example, 12.0 shows as "￥12" and 12.5 as "￥12.5".
        holder.amountText.setText("￥" + formatAmount(num));

        // With no detail, the title is not set here and keeps what the view showed before.
        if (walletAllEntity.getDetail() != null) {
            holder.title.setText("提现(" + walletAllEntity.getDetail().getWithdraw_type() + ")");
        }
    }

    /**
     * Whole values print with no decimal part. For 3.0, floor is 3 and delta is 0, so the result
     * is "3". For 3.25, floor is 3 and delta is -0.25, so String.valueOf(float) gives "3.25". A
     * null amount is treated as 0.
     */
    private String formatAmount(Float amount) {

        if (amount == null) {
            amount = 0f;
        }

        int floor = (int) Math.floor(amount);
        float delta = floor - amount;
        if (delta == 0) {
            return String.valueOf(floor);
        } else {
            return String.valueOf(amount);
        }
    }


    private static class ViewHolder {
        private RoundImageView icon;
        private TextView title;
        private TextView date;
        private ImageView typeIcon;
        private TextView numberText;
        private ImageView arrow;
        private TextView fromText;
        private TextView amountText;
        private OnWithdrawalsItemClickListener withdrawalsClickListener;
        private OnItemClickListener detailClickListener;
    }

    /**
     * Holds the type and detail id given by setData for the row it is attached to. On a tap, type
     * 1 or 3 fetches the dynamic item and opens DynamicDetailActivity, and type 4 opens the
     * worksheet page. Any other type, including the 0 set for source 8, does nothing.
     */
    private static class OnItemClickListener implements View.OnClickListener {

        private Context context;
        private int type;
        private Long detailId;

        private void setData(int source, Long detailId, Context context) {
            type = source;
            this.context = context;
            this.detailId = detailId;
        }

        private void loadDynamicDetail() {
            // The detail screen opens only when the returned entity and its id are both non-null.
            // An error shows a toast with the exception message.
            RequestAction.getInstance().getDynamicItem(detailId, new IBusinessHandle<DynamicItemBean>() {
                @Override
                public void onSuccess(DynamicItemBean entity) {
                    if (entity != null && entity.getId() != null) {
                        Intent intent = new Intent(context, DynamicDetailActivity.class);
                        intent.putExtra("dynamic_bean", entity);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onError(Request request, ResponseException e) {
                    ToastUtils.showToast("网络异常:" + e.getMessage());
                }
            });
        }

        private void openWeb() {
            Intent intent = new Intent(context, WebBrowserActivity.class);
            Map<String, Object> params = new HashMap<>();
            // The URL is the worksheet detail base followed by the detail id. An empty params map
            // is passed to appendParams.
            String url = Constants.URL.SERVICE_WORKSHEET_DETAIL + detailId;
            url = HttpHelper.appendParams(url, params);
            intent.putExtra("extra_url", url);
            context.startActivity(intent);
        }


        @Override
        public void onClick(View v) {
            switch (type) {
                case 1:
                case 3:
                    loadDynamicDetail();
                    break;
                case 4:
                    openWeb();
                    break;
            }
        }
    }

    /**
     * Attached only to withdrawal rows, and given new data on every bind. A tap opens
     * WithDrawingDetailsActivity with the stored record under EXTRA_DETAIL_BEAN.
     */
    private static class OnWithdrawalsItemClickListener implements View.OnClickListener {

        private Context context;

        private WithdrawalsRecordBean record;

        private void setData(WithdrawalsRecordBean record, Context context) {
            this.record = record;
            this.context = context;
        }

        private void openDetails() {
            Intent intent = new Intent(context, WithDrawingDetailsActivity.class);
            intent.putExtra(WithDrawingDetailsActivity.EXTRA_DETAIL_BEAN, record);
            context.startActivity(intent);
        }

        @Override
        public void onClick(View v) {
            openDetails();
        }
    }

    /**
     * Holds the three text views of a month header, found once in getGroupView when the header
     * layout is inflated and read back from the view's tag when it is reused.
     */
    private static class HeadViewHolder {
        private TextView yearMonth;
        private TextView flowerSum;
        private TextView withdrawalsSum;
    }

}
