/*
 * Shows one month's bill: a header with the year and month and a check-all flag, and below it one
 * row per fee. setData builds one ViewHolder per bean and keeps beans, holders and allBeans in the
 * same order. It then derives the header state from how many beans arrived selected. Checking
 * flows from setSelectionStatus into each holder's setChecked and setWeiYueChecked; these write
 * selected and weiYueChecked straight into the shared beans and keep checkedCount in step.
 * Callbacks report the bean list and header changes to the owner. A fee's late-fee flag can be
 * toggled only while its base fee is selected.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ItemBillDetailsView extends LinearLayout {

    private Context context;
    private View rootView;
    private ImageView allCheckFlag;
    private TextView monthText;
    private LinearLayout monthContainer;
    private LinearLayout itemContainer;
    /**
     * Mirrors the header check-all state; both setSelectionStatus and the holders' setChecked
     * write it.
     */
    public boolean selected = false;
    /**
     * Counts rows turned on through setChecked; it is compared with holders.size() to switch the
     * header icon.
     */
    private int checkedCount = 0;
    private List<ItemBillDetailsBean> beans = new ArrayList<>();
    private List<ViewHolder> holders = new ArrayList<>();
    private OnBillItemClickCallback callback;
    //是否可以全选
    private boolean canCheckAll = false;
    /**
     * Holds the same bean objects as beans; this list is what onBeansChanged receives.
     */
    private List<ItemBillDetailsBean> allBeans = new ArrayList<>();

    private String time;

    public ItemBillDetailsView(Context context) {
        this(context, null);
    }

    public ItemBillDetailsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ItemBillDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = View.inflate(context, R.layout.item_bill_details, this);
        monthText = (TextView) rootView.findViewById(R.id.tv_month);
        monthContainer = (LinearLayout) rootView.findViewById(R.id.ll_mouth_contanner);
        allCheckFlag = (ImageView) rootView.findViewById(R.id.iv_flag_mouth_all);
        itemContainer = (LinearLayout) rootView.findViewById(R.id.ll_container);

        monthContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header taps are ignored until setCanCheckAll(true) is called, and the default is
                // false.
                if (!canCheckAll) {
                    return;
                }
                // Toggles every row first, then reports the beans before onCheckAllChanged, whose
                // boolean return is not used here.
                setSelectionStatus(!selected);
                if (callback != null) {
                    callback.onBeansChanged(ItemBillDetailsView.this, allBeans);
                }
                if (callback != null) {
                    callback.onCheckAllChanged(ItemBillDetailsView.this, selected);
                }
            }
        });
    }

    public static ItemBillDetailsBean getItemBillDetailsBean() {
        return new ItemBillDetailsBean();
    }

    //全选
    public void selectAll() {
        // Unlike a header tap, this works whatever canCheckAll is and does not call
        // onCheckAllChanged.
        setSelectionStatus(true);
        if (callback != null) {
            callback.onBeansChanged(this, allBeans);
        }
    }

    //获取该月的时间
    public String getTime() {
        return time;
    }

    //是否能够全选
    public void setCanCheckAll(boolean canCheckAll) {
        this.canCheckAll = canCheckAll;
    }

    /**
     * 针对每一个月，bean传的是该月底下的各类费用信息，time为年月
     * @param bills
     * @param time
     */
    public void setData(List<ItemBillDetailsBean> bills, String time) {
        // Everything is rebuilt from scratch; checkedCount restarts at 0 because new holders begin
        // unchecked.
        beans.clear();
        checkedCount = 0;
        holders.clear();
        allBeans.clear();
        itemContainer.removeAllViews();
        beans.addAll(bills);
        int count = 0;
        for (int i = 0; i < beans.size(); i++) {
            ItemBillDetailsBean bean = beans.get(i);
            ViewHolder holder = new ViewHolder();
            holder.bind(bean); //bean是该月下的相对应的各类费用容器
            allBeans.add(bean);
            holders.add(holder);
            itemContainer.addView(holder.itemView);
            // Counts only beans that arrive already selected; their holders still start with
            // checked false.
            if(bean.selected){
                count++;
            }
        }
        this.time = time;
        //年月替换
        String year = time.substring(0, 4);
        String month = time.substring(4, time.length());
        monthText.setText(year + "年" + month + "月");
        // If every bean arrived selected, each holder runs setChecked(true). Otherwise holders
        // already match false, so setChecked is skipped. An empty list counts as all selected.
        setSelectionStatus(count == beans.size());
    }

    public void setOnBillItemClickCallback(OnBillItemClickCallback callback) {
        this.callback = callback;
    }

    //修改选择状态
    public void setSelectionStatus(boolean check) {
    	for(int i = 0; i < holders.size(); i++){
            ViewHolder holder = holders.get(i);
            // Skipping rows already in the target state keeps checkedCount from counting a row
            // twice.
            if(holder.checked != check) {
                holder.setChecked(check);
            }
            // This runs for every row, but it returns early when the bean is not selected, for
            // example a disabled row.
            holder.setWeiYueChecked(check);
        }
        selected = check;
    }

    /**
     * Re-applies each bean's weiYueChecked to its row icon. It relies on beans and holders having
     * the same order and length, as setData builds them.
     */
    public void setWeiYueCheck(){
        for(int i = 0 ,size = holders.size(); i < size ; i ++){
            ViewHolder holder = holders.get(i);
            ItemBillDetailsBean bean = beans.get(i);
            holder.setWeiYueChecked(bean.weiYueChecked);
        }
    }

    /**
     * The caller fills these fields; setChecked and setWeiYueChecked overwrite selected and
     * weiYueChecked in place.
     */
    public static class ItemBillDetailsBean {
        public String feeName; //各类费用名称
        public int feeType;
        public boolean selected = false; //是否选中
        public boolean enabled = false; //是否可选
        public float middleAmount; //费用
        public float rightAmount; //滞纳金
        public boolean weiYueChecked = false;
    }

    class ViewHolder {
        //各类费用容器
        private View itemView;
        //各类费用名称
        private TextView nameText;
        //各类费用
        private TextView middleText;
        //滞纳金
        private TextView rightText;
        //是否选中
        private boolean checked = false;
        /**
         * Copied from the bean in bind. When false, setChecked does nothing, so the row never
         * counts toward checkedCount.
         */
        private boolean enabled = true;
        private ItemBillDetailsBean bean;
        //违约金
        private ImageView weiYueFlag;
        //基本费
        private ImageView allFlag;

        ViewHolder() {
            //父容器
            itemView = View.inflate(context, R.layout.item_fee, null);
            nameText = (TextView) itemView.findViewById(R.id.tv_fee_name);
            middleText = (TextView) itemView.findViewById(R.id.tv_middle);
            rightText = (TextView) itemView.findViewById(R.id.tv_right);
            allFlag = (ImageView) itemView.findViewById(R.id.iv_flag_all);
            weiYueFlag = (ImageView) itemView.findViewById(R.id.iv_flag_weiyue);
            View topV = itemView.findViewById(R.id.view_top);
            View bottomV = itemView.findViewById(R.id.view_bottom);
            weiYueFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The late-fee toggle is refused with a toast unless the base fee is selected.
                    // When it succeeds, the owner receives the full bean list.
                    if (!bean.selected) {
                    	ToastUtils.showToast("在选中基本费的情况下才能选择是否交违约金");
                        return;
                    }
                    setWeiYueChecked(!bean.weiYueChecked);
                    if (callback != null) {
                        callback.onBeansChanged(ItemBillDetailsView.this, allBeans);
                    }
                }
            });
        }

        public void bind(ItemBillDetailsBean bean) {
            this.bean = bean;
            //费用
            DecimalFormat df = new DecimalFormat("0.00");
            nameText.setText(this.bean.feeName);
            middleText.setText(df.format(this.bean.middleAmount));
            rightText.setText(df.format(this.bean.rightAmount));
            enabled = this.bean.enabled;
            // The late-fee flag is hidden when the late fee is exactly 0.
            weiYueFlag.setVisibility(0 ==  bean.rightAmount ? GONE : VISIBLE);
        }

        /**
         * 设置该费用是否被选中
         * @param check
         */
        public void setChecked(boolean check) {
            //如果不可用，直接返回
            if (!enabled) {
                return;
            }
            if (check) {  //选中时
                bean.selected = true;
                // weiYueChecked turns on only when there is a late fee, although the icon is set
                // to selected either way.
                bean.weiYueChecked = bean.rightAmount != 0 ? true : false;
                    //选中按钮
                allFlag.setImageResource(R.drawable.ic_check_the_selected);
                weiYueFlag.setImageResource(R.drawable.ic_check_the_selected);
                checkedCount++; //选中数加1
                // The header turns checked when the count reaches the number of rows, for example
                // on the third of three rows.
                if (checkedCount == holders.size()) {
                    //如果选中数等于所有费用个数
                    //全选图标变为选中
                    allCheckFlag.setImageResource(R.drawable.ic_check_the_selected);
                    selected = true; //全选为选中
                    if (callback != null) {
                        callback.onSelectionChanged(ItemBillDetailsView.this, selected);
                    }
                }
            } else {
                bean.selected = false;
                bean.weiYueChecked = false;
                allFlag.setImageResource(R.drawable.ic_check_the_unselected);
                weiYueFlag.setImageResource(R.drawable.ic_check_the_unselected);
                // The test comes before the decrement, so the header turns off only when leaving
                // the all-checked state, for example when unchecking one of three checked rows.
                if (checkedCount == holders.size()) {
                    //如果选中数等于所有费用个数
                    //全选图标变为未选中
                    allCheckFlag.setImageResource(R.drawable.ic_check_the_unselected);
                    selected = false;
                    if (callback != null) {
                        callback.onSelectionChanged(ItemBillDetailsView.this, selected);
                    }
                }
                checkedCount--;//选中数减1
            }
            checked = check;
        }

        public void setWeiYueChecked(boolean check) {
            // Does nothing for an unselected bean, so the late-fee state cannot change without the
            // base fee.
            if (!bean.selected) {
                return;
            }

            if (check) {
                bean.weiYueChecked = bean.rightAmount != 0 ? true : false;
                weiYueFlag.setImageResource(R.drawable.ic_check_the_selected);
            } else {
                bean.weiYueChecked = false;
                weiYueFlag.setImageResource(R.drawable.ic_check_the_unselected);
            }
        }
    }


    /**
     * onSelectionChanged fires when a row change crosses the all-checked boundary. onBeansChanged
     * fires from header taps, selectAll and late-fee taps. onCheckAllChanged fires only from
     * header taps.
     */
    public interface OnBillItemClickCallback {
        //选择的beans改变的回调
    	void onBeansChanged(View view, List<ItemBillDetailsBean> beans);
        //选中改变的回调
    	void onSelectionChanged(View view, boolean selected);
    	//点击全选的回调
    	boolean onCheckAllChanged(ItemBillDetailsView view, boolean selected);
    }
}
