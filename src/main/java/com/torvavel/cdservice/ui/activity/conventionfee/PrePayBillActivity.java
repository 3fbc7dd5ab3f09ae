/*
 * Shows a prepaid fee form for one contract. Each charge item from the PrePayBillBean passed in
 * the intent gets a row with an amount field, and a remark footer row follows the items. Editing
 * any row writes the amount back into that item and re-sums every item into the total shown at the
 * bottom. Generating the bill validates the amounts, serializes the items into a JSON array and
 * posts them with the total, the remark and the customer phone. On success it opens
 * ScanPayActivity with the returned code text, amount, order number and creation time, reports
 * RESULT_OK and closes.
 */
package com.torvavel.cdservice.ui.activity.conventionfee;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.AddBillBean;
import com.torvavel.cdservice.entity.bridge.PrePayBillBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.user.ScanPayActivity;
import com.torvavel.cdservice.ui.views.recylerview.RecyclerViewDivider;
import com.torvavel.cdservice.utils.AndroidBug5497Workaround;
import com.torvavel.cdservice.utils.ToastUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

public class PrePayBillActivity extends BaseActivity{

    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_room)
    TextView mTvRoom;
    @BindView(R.id.rcv_prepay)
    RecyclerView mRcvPrepay;
    @BindView(R.id.tv_fee_total)
    TextView mTvFeeTotal;
    @BindView(R.id.tv_generate_bill)
    TextView mTvGenerateBill;
    @BindView(R.id.title_center_text)
    TextView mTitleCenterText;
    @BindView(R.id.title_tv_back)
    TextView mTitleTvBack;
    /**
     * Charge list from the launching intent; the adapter, the watchers, the total and the bill
     * request all read and write its items in place.
     */
    private PrePayBillBean prepayBill;
    private RecyclerView.Adapter adapter;
    /**
     * Saved when the adapter creates the footer so that generateBill can read the remark; it stays
     * null until the footer row is created.
     */
    private FootHolder footHolder;
    /**
     * Rebuilt from scratch by updateTotal; validateFee compares it with zero and generateBill
     * sends it as the bill total.
     */
    private BigDecimal totalFee = new BigDecimal("0");//缴费总金额

    @Override
    protected int getContentRes() {
        return R.layout.activity_prepay_bill;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to run before initData, because initData writes into the bound name, room
        // and total views.
        ButterKnife.bind(this);
        initData();
        initView();
        initListener();
        AndroidBug5497Workaround.assistActivity(this);
    }

    private void initView() {

        mTitleCenterText.setText("预缴费");
        mTitleTvBack.setText("返回");
        mTitleTvBack.setCompoundDrawablePadding(10);
        Drawable backIcon = getResources().getDrawable(R.drawable.icon_back);
        // setCompoundDrawables draws each drawable at its own bounds, so without this call the
        // back icon would have zero size.
        backIcon.setBounds(0, 0, backIcon.getMinimumWidth(), backIcon.getMinimumHeight());
        mTitleTvBack.setCompoundDrawables(backIcon, null, null, null);
        mRcvPrepay.setLayoutManager(new LinearLayoutManager(this));
        mRcvPrepay.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));
        adapter = new PrepayAdapter();
        mRcvPrepay.setAdapter(adapter);
    }

    private void initListener() {
        mTvGenerateBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateBill();
            }
        });

        mTitleTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        if (getIntent()==null){
            return;
        }
        // These extra keys must match the ones the starting activity puts into the intent.
        prepayBill =(PrePayBillBean) getIntent().getSerializableExtra("prepayBillBean");
        mTvName.setText(getIntent().getStringExtra("customer_name"));
        mTvRoom.setText(getIntent().getStringExtra("address"));
        // Shows the starting total from any amounts already stored in the bean.
        updateTotal();
    }

    /**
     * Shows one row per charge item plus one footer row at the end. With 3 items getItemCount is
     * 4, and position 3 is the footer with view type 1.
     */
    private class PrepayAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemViewType(int position) {
            if (position == prepayBill.getList().size()) {
                return 1;
            }
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {

                footHolder = new FootHolder(View.inflate(PrePayBillActivity.this, R.layout.layou_remark, null));
                return footHolder;
            }

            return new ViewHolder(View.inflate(PrePayBillActivity.this, R.layout.item_prepay_bill, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer has nothing to bind; its remark text lives only in its EditText.
            if (position == prepayBill.getList().size()) {

                return;
            }
            ((ViewHolder) holder).bind(position);
        }

        @Override
        public int getItemCount() {
            return prepayBill.getList().size() + 1;
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView chargeName;
        private TextView oweRemind;
        private EditText moneyEdit;
        private TextWatcher watcher;

        public ViewHolder(View itemView) {
            super(itemView);
            chargeName = (TextView) itemView.findViewById(R.id.tv_chargename);
            oweRemind = (TextView) itemView.findViewById(R.id.tv_owe_remind);
            moneyEdit = (EditText) itemView.findViewById(R.id.et_charge_money);
        }

        /**
         * Fills the row from the item at this position and attaches a new watcher tied to that
         * item.
         */
        public void bind(int position) {
            final PrePayBillBean.PrePayListBean item = prepayBill.getList().get(position);
            chargeName.setText(item.getChargeName());
            // Rows are recycled, so the previous item's watcher is removed before setText.
            // Otherwise filling the field would write this text into the old item's amount.
            if (watcher != null) {
                moneyEdit.removeTextChangedListener(watcher);
            }
            // A zero amount leaves the field empty rather than showing 0.0.
            if (item.getTotalFee() != 0)
                moneyEdit.setText(String.valueOf(item.getTotalFee()));
            else
                moneyEdit.setText("");
            // The outstanding amount is shown only when it is nonzero.
            if (item.getPayFee() != 0) {//不为0有欠款
                oweRemind.setText("(欠款:" + item.getPayFee() + "元)");
                oweRemind.setVisibility(View.VISIBLE);
            } else {
                oweRemind.setText("");
                oweRemind.setVisibility(View.GONE);
            }

            watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps at most two decimals. For "12.345" the dot is at index 2 and 6-1-2 = 3
                    // digits follow it, so the text is cut at index 2+3 to "12.34" and the cursor
                    // moves to the end.
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            moneyEdit.setText(s);
                            moneyEdit.setSelection(s.length());
                        }
                    }
                    // A leading dot gets a zero in front of it, so ".5" becomes "0.5" with the
                    // cursor placed after "0.".
                    if (s.toString().trim().startsWith(".") || s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        moneyEdit.setText(s);
                        moneyEdit.setSelection(2);
                    }

                    // A leading zero may only be followed by a dot, so "05" is cut back to "0".
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            moneyEdit.setText(s.subSequence(0, 1));
                            moneyEdit.setSelection(1);
                            return;
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the field instead of s because the setText calls above may have
                    // replaced the text. An empty field counts as 0.
                    String amountText = moneyEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(amountText)) {
                        item.setTotalFee(0);
                    } else {
                        item.setTotalFee(Double.valueOf(amountText));
                    }
                    // Re-sums all items, so the total always matches every row and not just this
                    // one.
                    updateTotal();
                }
            };
            moneyEdit.addTextChangedListener(watcher);
        }
    }


    private class FootHolder extends RecyclerView.ViewHolder {
        public EditText remark;

        public FootHolder(View itemView) {
            super(itemView);
            remark = (EditText) itemView.findViewById(R.id.changgui_et_remark);
        }
    }

    /*计算总金额*/
    private void updateTotal() {
        totalFee = new BigDecimal("0");
        for (PrePayBillBean.PrePayListBean item : prepayBill.getList()) {
            // Each double goes through Double.toString before BigDecimal, so 0.1 and 0.2 add up to
            // exactly 0.3 instead of carrying the double's binary error.
            totalFee = totalFee.add(new BigDecimal(Double.toString(item.getTotalFee())));
        }
        mTvFeeTotal.setText("共计：￥" + totalFee.toString());
    }

    private void generateBill() {
        // validateFee returns true after it has shown a tip, in which case nothing is sent.
        if (validateFee()) return;
        // Blocks repeat taps while the request is running; both callbacks make the button
        // clickable again.
        mTvGenerateBill.setClickable(false);
        List<PrePayBillBean.PrePayListBean> list = prepayBill.getList();
        StringBuilder buffer = new StringBuilder();
        buffer.append("[");
        for (PrePayBillBean.PrePayListBean item : list) {
            // Each item becomes an object {"chargeId":…,"payFee":…,"totalFee":…} followed by a
            // comma, with the values written in their Java string forms.
            buffer.append("{\"chargeId\":" + item.getChargeId() + ",\"payFee\":" + item.getPayFee() + ",\"totalFee\":" + item.getTotalFee());
            buffer.append("},");
        }
        buffer.append("]");
        // Removes the comma after the last object; an empty list stays "[]".
        String itemsJson = buffer.toString().replace(",]", "]");

        // Sends the contract id and the total as strings. The remark is an empty string if the
        // footer row was never created.
        RequestAction.getInstance().postAddBill(prepayBill.getContract_id() + "",
                totalFee.toString(), null, null, 1, itemsJson, getIntent() == null? null:getIntent().getStringExtra("customer_mobilephone"), footHolder == null ? "" : footHolder.remark.getText().toString().trim(), new IBusinessHandle<AddBillBean>() {
                    @Override
                    public void onSuccess(AddBillBean data) {
                        mTvGenerateBill.setClickable(true);
                        dismissLoadingDialog();
                        Intent intent = new Intent(PrePayBillActivity.this, ScanPayActivity.class);
                        intent.putExtra("url", data.getQrcode_text());
                        intent.putExtra(ScanPayActivity.moneyKey, data.getBill_amount() + "");
                        intent.putExtra(ScanPayActivity.orderNumberKey, data.getOrder_no());
                        String bill_addtime = data.getBill_addtime();
                        // The returned time must match "yyyy-MM-dd HH:mm" and is read in the
                        // device's default time zone. It is passed on as whole seconds since the
                        // epoch.
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            Date date = sf.parse(bill_addtime);
                            intent.putExtra(ScanPayActivity.createTimeKey, (date.getTime() / 1000) + "");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                        // Tells the starting activity that a bill was created, before this screen
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Request request, ResponseException e) {
                        mTvGenerateBill.setClickable(true);
                        dismissLoadingDialog();
                    }
                });
    }

    /**验证缴费金额*/
    private boolean validateFee() {
        List<PrePayBillBean.PrePayListBean> list = prepayBill.getList();
        String tip = null;
        // Either failure inside the labeled block jumps straight to the toast. Falling out of the
        // block normally means the total is zero.
        out:
        {
            for (PrePayBillBean.PrePayListBean item : list) {//输入的缴费金额少于欠款金额
                // Blank amounts count as 0 and are skipped, so only an entered amount below the
                // debt fails. With a debt of 50, entering 30 fails, while leaving the field blank
                // passes this check.
                if (item.getTotalFee() != 0 && item.getTotalFee() < item.getPayFee()) {
                    tip = "预缴金额不能低于欠款金额！";
                    break out;
                }
            }
            // Passes only when no row failed and the total is nonzero.
            if (totalFee.compareTo(BigDecimal.ZERO) != 0) return false;
            tip = "预缴金额为0不能生成二维码！";
        }
        ToastUtils.showToast(tip);
        return true;
    }
}
