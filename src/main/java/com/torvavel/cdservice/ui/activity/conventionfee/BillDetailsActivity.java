/*
 * Shows a customer's unpaid bill as one ItemBillDetailsView per month, lets the user choose
 * months, fee items and whether penalties are included, and turns that choice into a payment
 * order. onCreate binds the views and reads the intent extras. loadBill then fetches the bill and
 * builds the month views, and each view reports back through the callback methods. Those callbacks
 * keep itemBeanMap in step and call updateTotals to recompute the sums. Generating a bill checks
 * the amount and the village status first; submitBill then posts the selected items as a JSON
 * array and opens ScanPayActivity with the returned QR payload.
 */
package com.torvavel.cdservice.ui.activity.conventionfee;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.AddBillBean;
import com.torvavel.cdservice.entity.bridge.BillBean;
import com.torvavel.cdservice.entity.bridge.PrePayBillBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.user.ScanPayActivity;
import com.torvavel.cdservice.ui.views.ItemBillDetailsView;
import com.torvavel.cdservice.ui.views.ItemBillDetailsView.ItemBillDetailsBean;
import com.torvavel.cdservice.ui.views.dialog.VerifyBillDateDialog;
import com.torvavel.cdservice.utils.ToastUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Acts as its own click listener and as the callback target of every month view it creates.
 */
public class BillDetailsActivity extends BaseActivity implements View.OnClickListener, ItemBillDetailsView.OnBillItemClickCallback {
    @BindView(R.id.title_tv_back)
    TextView         mTitleTvBack;
    @BindView(R.id.title_center_text)
    TextView         mTitleCenterText;
    @BindView(R.id.title_tv_right)
    TextView         mTitleTvRight;
    @BindView(R.id.tv_basic_fee_total)
    TextView         mTvBasicFeeTotal;
    @BindView(R.id.tv_liquidated_damages_total)
    TextView         mTvLiquidatedDamagesTotal;
    @BindView(R.id.tv_choice)
    TextView         mTvChoice;
    @BindView(R.id.tv_fee_total)
    TextView         mTvFeeTotal;
    @BindView(R.id.tv_generate_bill)
    TextView         mTvGenerateBill;
    @BindView(R.id.tv_room_no)
    TextView         mTvRoomNo;
    @BindView(R.id.tv_owner_name)
    TextView         mTvOwnerName;
    @BindView(R.id.ll_container)
    LinearLayout     ll_container;
    @BindView(R.id.iv_flag_all)
    ImageView        iv_flag_all;
    @BindView(R.id.iv_flag_liquidated)
    ImageView        iv_flag_liquidated;
    @BindView(R.id.rl_flag_liquidated)
    RelativeLayout   rl_flag_liquidated;
    @BindView(R.id.rl_prompt)
    RelativeLayout   mRlPrompt;

    /**
     * Taken from the intent and may be null; the prepay paths send "" in that case.
     */
    private String customerMobile;

    /**
     * Rebuilt from scratch by each updateTotals call; totalFee stays null until the first one,
     * which verifyAndGenerateBill treats as nothing to bill.
     */
    private BigDecimal totalFee;
    private BigDecimal basicFee;
    private BigDecimal penaltyFee;
    private int customerId;
    private String houseId;
    private String villageId;

    /**
     * True only while every month last reported itself selected through onSelectionChanged; the
     * select-all click toggles away from this value.
     */
    private boolean allSelected = false;

    /**
     * Formats the posted amount with exactly two decimals, so 12.5 is sent as "12.50".
     */
    DecimalFormat moneyFormat = new DecimalFormat("0.00");

    /**
     * Holds, for each month view, the same list object that was given to that view's setData;
     * iteration follows HashMap order, while itemViews keeps the order the months were added.
     */
    private Map<ItemBillDetailsView, List<ItemBillDetailsBean>> itemBeanMap = new HashMap<>();
    private List<ItemBillDetailsView> itemViews = new ArrayList<>();

    /**
     * One slot per month, indexed by the view tag set in loadBill; 1 means that month is selected.
     */
    private int[] selectedFlags;

    /**
     * Tells whether any selected item currently includes its penalty; it decides whether the
     * displayed and posted amount is totalFee or basicFee.
     */
    private boolean penaltyChecked = true;


    @Override
    protected int getContentRes() {
        return R.layout.activity_bill_details;
    }

