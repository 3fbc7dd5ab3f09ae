/*
 * Withdraw screen that lists withdraw channels and, for the chosen channel, the orders that can be
 * cashed out, then posts the picked order ids. onCreate binds views, builds both lists and loads
 * channels; a non-empty channel response selects the first channel and loads its orders, and each
 * channel tap reloads them. The shared fields channelId, orders and selectedOrderIds carry state
 * between steps: calculateTotal rebuilds the id string and the shown total after each order load
 * or order tap, and submitWithdraw posts that string with channelId.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.WithDrawChannelBean;
import com.torvavel.cdservice.entity.bridge.WithDrawOrderBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.views.recylerview.RecyclerViewDivider;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class NewWithdrawCashActivity extends BaseActivity {

    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.rcv_withdraw_channel)
    RecyclerView mRcvWithdrawChannel;
    @BindView(R.id.rcv_withdraw_item)
    RecyclerView mRcvWithdrawItem;
    @BindView(R.id.tv_confirm_botton)
    TextView mTvConfirmBotton;
    @BindView(R.id.tv_money_withdraw)
    TextView mTvMoneyWithdraw;
    @BindView(R.id.tv_withdraw_cash_left_back)
    TextView mTvWithdrawCashLeftBack;
    /**
     * Both adapters are anonymous classes built in initView; the load callbacks and click handlers
     * call notifyDataSetChanged on them after changing the backing lists.
     */
    private RecyclerView.Adapter channelAdapter;
    private RecyclerView.Adapter orderAdapter;

    /**
     * The adapters read these lists directly, so they are cleared and refilled in place rather
     * than replaced.
     */
    private List<WithDrawChannelBean> channels = new ArrayList<>();
    private List<WithDrawOrderBean> orders = new ArrayList<>();
    /**
     * Ids of must-check and chosen orders, each preceded by a comma, e.g. ",3,7"; an empty string
     * means nothing is selected and blocks submission.
     */
    private String selectedOrderIds = "";
    /**
     * Id of the selected channel; null until a non-empty channel list arrives, and sent with both
     * the order query and the withdraw post.
     */
    private String channelId;

    @Override
    protected int getContentRes() {
        return R.layout.activity_new_with_draw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initView, which reads the bound views, and initView must come
        // before initData so the adapters exist when responses call notifyDataSetChanged.
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    /**
     * Recomputes both the shown total and selectedOrderIds from scratch, so it runs after every
     * change to orders or their choice flags. Example: order 3 must-check with 10, order 7 chosen
     * with 2.5 and order 9 unchosen give total 12.50 and ids ",3,7".
     */
    private void calculateTotal(){
        selectedOrderIds = "";
        DecimalFormat df = new DecimalFormat("0.00");
        // BigDecimal keeps the sum exact while adding; the 0.00 pattern only rounds the final
        // text.
        BigDecimal total = new BigDecimal("0");
        for(int i = 0;i<orders.size();i++){
            // Must-check orders count whatever their choose flag; negative amounts are added too
            // and lower the total.
            if(orders.get(i).isMust_check()){//必选
                total = total.add(new BigDecimal(orders.get(i).getFlower_num()));
                selectedOrderIds = selectedOrderIds + "," + orders.get(i).getDetail_id();
            }else if(orders.get(i).isChoose()){//非必选的订单如果也被选择了
                total = total.add(new BigDecimal(orders.get(i).getFlower_num()));
                selectedOrderIds = selectedOrderIds + "," + orders.get(i).getDetail_id();
            }
        }
        // With no orders the text becomes 0.00.
        mTvMoneyWithdraw.setText(df.format(total));
    }

    /**
     * Loads channels for the user's village id. Only a non-empty success changes state: it
     * replaces the list, marks the first channel chosen, sets channelId and then loads that
     * channel's orders, so orders are not queried before a channel is known. An empty response or
     * an error leaves the screen as it was.
     */
    private void loadChannels(){
        long villageId = UserService.getInstance().getVillageId();
        RequestAction.getInstance().getWithdrawChannels(String.valueOf(villageId), new IBusinessHandle<List<WithDrawChannelBean>>() {
            @Override
            public void onSuccess(List<WithDrawChannelBean> serverData) {
                if(serverData!=null&&serverData.size()>0){
                    channels.clear();
                    channels.addAll(serverData);
                    channels.get(0).setChoosed(true);
                    channelId = channels.get(0).getId();
                    channelAdapter.notifyDataSetChanged();
                    loadOrders();
                }
            }

            @Override
            public void onError(Request request, ResponseException responseException) {

            }
        });
    }

    /**
     * Fetches orders for the current channelId. A null or empty response empties the list and
     * the total, so no order of an earlier channel stays chosen.
     */
    private void loadOrders(){
        long villageId = UserService.getInstance().getVillageId();
        RequestAction.getInstance().getWithdrawOrders(String.valueOf(villageId),channelId, new IBusinessHandle<List<WithDrawOrderBean>>() {
            @Override
            public void onSuccess(List<WithDrawOrderBean> serverData) {
                orders.clear();
                if(serverData!=null){
                    orders.addAll(serverData);
                }
                // Recomputing before notifyDataSetChanged keeps the total text and the rows in
                // step.
                calculateTotal();
                orderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, ResponseException responseException) {

            }
        });
    }

    /**
     * Needs at least one must-check or chosen order; otherwise it shows a toast and sends nothing.
     * On success it opens WithdrawSuccessActivity and finishes this screen; on error nothing
     * happens, so the user stays here with the same selection.
     */
    private void submitWithdraw(){
        if(TextUtils.isEmpty(selectedOrderIds)){
            ToastUtils.showToast("请先选择需要提现的订单！");
            return;
        }
        // drop the leading comma
        String ids = selectedOrderIds.substring(1);
        long villageId = UserService.getInstance().getVillageId();
        RequestAction.getInstance().postWithdrawIds(String.valueOf(villageId), channelId, ids, new IBusinessHandle<String>() {
            @Override
            public void onSuccess(String serverData) {
                Intent intent = new Intent(NewWithdrawCashActivity.this,WithdrawSuccessActivity.class);
                startActivity(intent);
                // finish removes this screen, so going back from the success screen does not
                // return here.
                finish();
            }

            @Override
            public void onError(Request request, ResponseException responseException) {

            }
        });
    }

    private void initData() {
        loadChannels();
    }

    private void initListener() {
        mTvWithdrawCashLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvConfirmBotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitWithdraw();
            }
        });
    }

    private void initView() {
        // The balance arrives as a string extra and is shown unchanged; without the extra the text
        // shows nothing.
        String money = getIntent().getStringExtra("money");
        mTvMoney.setText(money);
        mRcvWithdrawChannel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRcvWithdrawChannel.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));
        // Channel rows show name, remark, icon and a chosen or unchosen mark taken from each
        // bean's choosed flag.
        channelAdapter = new RecyclerView.Adapter<WithdrawChannelHolder>() {
            @Override
            public void onBindViewHolder(WithdrawChannelHolder holder, int position) {
                final WithDrawChannelBean channel = channels.get(position);
                holder.tv_name.setText(channel.getName());
                holder.tv_remark.setText(channel.getRemark());
                ImageLoaderUtils.displayImage(channel.getIcon(),holder.iv_icon);
                holder.iv_choose.setImageResource(channel.isChoosed()?R.drawable.ic_choose:R.drawable.ic_noch);
                // The listener is set again on each bind, so it captures the bean that the
                // recycled row now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single choice: all flags are cleared before the tapped channel is
                        // marked, then loadOrders replaces the orders and resets the selection and
                        // total for that channel.
                        for(int i = 0;i<channels.size();i++){
                            channels.get(i).setChoosed(false);
                        }
                        channel.setChoosed(true);
                        channelAdapter.notifyDataSetChanged();
                        channelId = channel.getId();
                        loadOrders();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return channels.size();
            }

            @Override
            public WithdrawChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_channel, parent, false);
                return new WithdrawChannelHolder(view);
            }
        };
        mRcvWithdrawChannel.setAdapter(channelAdapter);

        mRcvWithdrawItem.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRcvWithdrawItem.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));
        orderAdapter = new RecyclerView.Adapter<WithdrawOrderHolder>() {
            @Override
            public void onBindViewHolder(WithdrawOrderHolder holder, int position) {
                final WithDrawOrderBean order = orders.get(position);
                holder.tv_source_name.setText(order.getSource_name());
                holder.tv_time.setText(order.getTime());
                // Negative amounts keep their own minus sign in dark text; zero and positive ones
                // get a leading plus sign in blue.
                if(order.getFlower_num()<0){
                    holder.tv_money.setTextColor(Color.parseColor("#313131"));
                    holder.tv_money.setText(""+order.getFlower_num());
                }else{
                    holder.tv_money.setText("+"+order.getFlower_num());
                    holder.tv_money.setTextColor(Color.parseColor("#268AED"));
                }
                // Must-check orders show a separate mark and ignore taps, since calculateTotal
                // counts them whatever their choose flag.
                if(order.isMust_check()){
                    holder.iv_choose.setImageResource(R.drawable.ic_unchoo);
                }else{
                    holder.iv_choose.setImageResource(order.isChoose()?R.drawable.ic_choose:R.drawable.ic_noch);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(order.isMust_check()){
                            return;
                        }
                        // Toggling and then recomputing updates the total and selectedOrderIds;
                        // the redraw refreshes the mark.
                        order.setChoose(!order.isChoose());
                        calculateTotal();
                        orderAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return orders.size();
            }

            @Override
            public WithdrawOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_order, parent, false);
                return new WithdrawOrderHolder(view);
            }
        };
        mRcvWithdrawItem.setAdapter(orderAdapter);
    }

    /**
     * Row holder for channels; ButterKnife.bind fills the annotated fields through
     * NewWithdrawCashActivity$WithdrawChannelHolder_ViewBinding, which assigns them directly, so
     * they are not private.
     */
    class WithdrawChannelHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_choose)
        ImageView iv_choose;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.iv_icon)
        ImageView iv_icon;
        @BindView(R.id.tv_remark)
        TextView tv_remark;
        private View itemView;

        public WithdrawChannelHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Row holder for orders, filled the same way through
     * NewWithdrawCashActivity$WithdrawOrderHolder_ViewBinding.
     */
    class WithdrawOrderHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_choose)
        ImageView iv_choose;
        @BindView(R.id.tv_source_name)
        TextView tv_source_name;
        @BindView(R.id.tv_money)
        TextView tv_money;
        @BindView(R.id.tv_time)
        TextView tv_time;
        private View itemView;

        public WithdrawOrderHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this,itemView);
        }
    }

}
