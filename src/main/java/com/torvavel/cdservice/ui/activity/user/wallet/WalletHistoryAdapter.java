/*
 * Binds wallet history rows into recycled list items, showing either flower or hammer records
 * depending on isReward; each row has an amount, a date, a sender line and an optional month
 * header. getView first resets the reused row, then runs bindDate, bindAmount and bindSenderInfo
 * in that order. bindSenderInfo ends by calling bindContent, whose fixed labels can overwrite the
 * sender line. Transfer sources 9 and 10 are drawn by bindAmount alone. Rows with a numeric detail
 * id get an arrow and their row's OnItemClickListener, which either fetches an item and opens its
 * detail screen or opens a web page built from a fixed base URL and the id.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.DynamicItemBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.RewardHistoryListBean;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Keeps the caller's list by reference, so rows that the fragment adds or clears show up here
 * after notifyDataSetChanged.
 */
public class WalletHistoryAdapter extends BaseAdapter
{

    /**
     * Chooses between flowers and hammers for the type icon, the counted field, the sender suffix
     * and the source 8 fallback.
     */
    private boolean isReward;
    private Context context;
    private List<RewardHistoryListBean.RewardHistoryEntity> entities;

    public WalletHistoryAdapter(Context context,
            List<RewardHistoryListBean.RewardHistoryEntity> entities, boolean isReward)
    {
        this.context = context;
        this.entities = entities;
        this.isReward = isReward;
    }


    @Override
    public int getCount()
    {
        // A null list counts as zero rows.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position)
    {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        RewardHistoryListBean.RewardHistoryEntity entity = entities.get(position);

        // A row is inflated and its views looked up only once; the holder is stored in the view's
        // tag and reused when the list recycles the row.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_my_wallet_history_one, null);
            holder.icon = (RoundImageView) convertView.findViewById(R.id.iv_mywallet_item_icon);
            holder.content = (TextView) convertView.findViewById(R.id.iv_mywallet_item_content);

            holder.date = (TextView) convertView.findViewById(R.id.iv_mywallet_item_date);
            holder.type = (ImageView) convertView.findViewById(R.id.iv_mywallet_item_type);
            holder.number = (TextView) convertView.findViewById(R.id.iv_mywallet_item_number);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_mywallet_item_arrow);
            holder.from = (TextView) convertView.findViewById(R.id.tv_mywallet_item_from);
            holder.clickListener = new OnItemClickListener();

            holder.header = (RelativeLayout) convertView.findViewById(R.id.header_layout);
            holder.yearMonth = (TextView) convertView.findViewById(R.id.tv_year_and_month);
            holder.flowSum = (TextView) convertView.findViewById(R.id.tv_flower_sum);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still carry the arrow, click action and listener of an earlier row,
        // so they are cleared first; bindDetailClick turns them back on only for rows with a
        // numeric detail id.
        holder.arrow.setVisibility(View.GONE);
        holder.clickListener.setParams(0, null, context);
        convertView.setOnClickListener(null);
        // Order matters: bindAmount sets the text and icon for transfer sources 9 and 10, and
        // bindSenderInfo returns early for those sources so it does not overwrite them.
        bindDate(holder, entity);
        bindAmount(holder, entity);
        bindSenderInfo(convertView, holder, entity);

        //headerView
        String currentTime = entity.getCreate_time();
        // The first row is compared against time 0, so it shows a header unless its own time also
        // parses to 0 and falls in that same month.
        String lastTime = "0";
        if (position > 0)
        {
            RewardHistoryListBean.RewardHistoryEntity lastEntity = entities.get(position - 1);
            lastTime = lastEntity.getCreate_time();
        }
        // Headers mark month changes between adjacent rows only, so rows must arrive in time order
        // for each month to get a single header. An empty or non-numeric create_time counts as 0.
        boolean isSame = TimeUtils.isSameMonth(parseSeconds(lastTime) * 1000L,
                parseSeconds(currentTime) * 1000L);

        if (isSame)
        {
            holder.header.setVisibility(View.GONE);
        }
        else
        {
            holder.header.setVisibility(View.VISIBLE);
            // parseSeconds returns seconds, and multiplying by 1000L in long arithmetic gives the
            // milliseconds TimeUtils takes; 1700000000 becomes 1700000000000.
            String yearMonth = TimeUtils.formatTime(parseSeconds(currentTime) * 1000L, "yyyy-MM");
            holder.yearMonth.setText(TextUtils.isEmpty(yearMonth) ? "" : yearMonth);
        }
        return convertView;
    }