    /**
     * 99 is the request code used by openPrePayBill; a successful prepay result closes this screen
     * as well, and any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the title setup and initData, because both use the bound fields.
        ButterKnife.bind(this);
        mTitleTvRight.setText("预缴费");
        mTitleTvBack.setText("返回");
        mTitleCenterText.setText("账单详情");
        mTitleTvBack.setCompoundDrawablePadding(10);
        Drawable backIcon = getResources().getDrawable(R.drawable.icon_back);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        backIcon.setBounds(0, 0, backIcon.getMinimumWidth(), backIcon.getMinimumHeight());
        mTitleTvBack.setCompoundDrawables(backIcon, null, null, null);
        initListener();
        initData();
    }


    /**
     * Changes the penalty flag only on items that are selected and leaves unselected items as they
     * are, then asks every month view to redraw its penalty box; totals are not recomputed here,
     * so callers follow with updateTotals.
     */
    private void setAllPenaltyChecked(boolean checked) {
        for (Map.Entry<ItemBillDetailsView, List<ItemBillDetailsBean>> entry : itemBeanMap.entrySet()) {
            List<ItemBillDetailsBean> list = entry.getValue();
            for (int i = 0; i < list.size(); i++) {
                ItemBillDetailsBean bean = list.get(i);
                if (bean.selected) {
                    bean.weiYueChecked = checked;
                }
            }
            entry.getKey().setWeiYueCheck();
        }
    }

    /**
     * Pushes the same selection to every month view, then recomputes the totals from the beans in
     * itemBeanMap.
     */
    private void setAllItemsSelected(boolean selected) {
        for (int i = 0; i < itemViews.size(); i++) {
            ItemBillDetailsView view = itemViews.get(i);
            view.setSelectionStatus(selected);
        }
        updateTotals();
    }

    private void openPrePayBill(PrePayBillBean bean) {
        Intent intent = new Intent(this, PrePayBillActivity.class);
        intent.putExtra("prepayBillBean", bean);
        // The customer name and address are forwarded unchanged from this activity's own intent.
        intent.putExtra("customer_name", getIntent().getStringExtra("customer_name"));
        intent.putExtra("address", getIntent().getStringExtra("address"));
        intent.putExtra("customer_mobilephone", customerMobile == null ? "" : customerMobile);
        startActivityForResult(intent, 99);
    }


    /**
     * Ties the generate button to the select-all state: unless every month is selected, the button
     * is grey and not clickable.
     */
    private void updateSelectAllState(boolean selected) {
        if (selected) {
            mTvGenerateBill.setClickable(true);
            mTvGenerateBill.setBackgroundResource(R.color.color_268AED);
            iv_flag_all.setImageResource(R.drawable.ic_check_the_selected);
        } else {
            mTvGenerateBill.setClickable(false);
            mTvGenerateBill.setBackgroundResource(R.color.color_999999);
            iv_flag_all.setImageResource(R.drawable.ic_check_the_unselected);
        }
    }

    /**
     * Sums base fees over selected items, and penalties only over selected items whose penalty box
     * is checked. For example, selected items with bases 100 and 50 and a checked penalty of 5 on
     * the first give basic 150, penalty 5 and total 155. penaltyChecked is rebuilt from the beans
     * here, so it overrides any value a caller set beforehand.
     */
    private void updateTotals() {
        basicFee = new BigDecimal("0");
        penaltyFee = new BigDecimal("0");
        totalFee = new BigDecimal("0");
        penaltyChecked = false;
        BigDecimal allPenaltyFee = new BigDecimal("0");
        penaltyChecked = false;
        for (Map.Entry<ItemBillDetailsView, List<ItemBillDetailsBean>> entry : itemBeanMap.entrySet()) {
            List<ItemBillDetailsBean> list = entry.getValue();
            for (int i = 0; i < list.size(); i++) {
                ItemBillDetailsBean bean = list.get(i);
                // Adds every item's penalty whether it is selected or not; this sum only decides
                // whether the penalty toggle is shown at all.
                allPenaltyFee = allPenaltyFee.add(new BigDecimal(bean.rightAmount));
                if (bean.selected) {
                    // Float.toString hands BigDecimal the float's short decimal form rather than
                    // its full binary expansion.
                    basicFee = basicFee.add(new BigDecimal(Float.toString(bean.middleAmount)));
                    if (bean.weiYueChecked) {
                        penaltyChecked = true;
                        penaltyFee = penaltyFee.add(new BigDecimal(Float.toString(bean.rightAmount)));
                    }
                }
            }
        }
        // When no item carries any penalty, the penalty toggle is hidden.
        if (allPenaltyFee.compareTo(BigDecimal.ZERO) == 0) {
            iv_flag_liquidated.setVisibility(View.GONE);
        } else {
            iv_flag_liquidated.setVisibility(View.VISIBLE);
            if (penaltyChecked) {
                iv_flag_liquidated.setImageResource(R.drawable.ic_check_the_selected);
            } else {
                iv_flag_liquidated.setImageResource(R.drawable.ic_check_the_unselected);
            }
        }
        totalFee = basicFee.add(penaltyFee);

        mTvBasicFeeTotal.setText("¥" + basicFee.toString());
        mTvLiquidatedDamagesTotal.setText("¥" + penaltyFee.toString());
        // With no penalty checked, penaltyFee stays zero, so the basicFee fallback shows the same
        // figure as totalFee would.
        mTvFeeTotal.setText("¥" + (penaltyChecked ? totalFee : basicFee).toString());
    }

