/*
 * Fills in and submits one fee charge, then opens a QR payment screen for it. The user picks a
 * village from a dialog built from the login info, picks a room and its customer through
 * SelectCustomerActivity (request 4), and picks a fee type through SelectFeeTypeActivity (request
 * 6). Those results land in fields that isValidate checks before submitCharge posts them through
 * RequestAction.postNewCharge. On success the form is cleared and ScanPayActivity receives the QR
 * text and order details. A global-layout listener scrolls the root so the submit button stays
 * above the soft keyboard, driven by two flags that a focus listener sets.
 */
package com.torvavel.cdservice.ui.activity.feecollected;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.NewChargeData;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.user.ScanPayActivity;
import com.torvavel.cdservice.ui.views.EmptyAndrReloadView;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.ICustomDialogListener;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * 收费
 */
@SuppressLint("SetTextI18n")
public class FeeCollectedMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the amount. The text watcher in initListener keeps it to at most two decimals and
     * clamps it at 999999.
     */
    private EditText moneyEdit;

    private TextView programNameView, roomNumberView;

    /**
     * Starts with input type TYPE_NULL, so no keyboard appears until the revise icon makes it
     * editable.
     */
    private EditText customerNameEdit;

    /**
     * Made visible only after a room result arrives and hidden again when the village changes.
     */
    private ImageView reviseNameIcon;
    private TextView categoryView;

    private EditText contractNoEdit;

    private EditText handlersNameEdit;
    private EditText handlersPhoneEdit;

    private EditText memoEdit;

    private View rootLayout;
    private EmptyAndrReloadView emptyReloadView;
    /**
     * Loaded from the login info in initData. Positions in the village dialog index this list.
     */
    private List<LoginJsonBean.Village> villages;
    /*当前选中的社区*/
    private int selectedVillageIndex = 0;
    private String villageName;

    /**
     * Set from the request 4 result. Cleared when the village changes and after a successful
     * submit.
     */
    private String buildingId;
    private String buildingName;
    private String houseId;
    private String houseName;
    private String customerId;
    private String customerType;
    private String businessMerchant;

    /**
     * Set from the request 6 result, where "1" and "2" get display labels. isValidate requires it,
     * cateId, cateName, superFeeTypeName and cateClassId to be non-empty.
     */
    private String feeType = "";
    private String cateId;
    private String cateName;
    /**
     * Also set only from the request 6 result and sent with the charge without any check.
     */
    private String royaltyType;
    private String share;
    private String superFeeTypeName;
    private String cateClassId;

    @Override
    protected int getContentRes() {
        return R.layout.activity_fee_collected_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because initData and initListener use the views it looks up.
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();

    }

    private void initView() {
        moneyEdit = (EditText) findViewById(R.id.et_fee_collected_main_money);
        programNameView = (TextView) findViewById(R.id.et_fee_collected_main_program_name);
        roomNumberView = (TextView) findViewById(R.id.et_choose_room_number);

        customerNameEdit = (EditText) findViewById(R.id.ed_fee_collected_main_customer_name);
        customerNameEdit.setInputType(InputType.TYPE_NULL);
        reviseNameIcon = (ImageView) findViewById(R.id.iv_revise_customer_name);
        categoryView = (TextView) findViewById(R.id.et_fee_collected_main_select_category);
        contractNoEdit = (EditText) findViewById(R.id.et_fee_collected_main_contract_no);
        handlersNameEdit = (EditText) findViewById(R.id.et_handlers_name);
        handlersPhoneEdit = (EditText) findViewById(R.id.et_handlers_phone);
        memoEdit = (EditText) findViewById(R.id.et_fee_collected_main_go_memo);
        emptyReloadView = (EmptyAndrReloadView) findViewById(R.id.empty_reload);
        rootLayout = findViewById(R.id.layout_root);

        // The view to keep visible is the submit button.
        controlKeyboardLayout(rootLayout, findViewById(R.id.tv_fee_collected_main_go_to_qr));
    }

    /**
     * 软键盘弹出时滚动根布局，使目标控件可见；键盘收起时恢复
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        // Runs on every layout pass, including when the keyboard opens or closes and when the
        // focus listener calls requestLayout.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // isScrollToRoot is false while the amount or customer-name field has focus and
                // before either has ever lost it. In that state any earlier scroll is undone.
                if (!isScrollToRoot) {
                    if (isScrolled) {
                        root.scrollTo(0, 0);
                        isScrolled = false;
                    }
                    return;
                }
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                //被软键盘遮挡的高度
                int invisibleHeight = root.getRootView().getHeight() - rect.bottom;
                if (invisibleHeight > 100) {
                    int[] location = new int[2];
                    scrollToView.getLocationInWindow(location);
                    // Example: the button top at 1500 with height 120 and a visible bottom of 1100
                    // gives a scroll of 520. Math.max stops a negative scroll when the button is
                    // already visible.
                    int scrollHeight = location[1] + scrollToView.getHeight() - rect.bottom;
                    // isScrolled keeps later layout passes from scrolling again while the keyboard
                    // stays open.
                    if (!isScrolled) {
                        root.scrollTo(0, Math.max(0, scrollHeight));
                        isScrolled = true;
                    }
                } else if (isScrolled) {
                    root.scrollTo(0, 0);
                    isScrolled = false;
                }
            }
        });
    }

    private boolean isMobileNO(String mobiles) {
        //判断字符串是否符合手机号码格式
        String telRegex = "1(3[0-9]|4[57]|5[0-35-9]|7[0135678]|8[0-9])\\d{8}";
        return Pattern.compile(telRegex).matcher(mobiles).matches();
    }


    /**
     * Checks run in order, and only the first failure's toast is shown. As a side effect, a
     * passing customer check copies the trimmed, possibly edited name into businessMerchant, which
     * submitCharge then sends.
     */
    private boolean isValidate() {
        String money = moneyEdit.getText().toString();//金额
        // An amount such as "0.00" parses to 0 and is rejected like an empty field.
        if (TextUtils.isEmpty(money) || Float.parseFloat(money) == 0) {
            ToastUtils.showToast("请填写有效金额");
            return false;
        }

        // A village ID of -1 means none is selected.
        if (TextUtils.isEmpty(villageName) || mCurrentVillageID == -1) {
            ToastUtils.showToast("未选中社区!");
            return false;
        }


        if (TextUtils.isEmpty(buildingId) || TextUtils.isEmpty(houseId)
                || TextUtils.isEmpty(houseName+ " " + buildingName)) {
            ToastUtils.showToast("未选中房号!");
            return false;
        }

        String customerName = customerNameEdit.getText().toString().trim();//控件缴费客户
        if (TextUtils.isEmpty(customerId) || TextUtils.isEmpty(customerName) || TextUtils.isEmpty(customerType)) {
            ToastUtils.showToast("未选中缴费客户!");
            return false;
        } else businessMerchant = customerName;

        if (TextUtils.isEmpty(cateId) || TextUtils.isEmpty(cateName) || TextUtils.isEmpty(feeType)
                || TextUtils.isEmpty(superFeeTypeName) || TextUtils.isEmpty(cateClassId)) {
            ToastUtils.showToast("未选中费用类型!");
            return false;
        }
        String phoneNumber=handlersPhoneEdit.getText().toString();//经手人电话
        // The handler phone is optional and is checked against the pattern only when something was
        // typed.
        if(!TextUtils.isEmpty(phoneNumber) && !isMobileNO(phoneNumber)){
            ToastUtils.showToast("请输入正确的电话号码!");
            return false;
        }
        return true;
    }

    /**
     * Called after a successful submit. mCurrentVillageID is left unchanged but villageName is
     * emptied, so isValidate rejects the next submit until a village is picked again.
     */
    private void destroyDataAndEdit() {
        moneyEdit.setText("");
        programNameView.setText("");
        roomNumberView.setText("");
        customerNameEdit.setText("");
        categoryView.setText("");
        contractNoEdit.setText("");
        handlersNameEdit.setText("");
        handlersPhoneEdit.setText("");
        memoEdit.setText("");
        villageName = ""; //当前选中社区的名称
        buildingId = "";//所选房屋的buliding的Id
        buildingName = "";
        houseId = "";
        houseName = "";

        customerId = "";//缴费客户信息
        customerType = "";
        businessMerchant = "";

        //清除所选中的费用类型
        cateId = "";
        cateName = "";
        feeType = "";
        superFeeTypeName = "";
        cateClassId="";

    }

    private void showVillageDialog() {
        // Returns without showing anything when there are no villages. The names array keeps list
        // order so the chosen position indexes villages.
        if (villages == null || villages.size() == 0) return;
        final String[] names = new String[villages.size()];
        for (int i = 0; i < villages.size(); i++) {
            names[i] = villages.get(i).getVillageName();
        }
        CustomListDialogFragment.show(this, getString(R.string.please_select_property),
                names, new ICustomDialogListener() {
                    @Override
                    public void onListItemSelected(String listName, int position) {
                        selectedVillageIndex = position;
                        LoginJsonBean.Village village = villages.get(selectedVillageIndex);
                        if (village == null) return;
                        mCurrentVillageID = village.getVillageID();
                        programNameView.setText(villageName = village.getVillageName());

                        //每次改变社区名称的时候，清除房间名
                        roomNumberView.setText("");
                        customerNameEdit.setText("");
                        buildingId = "";
                        buildingName = "";
                        houseId = "";
                        houseName = "";

                        customerId = "";
                        customerType = "";
                        businessMerchant = "";
                        reviseNameIcon.setVisibility(View.GONE);
                    }
                });
    }

    private void submitCharge() {

        // The network check comes before showLoadingDialog, so no dialog is left open when
        // offline.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast("请连接网络!");
            return;
        }

        showLoadingDialog();
        // The amount goes out as the raw text the watcher has already shaped.
        String money = moneyEdit.getText().toString();//金额
        String communityId = mCurrentVillageID + "";//社区id
        String communityName = villageName;//社区名称

        String houseNoId = buildingId + "";//楼栋id
        String houseNoName = houseId + "";//房间id
        String houseNoRemark = buildingName + " " + houseName;//楼栋信息

        String customerIdText = customerId + "";

        String feeid = cateId + "";
        String otheruse = cateName;//费用名称
        String o_num = contractNoEdit.getText().toString();//合同编号
        String jiaofeiname = handlersNameEdit.getText().toString();//交费人姓名

        String jiaofeiphone = handlersPhoneEdit.getText().toString();//经手人电话
        String jiaofeicontent = memoEdit.getText().toString();//缴费金额描述

        RequestAction.getInstance().postNewCharge(money, communityId, communityName, houseNoId,
                houseNoName, houseNoRemark, customerIdText, businessMerchant, customerType, feeid, otheruse,
                feeType, cateClassId, superFeeTypeName, o_num, jiaofeiname, jiaofeiphone, jiaofeicontent,
                royaltyType, share, new IBusinessHandle<NewChargeData>() {
                    @Override
                    public void onSuccess(NewChargeData data) {
                        // Fields are cleared before the payment screen opens. The QR text goes
                        // under the "url" key alongside the amount, order number and creation
                        // time.
                        dismissLoadingDialog();
                        destroyDataAndEdit();
                        Intent intent = new Intent(FeeCollectedMainActivity.this, ScanPayActivity.class);
                        intent.putExtra("url", data.getQrcode_text());
                        intent.putExtra(ScanPayActivity.moneyKey, data.getMoney());
                        intent.putExtra(ScanPayActivity.orderNumberKey, data.getOrderno());
                        intent.putExtra(ScanPayActivity.createTimeKey, data.getCreate_time());
                        FeeCollectedMainActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onError(Request request, ResponseException e) {
                        // On failure only the dialog is closed, so the form keeps its data for a
                        // retry.
                        dismissLoadingDialog();
                    }
                });
    }


    /**
     * Also reached from the reload callback, which shows a loading dialog first and relies on the
     * dismiss below. Offline, only the reload view is shown and nothing else is set up.
     */
    private void initData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            emptyReloadView.setVisibility(View.VISIBLE);
        } else {
            villages = ZJHPropertyApplication.getInstance().getLoginInfo().getVillage();
            if (villages == null || villages.size() == 0) {
                ToastUtils.showToast("没有关联的社区!");
                // Without any linked village the form cannot be used, so the activity closes.
                finish();
            } else {
                //根据已选的社区ID找到对应的位置
                if (mCurrentVillageID != (long) -1) {
                    for (int i = 0; i < villages.size(); i++) {
                        long villageId = villages.get(i).getVillageID();
                        if (villageId == mCurrentVillageID) {
                            selectedVillageIndex = i;
                            break;
                        }
                    }
                }
                LoginJsonBean.Village village = villages.get(selectedVillageIndex);
                mCurrentVillageID = village.getVillageID();
                programNameView.setText(villageName = village.getVillageName());
                dismissLoadingDialog();
            }
        }
    }

    /**
     * Both flags are shared by the layout listener and the focus listener.
     */
    private boolean isScrolled = false;
    private boolean isScrollToRoot = false;

    private void initListener() {
        //金额输入限制
        moneyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts the text to two places after the dot, so "12.345" becomes "12.34". Each
                // setText runs this watcher again.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        moneyEdit.setText(s);
                        moneyEdit.setSelection(s.length());
                    }
                }

                // A leading dot gets a zero in front, so ".5" becomes "0.5", and the cursor goes
                // after "0.".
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
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String money = s.toString();
                if (!TextUtils.isEmpty(money)) {
                    // Adds a zero before parsing text that starts with a dot.
                    if(money.startsWith(".")) money = "0"+money;
                    double amount = Double.valueOf(money);
                    // Example: "1000000" is above 999999.99 and is replaced with "999999".
                    // "999999.99" itself is allowed.
                    if (amount > 999999.99) {
                        moneyEdit.setText("999999");
                    }
                }
            }
        });

        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus in either field turns scrolling off. Losing it turns scrolling on,
                // and requestLayout forces the global-layout listener to re-evaluate.
                isScrollToRoot = !hasFocus;
                rootLayout.requestLayout();
            }
        };
        moneyEdit.setOnFocusChangeListener(focusChangeListener);
        customerNameEdit.setOnFocusChangeListener(focusChangeListener);

        findViewById(R.id.ll_fee_collected_main_program_name).setOnClickListener(this);
        findViewById(R.id.ll_container_choose_room_number).setOnClickListener(this);
        findViewById(R.id.ll_fee_collected_main_category_name).setOnClickListener(this);

        findViewById(R.id.tv_fee_collected_main_go_to_qr).setOnClickListener(this);
        reviseNameIcon.setOnClickListener(this);

        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                // Drops an inserted chunk only when it is exactly one space, so typed spaces are
                // removed but a pasted "a b" gets through.
                if (source.equals(" ")) { // 输入的内容为空格
                    return "";
                }
                // 不做过滤
                return null;
            }
        };
        customerNameEdit.setFilters(new InputFilter[]{inputFilter});

        emptyReloadView.setEmpthReloadCallback(new EmptyAndrReloadView.EmpthReloadCallback() {
            @Override
            public void onReload() {
                // Does nothing while still offline, so the reload view stays visible.
                if (NetworkUtils.isNetworkAvailable(FeeCollectedMainActivity.this)) {
                    showLoadingDialog();
                    initData();
                    emptyReloadView.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The right title action opens the history screen, and the back action closes this one.
        mTitleBuilder.buildWithRightAction(R.string.fee_collected, R.string.fee_collected_history, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_tv_back://返回
                        finish();
                        break;
                    case R.id.title_tv_right://收费历史
                        startActivity(new Intent(FeeCollectedMainActivity.this, CollectFeeHistoryActivity.class));
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent is ignored for every request code, including a cancelled pick.
        if (data == null) return;
        switch (requestCode) {
            // Room picks apply without checking resultCode. The room text is built as building
            // name, a space, then house name.
            case 4:
                //选择房间地址
                buildingId = data.getStringExtra("building_id");
                buildingName = data.getStringExtra("building_name");
                houseId = data.getStringExtra("house_id");
                houseName = data.getStringExtra("house_name");
                customerId = data.getStringExtra("customer_id");
                customerType = data.getStringExtra("customer_type");
                businessMerchant = data.getStringExtra("business_merchant");
                roomNumberView.setText(buildingName + " " + houseName);
                customerNameEdit.setText(businessMerchant);
                reviseNameIcon.setVisibility(View.VISIBLE);
                break;
            case 5:
                //修改客户
                if (resultCode == RESULT_OK) {
                    Bundle result = data.getBundleExtra("result");
                    String room_address = result.getString("room_address", "未选中");
                    customerNameEdit.setText(room_address);
                }
                break;
            case 6:
                //费用类型
                cateName = data.getStringExtra("cate_name");
                cateId = data.getStringExtra("cate_id");
                superFeeTypeName = data.getStringExtra("super_fee_type_name");
                cateClassId = data.getStringExtra("cate_class_id");

                feeType = data.getStringExtra("fee_type");
                royaltyType = data.getStringExtra("royalty_type");
                share = data.getStringExtra("share");
                String feeTypeLabel = "";
                // Any feeType other than "1" or "2" leaves the label empty, so the view shows "-"
                // followed by the name.
                if ("1".equals(feeType)) feeTypeLabel = "零星收费";
                if ("2".equals(feeType)) feeTypeLabel = "临时收费";
                categoryView.setText(feeTypeLabel + "-" + cateName);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // -1 means no activity to start, -2 means the village dialog has already handled the
        // click, and any other value is the request code that onActivityResult switches on.
        int key = -1;
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_fee_collected_main_program_name://选择社区
                showVillageDialog();
                key = -2;
                break;
            case R.id.ll_container_choose_room_number://选择客户 房间
                // The room picker needs a village ID to pass along, so it is blocked while none is
                // selected.
                if (mCurrentVillageID == -1) {
                    ToastUtils.showToast("请先选择项目!");
                    return;
                }
                intent.setClass(this, SelectCustomerActivity.class);
                intent.putExtra("village_name", villageName);
                intent.putExtra("village_id", mCurrentVillageID + "");
                key = 4;
                break;
            case R.id.ll_fee_collected_main_category_name://费用类型
                intent.setClass(this, SelectFeeTypeActivity.class);
                key = 6;

                break;
            case R.id.iv_revise_customer_name://修改客户
                // Unlocks the TYPE_NULL field, moves the cursor to the end and opens the keyboard
                // so the customer name can be edited.
                customerNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);//设置输入
                customerNameEdit.setFocusable(true);
                customerNameEdit.setFocusableInTouchMode(true);
                customerNameEdit.requestFocus();//获取焦点
                customerNameEdit.setSelection(customerNameEdit.getText().length());//指针移到字符串最后
                InputMethodManager imm = (InputMethodManager) customerNameEdit.getContext().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(customerNameEdit, 0);
                break;
            case R.id.tv_fee_collected_main_go_to_qr://提交
                // Only a form that passes every check is submitted, and failures have already
                // shown their toast.
                if (isValidate()) {
                    submitCharge();
                }
                break;
        }
        if (key != -1) {
            if (key != -2) startActivityForResult(intent, key);
        }
    }
}
