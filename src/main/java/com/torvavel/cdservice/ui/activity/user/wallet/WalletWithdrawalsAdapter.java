/*
 * Feeds a ListView of withdrawal records, backed by a list the owning fragment also holds and
 * changes. getView reuses rows through a ViewHolder stored as the view's tag. It then fills in the
 * date, the user's photo, the status text and amount styling, the month header and the title. Each
 * holder owns one click listener whose record and context are replaced on every bind, and a click
 * opens the details screen with that record as a Serializable extra. Times arrive as strings of
 * seconds and are multiplied by 1000 before formatting.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.WithdrawalsRecordBean;
import com.torvavel.cdservice.ui.views.RoundImageView;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.TimeUtils;

import java.util.List;

/**
 * 我的钱包-提现adapter
 */
public class WalletWithdrawalsAdapter extends BaseAdapter {
    /**
     * The same list instance the fragment adds to and clears; the fragment calls
     * notifyDataSetChanged after each change.
     */
    private List<WithdrawalsRecordBean> records;
    private Context context;

    public WalletWithdrawalsAdapter(Context context, List<WithdrawalsRecordBean> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView still assume a non-null list.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Turns a seconds string into a long, giving 0 for null, empty or non-digit text. For example,
     * "1500000000" gives 1500000000 and "12a" gives 0.
     */
    private static long parseSeconds(String s) {
        return !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s) ? Long.valueOf(s) : 0l;
    }

    private void bindClick(View view, ViewHolder holder, WithdrawalsRecordBean bean) {
        // The listener is updated in place, so a recycled row opens the record it currently shows.
        holder.clickListener.setData(bean, context);
        view.setOnClickListener(holder.clickListener);
    }

    /**
     * create_time is in seconds and is turned into milliseconds, e.g. "1500000000" becomes
     * 1500000000000. An empty or non-numeric value clears the date view.
     */
    private void bindDate(ViewHolder holder, WithdrawalsRecordBean bean) {
        String s = bean.getCreate_time();
        if (!TextUtils.isEmpty(s)
                && TextUtils.isDigitsOnly(s)) {
            String dateText = TimeUtils.formatTime(Long.valueOf(s) * 1000);
            holder.date.setText(dateText);
        } else {
            holder.date.setText("");
        }
    }