    /**
     * Set by a successful loadBill; submitBill reads the contract id from it.
     */
    private BillBean billBean;
    private EditText remarkEditText;
    private Thread   workerThread;

    /**
     * Builds the request body on a background thread, then posts from the UI thread, where
     * remarkEditText is read. The body holds one object per selected item with re_id, the owning
     * view's month, charge_name, basefee and penaltyfee, and penaltyfee is "0" unless that item's
     * penalty is checked.
     */
    private void submitBill() {
        showLoadingDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                final int contractId = billBean.getContract_id();
                //添加缴费单后得到订单号
                final String amountText = penaltyChecked ? moneyFormat.format(totalFee) : moneyFormat.format(basicFee);
                final int isPenalty = penaltyChecked ? 1 : 0;

                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (Map.Entry<ItemBillDetailsView, List<ItemBillDetailsBean>> entry : itemBeanMap.entrySet()) {
                    ItemBillDetailsView view = entry.getKey();
                    List<ItemBillDetailsView.ItemBillDetailsBean> list = entry.getValue();
                    for (int i = 0; i < list.size(); i++) {
                        ItemBillDetailsView.ItemBillDetailsBean bean = list.get(i);
                        if (bean.selected) {
                            sb.append("{\"re_id\":" + bean.feeType + ",\"month\":\"" + view.getTime() +
                                    "\",\"charge_name\":\"" + bean.feeName + "\", \"basefee\": \"" + bean.middleAmount + "\"");
                            sb.append(bean.weiYueChecked ? ",\"penaltyfee\":\"" + bean.rightAmount + "\"" : ",\"penaltyfee\":\"0\"");
                            sb.append("},");
                        }
                    }
                }
                sb.append("]");
                String tempStr = sb.toString();
                // Each object is followed by a comma, and this replacement drops the trailing one:
                // [{...},{...},] becomes [{...},{...}], and with nothing selected the body stays
                // "[]".
                tempStr = tempStr.replace(",]", "]");
                final String billJson = tempStr;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        RequestAction.getInstance().postAddBill(contractId + "", amountText, isPenalty + "",
                                billJson, 0, null, null, remarkEditText.getText().toString().trim(), new IBusinessHandle<AddBillBean>() {
                                    @Override
                                    public void onSuccess(AddBillBean addBill) {

                                        dismissLoadingDialog();

                                        Intent intent = new Intent(BillDetailsActivity.this, ScanPayActivity.class);
                                        intent.putExtra("url", addBill.getQrcode_text());
                                        intent.putExtra(ScanPayActivity.moneyKey, addBill.getBill_amount() + "");
                                        intent.putExtra(ScanPayActivity.orderNumberKey, addBill.getOrder_no());

                                        String time = addBill.getBill_addtime();
                                        // Parses in the device's default time zone and converts to
                                        // whole seconds, so 1700000000000 ms is sent as
                                        // "1700000000"; if parsing fails, the create-time extra is
                                        // left out but the payment screen still opens.
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                        try {
                                            Date d = format.parse(time);
                                            intent.putExtra(ScanPayActivity.createTimeKey, (d.getTime() / 1000) + "");
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        startActivity(intent);
                                        // Finishing here removes this screen, so Back from the
                                        // payment screen does not return to it.
                                        finish();
                                    }

                                    @Override
                                    public void onError(Request request, ResponseException e) {
                                        // On failure the loading dialog is closed with no message
                                        // shown.
                                        dismissLoadingDialog();
                                    }
                                });
                    }
                });

            }
        }).start();
    }

    /**
     * For each month, converts the server items into beans, creates a view tagged with the month's
     * list index, and registers it in itemBeanMap, itemViews and the container. After all months,
     * appends the remark layout and selects everything, which fills in the totals.
     */
    private void loadBill() {
        showLoadingDialog();
        RequestAction.getInstance().getBill(houseId, customerId + "", customerMobile, new IBusinessHandle<BillBean>() {
            @Override
            public void onSuccess(BillBean bill) {
                dismissLoadingDialog();
                if (bill == null) {
                    ToastUtils.showToast("没查询到帐单信息!");
                } else {
                    billBean = bill;
                    List<BillBean.ListBean> list = billBean.getList();
                    if (list == null || list.size() == 0) {
                        ToastUtils.showToast("此客户暂无帐单信息!");
                    } else {
                        // The prepay button is made visible only when the bill has at least one
                        // month.
                        mTitleTvRight.setVisibility(View.VISIBLE);

                        // Sized once per load to the month count; onSelectionChanged indexes it by
                        // view tag.
                        selectedFlags = new int[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            BillBean.ListBean month = list.get(i);// 第几个月
                            List<ItemBillDetailsBean> beanList = new ArrayList<>();

                            List<BillBean.ListBean.ItemsBean> itemsBeanList = month.getItems();

                            for (int j = 0; j < itemsBeanList.size(); j++) {
                                BillBean.ListBean.ItemsBean itemsBean = itemsBeanList.get(j);
                                ItemBillDetailsBean bean = new ItemBillDetailsBean();
                                bean.middleAmount = itemsBean.getBasefee();
                                bean.feeName = itemsBean.getCharge_name();
                                bean.feeType = itemsBean.getRe_id();
                                bean.enabled = true;
                                bean.rightAmount = itemsBean.getPenaltyfee();
                                beanList.add(bean);
                            }

                            ItemBillDetailsView view = new ItemBillDetailsView(BillDetailsActivity.this);
                            view.setTag(i);
                            view.setCanCheckAll(true);
                            view.setOnBillItemClickCallback(BillDetailsActivity.this);
                            view.setData(beanList, month.getMonth() + "");
                            // The list stored here is the one handed to setData, so onBeansChanged
                            // can refill it in place.
                            itemBeanMap.put(view, beanList);
                            itemViews.add(view);
                            ll_container.addView(view);
                        }
                        View remarkView = View.inflate(BillDetailsActivity.this, R.layout.layou_remark, null);
                        ll_container.addView(remarkView);
                        // The remark field is looked up through the container after the remark
                        // layout has been added to it.
                        remarkEditText = (EditText) ll_container.findViewById(R.id.changgui_et_remark);

                        setAllItemsSelected(true);
                    }
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });


    }

    /**
     * A failed request and an empty prepay list show the same toast; only a non-empty list opens
     * the prepay screen.
     */
    private void queryPrePayBill() {
        RequestAction.getInstance().getPrePayBill(houseId, String.valueOf(customerId),
                customerMobile == null ? "" : customerMobile, new IBusinessHandle<PrePayBillBean>() {
                    @Override
                    public void onSuccess(PrePayBillBean prePayBill) {
                        if (prePayBill == null || prePayBill.getList() == null || prePayBill.getList().size() == 0) {
                            ToastUtils.showToast("对不起，您无预缴费项目");
                        } else {
                            openPrePayBill(prePayBill);
                        }
                    }

                    @Override
                    public void onError(Request request, ResponseException e) {
                        ToastUtils.showToast("对不起，您无预缴费项目");
                    }
                });
    }

    private void verifyAndGenerateBill() {
        // The amount checked is the one that would be charged, so a bill of penalties only with
        // penalties unchecked is refused.
        if (totalFee == null || (penaltyChecked ? totalFee : basicFee).floatValue() == 0) {
            ToastUtils.showToast("注:收款金额为0时,不能生成账单!");
            return;
        }
        if (TextUtils.isEmpty(villageId)) {
            ToastUtils.showToast("请关闭此页面，重新进入！");
            return;
        }
        showLoadingDialog();

        // The button is disabled while the status request is in flight, and onAfter enables it
        // again.
        mTvGenerateBill.setClickable(false);
        RequestAction.getInstance().getVillageStatus(villageId, new IBusinessHandle<String>() {
            @Override
            public void onSuccess(String d) {
                dismissLoadingDialog();
                Calendar c = Calendar.getInstance();
                final int currentDay = c.get(Calendar.DATE);
                // the day number sits between the first ':' and the closing '}'
                d = d.substring(d.indexOf(":") + 1, d.indexOf("}"));
                // A reply such as {"d":15} yields 15; on day 10 of the month the dialog shows that
                // day instead of billing, and on day 15 or later the bill is submitted.
                int tendDay = Integer.parseInt(d);
                if (currentDay < tendDay) {
                    VerifyBillDateDialog dialog = new VerifyBillDateDialog(BillDetailsActivity.this);
                    dialog.setDescription(d);
                    dialog.show();
                } else {
                    submitBill();
                }
            }

            @Override
            public void onAfter() {
                mTvGenerateBill.setClickable(true);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
                ToastUtils.showToast(e.getMessage());
            }
        });

    }

    private void initData() {
        houseId = getIntent().getStringExtra("house_id");
        customerMobile = getIntent().getStringExtra("customer_mobilephone");
        // customer_id defaults to -1 when it is absent, and then no bill is loaded, leaving only
        // the room and owner header filled in.
        customerId = getIntent().getIntExtra("customer_id", -1);
        villageId = getIntent().getStringExtra("village_id");

        String customer_name = getIntent().getStringExtra("customer_name");
        String room_no = getIntent().getStringExtra("room_no");

        mTvRoomNo.setText(room_no);
        mTvOwnerName.setText(customer_name);

        if (customerId == -1)
            return;

        loadBill();
    }

    private void initListener() {
        mTitleTvBack.setOnClickListener(this);
        mTitleTvRight.setOnClickListener(this);
        mTvChoice.setOnClickListener(this);
        iv_flag_all.setOnClickListener(this);
        iv_flag_liquidated.setOnClickListener(this);
        rl_flag_liquidated.setOnClickListener(this);
        mTvGenerateBill.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_tv_back:
                finish();
                break;
            case R.id.title_tv_right://预缴费
                queryPrePayBill();
                break;
            case R.id.tv_choice:
            case R.id.iv_flag_all:
                // The icon set here is provisional: setAllItemsSelected ends in updateTotals,
                // which recomputes penaltyChecked from the beans and redraws the icon.
                penaltyChecked = !allSelected;
                if (penaltyChecked) {
                    iv_flag_liquidated.setImageResource(R.drawable.ic_check_the_selected);
                } else {
                    iv_flag_liquidated.setImageResource(R.drawable.ic_check_the_unselected);
                }
                setAllItemsSelected(!allSelected);
                break;
            case R.id.tv_generate_bill://立即生成账单
                verifyAndGenerateBill();
                break;
            case R.id.iv_flag_liquidated:
            case R.id.rl_flag_liquidated:
                // The flip is applied only to selected items, so with nothing selected
                // updateTotals resets penaltyChecked to false.
                penaltyChecked = !penaltyChecked;
                setAllPenaltyChecked(penaltyChecked);
                updateTotals();
                break;
        }
    }

    @Override
    public void onBeansChanged(final View view, final List<ItemBillDetailsBean> datas) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                itemBeanMap.get(view).clear();
                itemBeanMap.get(view).addAll(datas);
                updateTotals();
            }
        });
    }

    @Override
    public void onSelectionChanged(View v, boolean checked) {
        // Reads the index set by setTag in loadBill. For example, three months with flags 1, 1, 0
        // sum to 2, so allSelected is false and the generate button turns grey.
        int index = (int) v.getTag();
        selectedFlags[index] = checked ? 1 : 0;
        float sum = 0;
        for (int i = 0; i < selectedFlags.length; i++) {
            sum += selectedFlags[i];
        }
        allSelected = (sum == selectedFlags.length);
        updateSelectAllState(allSelected);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // workerThread is interrupted only if it has been set.
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }

    }

    @Override
    public boolean onCheckAllChanged(ItemBillDetailsView v, boolean checked) {
        int maxSelected = 0;
        int minUnSelect = 0;
        for (ItemBillDetailsView monthView : itemViews) {
            if (Integer.valueOf(monthView.getTime()) < Integer.valueOf(v.getTime()) && checked) {
                monthView.selectAll();
            }
            if (monthView.selected && (maxSelected < (Integer.valueOf(monthView.getTime())) || maxSelected == 0)) {
                maxSelected = Integer.valueOf(monthView.getTime());
            }
            if (!monthView.selected && (minUnSelect > (Integer.valueOf(monthView.getTime())) || minUnSelect == 0)) {
                minUnSelect = Integer.valueOf(monthView.getTime());
            }

        }

        if (maxSelected > minUnSelect && minUnSelect != 0) {
            mRlPrompt.setVisibility(View.VISIBLE);
            mTvGenerateBill.setClickable(false);
            mTvGenerateBill.setBackgroundResource(R.color.color_999999);

            return false;
        } else {
            mRlPrompt.setVisibility(View.GONE);
            mTvGenerateBill.setClickable(true);
            mTvGenerateBill.setBackgroundResource(R.color.color_268AED);
            return true;
        }
    }

}