    private static long parseSeconds(String s)
    {
        // Null, empty or non-digit text gives 0 instead of throwing, so the header comparison
        // always has two numbers to compare.
        return !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s) ? Long.valueOf(s) : 0L;
    }

    private String formatNumber(Float number)
    {
        if (number == null)
        {
            number = 0.0F;
        }
        // drop the fraction for whole numbers
        int whole = (int) Math.floor(number.floatValue());
        if (whole - number.floatValue() == 0.0F)
        {
            return String.valueOf(whole);
        }
        return String.valueOf(number);
    }

    private void bindSenderInfo(View convertView, ViewHolder holder,
            RewardHistoryListBean.RewardHistoryEntity entity)
    {
        // Without a numeric source the content text and icon are left as they were.
        if (TextUtils.isEmpty(entity.getSource()) || !TextUtils.isDigitsOnly(entity.getSource()))
            return;

        Integer source = Integer.valueOf(entity.getSource());
        // sources 9 and 10 are transfers, handled in bindAmount
        if (source == 9 || source == 10)
        {
            return;
        }

        // When there is no sender, only reward lists with source 8 get the commission label and
        // the common icon; every other case gets the placeholder text.
        if (entity.getSender() == null || entity.getSender().size() == 0)
        {
            if (isReward && "8".equals(entity.getSource()))
            {
                holder.content.setText("商品提成");
                ImageLoaderUtils.displayImage("", holder.icon, R.drawable.ic_common);
            }
            else
            {
                showEmptyContent(holder.content, holder.icon);
            }
        }
        else
        {
            // Only the first sender is shown; the text after the name comes from a string resource
            // picked by isReward.
            RewardHistoryListBean.RewardHistoryEntity.SenderEntity senderEntity = entity.getSender()
                    .get(0);
            bindSender(senderEntity, holder.content, holder.icon,
                    isReward ? context.getString(R.string.send_me_flower)
                            : context.getString(R.string.knock_me_hammer), entity);
        }

        // Runs after the sender text is set, so sources 0, 1, 3, 4 and 8 replace it with their
        // fixed labels while keeping the sender's photo.
        bindContent(convertView, holder, entity);
    }

    private void bindContent(View convertView, ViewHolder holder,
            RewardHistoryListBean.RewardHistoryEntity entity)
    {
        String sourceData = entity.getSource();
        // Non-numeric sources keep whatever text the row already had.
        if (TextUtils.isEmpty(sourceData) || !TextUtils.isDigitsOnly(sourceData))
        {
            return;
        }
        int source = Integer.valueOf(sourceData);

        // Sources 0, 1 and 3 map to action 1 and source 4 to action 4, which are cases
        // OnItemClickListener handles; any other number keeps the sender text and gets no click.
        switch (source)
        {
            case 0:
            case 1:
            case 3:
                holder.content.setText(R.string.shangfaling);
                bindDetailClick(convertView, holder, entity.getDetail_id(), 1);
                break;
            case 4:
                holder.content.setText(R.string.service_workersheet);
                bindDetailClick(convertView, holder, entity.getDetail_id(), 4);
                break;
            case 8:
                holder.content.setText("商品提成");
                // Source 8 repeats the reset from getView, so these rows never get an arrow or a
                // click.
                holder.arrow.setVisibility(View.GONE);
                holder.clickListener.setParams(0, null, context);
                convertView.setOnClickListener(null);
                break;
        }
    }

    private void bindDetailClick(View convertView, ViewHolder holder, String detailId,
            int walletType)
    {
        // A missing or non-numeric detail id leaves the row as getView reset it: no arrow and no
        // click.
        if (TextUtils.isEmpty(detailId) || !TextUtils.isDigitsOnly(detailId))
        {
            return;
        }
        holder.arrow.setVisibility(View.VISIBLE);
        holder.clickListener.setParams(walletType, detailId, context);
        convertView.setOnClickListener(holder.clickListener);
    }

    private void showEmptyContent(TextView content, RoundImageView icon)
    {
        icon.setImageResource(R.drawable.ic_common);
        content.setText("暂时无内容");
    }

    private void bindSender(RewardHistoryListBean.RewardHistoryEntity.SenderEntity entity,
            TextView content, RoundImageView icon, String extra,
            RewardHistoryListBean.RewardHistoryEntity rewardHistoryEntity)
    {
        String name = entity.getTruename();

        String allStr = name + extra;
        // The name is the start of allStr, so indexOf returns 0 and the span covers exactly the
        // name; a 4-character name gets a span from 0 to 4.
        int start = allStr.indexOf(name);
        int end = start + name.length();

        SpannableStringBuilder builder = new SpannableStringBuilder(allStr);

        // highlight the sender's name
        builder.setSpan(new ForegroundColorSpan(Color.argb(250, 241, 143, 30)), start, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setText(builder);

        if (rewardHistoryEntity.getSource() == null)
        {
            return;
        }

        // The placeholder image depends on the source: 9 gets the in image, 10 the out image, and
        // any other value the common one.
        if (Integer.valueOf(rewardHistoryEntity.getSource()).intValue() == 9)
        {
            ImageLoaderUtils.displayImage(entity.getUserPhoto(), icon, R.drawable.ic_in);
        }
        else if (Integer.valueOf(rewardHistoryEntity.getSource()).intValue() == 10)
        {
            ImageLoaderUtils.displayImage(entity.getUserPhoto(), icon, R.drawable.ic_out);
        }
        else
        {
            ImageLoaderUtils.displayImage(entity.getUserPhoto(), icon, R.drawable.ic_common);
        }
    }

    private void bindDate(ViewHolder holder, RewardHistoryListBean.RewardHistoryEntity entity)
    {
        String time = entity.getCreate_time();
        // An empty or non-numeric time leaves the date view as it was.
        if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time))
        {
            return;
        }
        // create_time is in seconds and is multiplied by 1000L to give the milliseconds TimeUtils
        // formats.
        String date = TimeUtils.formatTime(Long.valueOf(time) * 1000L);
        holder.date.setText(date);
    }

    private void bindAmount(ViewHolder holder, RewardHistoryListBean.RewardHistoryEntity entity)
    {
        // For sources 9 and 10 the type icon is hidden and the row shows the photo from the
        // application's login info instead of a sender's; 10 is shown with a minus sign and 9 with
        // a plus sign.
        if (!TextUtils.isEmpty(entity.getSource()) && TextUtils.isDigitsOnly(entity.getSource())
                && (Integer.valueOf(entity.getSource()) == 9 || Integer.valueOf(entity.getSource()) == 10))
        {
            holder.type.setVisibility(View.GONE);
            Float flowerFloat = (entity.getFlower_num() == null ? 0.00F : entity.getFlower_num().floatValue());

            ZJHPropertyApplication app = ZJHPropertyApplication.getInstance();
            LoginJsonBean loginInfo = app.getLoginInfo();
            if (Integer.valueOf(entity.getSource()) == 10)
            {
                holder.number.setText("-" + formatNumber(flowerFloat));
                holder.content.setText("清欠分润转出");

                ImageLoaderUtils.displayImage(loginInfo.getUserPhoto(), holder.icon, R.drawable.ic_out);
                holder.number.setTextColor(Color.parseColor("#313131"));
            }
            else
            {
                holder.number.setText("+" + formatNumber(flowerFloat));
                holder.content.setText("清欠分润转入");

                ImageLoaderUtils.displayImage(loginInfo.getUserPhoto(), holder.icon, R.drawable.ic_in);
                holder.number.setTextColor(Color.parseColor("#268AED"));
            }
            // Transfer rows never get a detail click, because bindSenderInfo returns before
            // bindContent for these sources.
            holder.arrow.setVisibility(View.GONE);

            return;
        }

        // Every other source shows a plus sign; isReward picks flower_num or knife_num as the
        // amount, and a null value is shown as 0.
        holder.type.setVisibility(View.VISIBLE);
        if (isReward)
        {
            holder.type.setImageResource(R.drawable.ic_flower_nor);
            Float flowerFloat = (entity.getFlower_num() == null ? 0.00F : entity.getFlower_num().floatValue());
            holder.number.setText("+" + formatNumber(flowerFloat));
            holder.number.setTextColor(Color.parseColor("#F36E61"));
        }
        else
        {
            holder.type.setImageResource(R.drawable.ic_hammer_nor);
            Float knifeFloat = (entity.getKnife_num() == null ? 0.00F : entity.getKnife_num().floatValue());
            holder.number.setText("+" + formatNumber(knifeFloat));
            holder.number.setTextColor(Color.parseColor("#42D09C"));
        }
    }

    /**
     * One holder per inflated row; its clickListener is created once and set up again through
     * setParams on every bind rather than being replaced.
     */
    private class ViewHolder
    {
        OnItemClickListener clickListener;
        RoundImageView icon;
        TextView content;
        TextView date;
        ImageView type;
        TextView number;
        ImageView arrow;
        TextView from;
        RelativeLayout header;
        TextView yearMonth;
        TextView flowSum;
    }

    /**
     * Static, so it holds no reference to the adapter; it starts activities with the context
     * passed to setParams.
     */
    private static class OnItemClickListener implements View.OnClickListener
    {
        private Context context;
        private int actionType;
        private String id;

        private void setParams(int actionType, String id, Context context)
        {
            this.actionType = actionType;
            this.context = context;
            this.id = id;
        }

        @Override
        public void onClick(View v)
        {
            // Action 0, set by the reset in getView, falls to default and does nothing; case 3 is
            // listed, but bindContent only passes 1 or 4.
            switch (actionType)
            {
                case 4:
                    openWebPage();
                    break;
                case 1:
                case 3:
                    requestDynamic();
                    break;
                default:
                    break;
            }
        }

        private void requestDynamic()
        {
            // An id that fails to parse is sent as 0, and the request still goes out.
            Long id;
            try
            {
                id = Long.valueOf(this.id);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                id = 0L;
            }
            RequestAction.getInstance()
                    .getDynamicItem(id, new IBusinessHandle<DynamicItemBean>()
                    {
                        @Override
                        public void onSuccess(DynamicItemBean dynamicItemBean)
                        {
                            // The detail screen opens only when the response has an id; errors are
                            // ignored, so the tap then does nothing.
                            if (dynamicItemBean != null && dynamicItemBean.getId() != null)
                            {
                                Intent intent = new Intent(context, DynamicDetailActivity.class);
                                // The whole bean is passed under "dynamic_bean", which putExtra
                                // accepts only for a Serializable or Parcelable type.
                                intent.putExtra("dynamic_bean", dynamicItemBean);
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void onError(Request request, ResponseException e)
                        {
                        }
                    });
        }

        private void openWebPage()
        {
            Intent intent = new Intent(context, WebBrowserActivity.class);
            // The detail id is appended straight to the base URL, appendParams is run with an
            // empty map, and the result goes to WebBrowserActivity as "extra_url".
            String url = Constants.URL.SERVICE_WORKSHEET_DETAIL;
            url += id;
            Map params = new HashMap();
            String newUrl = HttpHelper.appendParams(url, params);
            intent.putExtra("extra_url", newUrl);
            this.context.startActivity(intent);
        }
    }
}