    /**
     * pay_status 0 means in progress, 1 success and 2 failed. Each branch sets both the
     * strike-through and the colour, because recycled rows carry the last row's styling. Status 2
     * adds the strike bit to the paint flags; the other branches clear only the strike bit.
     */
    private void bindStatus(View view, ViewHolder holder, WithdrawalsRecordBean bean) {
        String status = bean.getPay_status();
        // A status that is empty or not all digits skips the whole switch, so the status text,
        // strike-through and colour stay as the row last had them.
        if (!TextUtils.isEmpty(status)
                && TextUtils.isDigitsOnly(status)) {
            int s = Integer.valueOf(status);
            switch (s) {
                case 0:
                    holder.from.setText(R.string.withdrawals_doing);
                    holder.number.getPaint().setFlags(holder.number.getPaint().getFlags()
                            & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.number.setTextColor(context.getResources().
                            getColor(R.color.wallet_withdrawals_success));
                    break;
                case 1:
                    holder.from.setText(R.string.withdrawals_success);
                    holder.number.getPaint().setFlags(holder.number.getPaint().getFlags()
                            & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.number.setTextColor(context.getResources().
                            getColor(R.color.wallet_withdrawals_success));
                    break;
                case 2:
                    holder.from.setText(R.string.withdrawals_fail);
                    holder.number.getPaint().setFlags(holder.number.getPaint().getFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.number.setTextColor(context.getResources().
                            getColor(R.color.wallet_withdrawals_fail));
                    break;
                default:
                    holder.number.getPaint().setFlags(holder.number.getPaint().getFlags()
                            & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.number.setTextColor(context.getResources().
                            getColor(R.color.wallet_withdrawals_success));
                    break;
            }
        }
        // The detail click is bound for every status.
        bindClick(view, holder, bean);
        // The amount is shown as given with a minus sign in front, so "50.00" becomes "-50.00".
        // The strike-through and colour set above apply to this text.
        String number = bean.getMoney();
        holder.number.setText("-" + number);
    }

    private void bindIcon(View view, ViewHolder holder, WithdrawalsRecordBean bean) {
        // Every row shows the logged-in user's photo, with ic_tran as the placeholder. This
        // assumes login info is present while rows are bound.
        ImageLoaderUtils.displayImage(ZJHPropertyApplication.getInstance().
                getLoginInfo().getUserPhoto(), holder.icon, R.drawable.ic_tran);
        // Status binding runs from here, and it in turn binds the click, so this one call styles
        // and wires the row.
        bindStatus(view, holder, bean);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The record is read before the view is checked, so position must be a valid index into
        // records.
        WithdrawalsRecordBean bean = records.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the root's XML layout params are not resolved against
            // the list here.
            convertView = View.inflate(context, R.layout.item_wallet_withdrawals, null);
            holder.icon = (RoundImageView) convertView.findViewById(R.id.iv_mywallet_item_icon);
            holder.title = (TextView) convertView.findViewById(R.id.iv_mywallet_item_title);
            holder.content = (TextView) convertView.findViewById(R.id.iv_mywallet_item_content);
            holder.date = (TextView) convertView.findViewById(R.id.iv_mywallet_item_date);
            holder.number = (TextView) convertView.findViewById(R.id.iv_withdrawals_item_number);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_mywallet_item_arrow);
            holder.from = (TextView) convertView.findViewById(R.id.tv_mywallet_item_from);
            // One listener per holder, created once and reused for whichever record the row shows.
            holder.clickListener = new OnItemClickListener();
            holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.header_layout);
            holder.monthView = (TextView) convertView.findViewById(R.id.tv_year_and_month);
            holder.sumView = (TextView) convertView.findViewById(R.id.tv_withdrawals_sum);
            // Storing the holder as the tag lets the else branch skip the view lookups for
            // recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindDate(holder, bean);
        bindIcon(convertView, holder, bean);
        // A month header appears whenever this record's month differs from the previous record's.
        // This relies on records being ordered by time, so that one month stays together. For
        // position 0 the previous time is 0, so the first row gets a header. An empty or
        // non-numeric create_time counts as 0.
        long lastCreateTime = position > 0 ? parseSeconds(records.get(position - 1).getCreate_time()) : 0l;
        long createTime = parseSeconds(bean.getCreate_time());
        if (TimeUtils.isSameMonth(lastCreateTime * 1000, createTime * 1000)) {
            holder.headerLayout.setVisibility(View.GONE);
        } else {
            holder.headerLayout.setVisibility(View.VISIBLE);
            String time = TimeUtils.formatTime(createTime * 1000, "yyyy-MM");
            holder.monthView.setText(TextUtils.isEmpty(time) ? "" : time);
        }
        // The withdraw_type is wrapped in parentheses after a fixed label; a type of "bank" gives
        // 提现(bank), and a null type gives 提现(null) through string concatenation.
        holder.title.setText("提现" + "(" + bean.getWithdraw_type() + ")");

        return convertView;
    }

    /**
     * view holder
     */
    private class ViewHolder {
        private RoundImageView icon;
        public TextView title;
        private TextView content;
        private TextView date;
        private TextView number;
        private ImageView arrow;
        private TextView from;
        private OnItemClickListener clickListener;
        private RelativeLayout headerLayout;
        private TextView monthView;
        private TextView sumView;
    }

    /**
     * 点击事件
     */
    private static class OnItemClickListener implements View.OnClickListener {
        private WithdrawalsRecordBean record;
        private Context context;

        private void startDetails() {
            Intent intent = new Intent(context, WithDrawingDetailsActivity.class);
            // The record travels as a Serializable extra under the key that the details screen
            // reads back.
            intent.putExtra(WithDrawingDetailsActivity.EXTRA_DETAIL_BEAN, record);
            context.startActivity(intent);
        }

        private void setData(WithdrawalsRecordBean record, Context context) {
            this.context = context;
            this.record = record;
        }

        @Override
        public void onClick(View view) {
            startDetails();
        }
    }
}
