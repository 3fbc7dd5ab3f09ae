/*
 * Lets the user pick equipment in one area, record an inspection result for the selection in
 * AreaInspectDetailActivity, and keep the results as operating records until the screen closes.
 * initData reads the area and village ids from the intent, loads the area from AreaInspectDao and
 * calls populateList, which builds one ViewHolder row per piece of equipment and selects the
 * eligible ones. Each returned result becomes an OperatingRecordBean: its photos are moved into a
 * directory for that record, the selected equipment beans are updated and attached to it, and
 * older records lose any equipment the newest one covers. Records are written through
 * OperatingRecordDao only when the user confirms the exit dialog.
 */
package com.torvavel.cdservice.ui.activity.inspection;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.bean.AreaInspectBean;
import com.torvavel.cdservice.db.bean.AreaInspectEquipmentBean;
import com.torvavel.cdservice.db.bean.OperatingRecordBean;
import com.torvavel.cdservice.db.dao.area_inspect.AreaInspectDao;
import com.torvavel.cdservice.db.dao.area_inspect.OperatingRecordDao;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.ui.views.dialog.SimpleDialogFragment;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CanInspectionAreaActivity extends BaseActivity {

    @BindView(R.id.tv_select_all)
    TextView mTvSelectAll;
    @BindView(R.id.tv_select_num)
    TextView mTvSelectNum;
    @BindView(R.id.ll_container)
    LinearLayout mLl_container;
    @BindView(R.id.but_entering)
    Button mButEntering;//录入按钮

    private AreaInspectBean area;
    private int areaId;
    private long villageId;
    private String villageName;

    /**
     * Start time of this screen, used as the inspect id shared by every record created in this
     * session.
     */
    private long inspectTime;

    /**
     * Rows that take part in selection; when isTempCheck is 0, equipment already checked gets a
     * row on screen but no entry here, so selection counts compare against this list and not the
     * container.
     */
    private List<ViewHolder> holders = new ArrayList<>();
    /**
     * Records created in this session; they are saved only from the positive button of the exit
     * dialog.
     */
    private ArrayList<OperatingRecordBean> records = new ArrayList<>();
    /**
     * 1 for a temporary check, 0 otherwise; in a temporary check every row goes into holders.
     */
    private int isTempCheck;

    /**
     * Number of rows now selected; applySelected moves it, and selectAll and populateList reset
     * it.
     */
    private int selectedCount = 0;
    private boolean allSelected = false;

    /**
     * Number of records already stored for this area, loaded only when isTempCheck is 0; image
     * file names start counting from it so new names follow the stored ones.
     */
    private long recordCount = 0;

    /**
     * Swaps the select-all icon only when the state really changes, but always rewrites the
     * selected-count text, so it also works as a plain count refresh.
     */
    private void refreshSelectState(boolean isAllSelected) {
        if (allSelected != isAllSelected) {
            allSelected = isAllSelected;
            Drawable drawable = getResources().getDrawable(allSelected ? R.drawable.ic_choose_nor : R.drawable.ic_no_choose_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvSelectAll.setCompoundDrawables(drawable, null, null, null);
        }
        mTvSelectNum.setText("已选:" + selectedCount + "个设备");
    }

    /**
     * isSelectAll is the current all-selected state, so each call toggles it: true deselects every
     * row and sets the state false, false selects rows and sets it true. With isCheckable true,
     * rows marked skip (no check cycle) are not selected. Disabled rows ignore applySelected and
     * so never change the count.
     */
    private void selectAll(boolean isSelectAll, boolean isCheckable) {
        selectedCount = isSelectAll ? holders.size() : 0;
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            if (isSelectAll) {
                holder.applySelected(false);
            } else {
                if (!isCheckable || !holder.skip) holder.applySelected(true);
            }
        }
        // The deselect loop counts down from holders.size() and disabled rows are not counted
        // down, so the count is set to 0 here.
        if (isSelectAll) selectedCount = 0;
        refreshSelectState(!isSelectAll);
    }

    /**
     * Wraps each character in its own span so that every digit, e.g. the 2 and the 5 in a cycle
     * text of 2 days 5 hours, is drawn in the fixed colour at 1.2 times the size while all other
     * characters stay plain.
     */
    private SpannableStringBuilder highlightDigits(String origin) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // 匹配数字的正则表达式
        Pattern p = Pattern.compile("(\\d+)");
        char[] chars = origin.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            String charText = String.valueOf(chars[i]);
            SpannableString spannableString = new SpannableString(charText);
            Matcher matcher = p.matcher(charText);
            if (matcher.matches()) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ef8200")),
                        0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            sb.append(spannableString);
        }
        return sb;
    }

    /**
     * One equipment row: inflates the item layout, binds one equipment bean to it and toggles its
     * own selection when its icon is tapped, updating the activity's selectedCount and select-all
     * state.
     */
    class ViewHolder {

        public View itemView;

        public boolean selected = false;
        /**
         * Once false, applySelected does nothing, so the row can no longer change its selection or
         * the count; bindData sets it false and no shown code sets it back.
         */
        public boolean enabled = true;
        /**
         * Set for equipment with a check cycle of 0; selectAll with isCheckable true leaves such
         * rows unselected.
         */
        public boolean skip = false;
        // index of the bound equipment in the area's equipment list
        public int position;

        private ImageView selectIcon;
        private TextView nameText;
        private TextView locationText;
        private TextView statusDesc;
        private TextView circleText;
        private TextView lastCheckText;
        private TextView stateText;


        ViewHolder() {
            itemView = View.inflate(CanInspectionAreaActivity.this, R.layout.item_can_inspection_area, null);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select_state);
            nameText = (TextView) itemView.findViewById(R.id.tv_inspect_child_name);
            locationText = (TextView) itemView.findViewById(R.id.tv_inspect_child_location);
            statusDesc = (TextView) itemView.findViewById(R.id.tv_status_description);
            circleText = (TextView) itemView.findViewById(R.id.tv_inspect_circle);
            lastCheckText = (TextView) itemView.findViewById(R.id.tv_inspect_last_check_time);
            stateText = (TextView) itemView.findViewById(R.id.tv_state_des);
            selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles on tap, then works out the select-all icon again from the new count.
                    applySelected(!selected);
                    updateSelectAll();
                }
            });
        }

        private void applySelected(boolean selected) {
            if (!enabled) return;
            this.selected = selected;
            selectIcon.setImageResource(this.selected ? R.drawable.ic_choose_nor : R.drawable.ic_no_choose_nor);
            // Each call moves selectedCount by one in the given direction, so a caller passes the
            // opposite of the current state or resets the count afterwards, as selectAll does.
            selectedCount = this.selected ? selectedCount + 1 : selectedCount - 1;
        }

        public void updateSelectAll() {
            // Becomes true only when it was false and every row in holders is selected; from true,
            // any toggle turns it false. E.g. with 3 rows and 2 selected, selecting the third
            // makes it true.
            boolean newSatate = !allSelected && selectedCount == holders.size();
            refreshSelectState(newSatate);
        }

        /**
         * Fills the row from the bean at position and sets enabled and skip. autoCheckNonNormal is
         * true when rows are first built, which disables equipment that has pending operations,
         * and false when rebinding after a result, so those rows stay selectable.
         */
        public void bindData(List<AreaInspectEquipmentBean> areaInspectEquipmentBeans, int position, boolean autoCheckNonNormal) {
            skip = false;
            this.position = position;
            AreaInspectEquipmentBean bean = areaInspectEquipmentBeans.get(position);
            // check end then disable
            if (bean.getIs_checked() == 1 && isTempCheck == 0) {
                enabled = false;
                selectIcon.setImageResource(R.drawable.ic_choose_gray);
            }

            this.nameText.setText(bean.getEquipment_name());
            String install_addr = bean.getInstall_address();
            this.locationText.setText(install_addr);
            this.locationText.setVisibility(TextUtils.isEmpty(install_addr) ? View.GONE : View.VISIBLE);

            String status = bean.getMessage();
            statusDesc.setText(highlightDigits(status));
            statusDesc.setVisibility(View.VISIBLE);
            String circleStr = "巡检周期：";
            // The cycle is in hours: above 24 it shows days plus leftover hours, e.g. 50 gives 2
            // days 2 hours and 48 gives 2 days; 24 or less is shown in hours only, so 24 stays 24
            // hours.
            if (bean.getHouse_check_cycle() > 24) {
                int day = bean.getHouse_check_cycle() / 24;
                int hour = bean.getHouse_check_cycle() % 24;
                circleStr = circleStr + day + "天";
                if (hour > 0) {
                    String hourStr = hour + "个小时";
                    circleStr = circleStr + hourStr;
                }
            } else {
                String hourStr = bean.getHouse_check_cycle() + "个小时";
                circleStr = circleStr + hourStr;
            }
            circleText.setText(highlightDigits(circleStr));

            String lastCheckStr = "";
            long lastCheckSecond = bean.getEquipment_last_checktime();
            if (lastCheckSecond > 0) {
                // The last check time is stored in seconds and turned into milliseconds for
                // formatting; 0 or less shows the no-record text.
                lastCheckStr = "上次巡检时间：" + TimeUtils.formatDateTime(lastCheckSecond * 1000);
            } else {
                lastCheckStr = "无巡检记录";
            }
            lastCheckText.setText(lastCheckStr);

            String stateStr = "";
            int state = bean.getEquipment_status();
            // Codes follow EquipmentStatus: 1 (normal) shows no label, 2 to 4 show fault, under
            // repair and out of service, and any other value shows nothing.
            switch (state) {
                case 1:
                    break;
                case 2:
                    stateStr = "故障";
                    break;
                case 3:
                    stateStr = "检修中";
                    break;
                case 4:
                    stateStr = "停运";
                    break;
                default:
                    stateStr = "";
            }
            // A pending operation count replaces the status label with the awaiting-upload label.
            if (bean.getOperating_num() > 0) {
                stateStr = "待上报";
                // already recorded: disable selection
                if (autoCheckNonNormal && isTempCheck == 0) {
                    enabled = false;
                    selectIcon.setImageResource(R.drawable.ic_choose_gray);
                    statusDesc.setVisibility(View.GONE);
                }
            }
            stateText.setText(stateStr);
            stateText.setVisibility(TextUtils.isEmpty(stateStr) ? View.GONE : View.VISIBLE);
            // Equipment with no check cycle marks the row skip and hides the status, cycle and
            // last-check texts.
            if (bean.getHouse_check_cycle() == 0) {
                skip = true;
                statusDesc.setVisibility(View.GONE);
                circleText.setVisibility(View.GONE);
                lastCheckText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds every row from the area's equipment list, closing the screen with a toast if the
     * list is missing or empty. Because allSelected starts false, the selectAll call at the end
     * selects every enabled row whose equipment has a check cycle.
     */
    private void populateList() {
        selectedCount = 0;
        mLl_container.removeAllViews();
        holders.clear();
        List<AreaInspectEquipmentBean> areaInspectEquipmentBeans = area.getEquipments();
        if (areaInspectEquipmentBeans == null || areaInspectEquipmentBeans.size() == 0) {
            ToastUtils.showToast("无可巡检的设备!");
            finish();
            return;
        }
        for (int i = 0; i < areaInspectEquipmentBeans.size(); i++) {
            ViewHolder holder = new ViewHolder();
            holder.bindData(areaInspectEquipmentBeans, i, true);
            mLl_container.addView(holder.itemView);
            // is temp check list item is all can be select
            if (isTempCheck == 1 || (isTempCheck == 0 && areaInspectEquipmentBeans.get(i).getIs_checked() != 1)) {
                holders.add(holder);
            }
        }
        // apply the current select-all state, skipping equipment without a check cycle
        selectAll(allSelected, true);
    }

    /**
     * 处理点击返回按钮的返回事件
     */
    private void confirmExit() {
        // Nothing recorded: closes at once without the dialog.
        if (records == null || records.size() == 0) {
            finish();
            return;
        }
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.newBuilder(this, getSupportFragmentManager());
        builder.setTitle(R.string.tips);
        builder.setMessage("请记得上传本次巡检记录!", true);
        builder.setPositiveButtonText(R.string.ok);
        builder.setNegativeButtonText(R.string.cancel_clear);
        ((SimpleDialogFragment) builder.show()).setListener(new ISimpleDialogListener() {
            @Override
            public void onPositiveClick(int requestCode) {
                // The positive button saves every session record through OperatingRecordDao before
                // closing; the negative button closes without saving them.
                for (int i = 0; i < records.size(); i++) {
                    OperatingRecordDao.getInstance().save(records.get(i));
                }
                finish();
            }

            @Override
            public void onNegativeClick(int requestCode) {
                finish();
            }
        });
    }

    /**
     * Reads the area from the intent extras; a missing area_id or village_id (default -1), or an
     * area AreaInspectDao cannot find, shows an error toast and finishes before any row is built.
     */
    private void initData() {
        inspectTime = System.currentTimeMillis();
        areaId = getIntent().getIntExtra("area_id", -1);
        villageId = getIntent().getLongExtra("village_id", -1);
        villageName = getIntent().getStringExtra("village_name");
        isTempCheck = getIntent().getIntExtra("is_temp_check", 0);
        if (areaId == -1 || villageId == -1) {
            ToastUtils.showToast("获取该区域设备有误!");
            finish();
            return;
        }
        if (isTempCheck == 0) {
            recordCount = OperatingRecordDao.getInstance().countNormalChecksByArea(areaId);
        }
        // The second argument tells the DAO whether this is a temporary check.
        area = AreaInspectDao.getInstance().findByAreaId(areaId, isTempCheck==1);
        if (area == null) {
            ToastUtils.showToast("获取该区域设备有误!");
            finish();
            return;
        }
        mTitleBuilder.setCenterTextOnly(area.getArea_name() + "区域巡检");
        populateList();
    }

    private void initListener() {
        mTvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles select-all by passing the current state; isCheckable false means skip
                // rows are selected too.
                selectAll(allSelected, false);
            }
        });
        mButEntering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen opens only when at least one row is selected; request code
                // 1000 sends its result to onInspectResult.
                if (selectedCount == 0) {
                    ToastUtils.showToast("请选择需要巡检的设备!");
                    return;
                }
                if (area == null) return;
                Intent intent = new Intent(CanInspectionAreaActivity.this, AreaInspectDetailActivity.class);
                intent.putExtra("area_name", area.getArea_name());
                intent.putExtra("village_name", villageName);
                startActivityForResult(intent, 1000);
            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_can_inspection_area;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The title's back button goes through confirmExit, as the system back key does, so
        // unsaved records bring up the same dialog.
        mTitleBuilder.buildWithString(-1, R.string.equipment_inspection, R.string.nullString, -1, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }


    /**
     * Turns the detail screen's result into a new record for the rows now selected; a null intent,
     * as when the detail screen is left without sending, only shows a toast.
     */
    private void onInspectResult(Intent data) {
        if (data == null) {
            ToastUtils.showToast("未得到巡检结果");
            return;
        }
        int pState = data.getIntExtra("equipment_status", -1);
        String message = data.getStringExtra("check_remark");
        String[] pathArray = data.getStringArrayExtra("images");

        OperatingRecordBean operatingRecordBean = new OperatingRecordBean();
        // The record is added before its fields are set; records.indexOf on it later gives its
        // index in this session for the file names.
        records.add(operatingRecordBean);
        operatingRecordBean.setVillage_id(villageId);
        operatingRecordBean.setEquipment_status(pState);
        operatingRecordBean.setUser_id(ZJHPropertyApplication.getInstance().getLoginInfo().getUserID());
        // All records of one session share inspectTime as inspect id, while each gets its own
        // record id from the current time.
        operatingRecordBean.setInspect_id(inspectTime);
        operatingRecordBean.setOperating_record_id(System.currentTimeMillis());
        operatingRecordBean.setArea_id(area.getArea_id());
        operatingRecordBean.setMessage(message);
        operatingRecordBean.setIs_temp_check(isTempCheck);
        operatingRecordBean.setEquipmentBeanList(new ArrayList<AreaInspectEquipmentBean>());
        StringBuilder pathBuilder = new StringBuilder();
        for (int i = 0; i < pathArray.length; i++) {
            File file = new File(pathArray[i]);
            if (file.exists()) {
                // move file into a directory named after the record id
                File currentDir = new File(file.getParent() + File.separator + operatingRecordBean.getOperating_record_id());
                if (!currentDir.exists()) {
                    currentDir.mkdirs();
                }
                // The file name is image-<recordCount + session index>-<photo index>.jpg, e.g.
                // with 3 stored records, the second record of this session and two photos:
                // image-4-0.jpg and image-4-1.jpg.
                File targetFile = new File(currentDir.getAbsolutePath() + File.separator + "image-" + (recordCount + records.indexOf(operatingRecordBean)) + "-" + i + ".jpg");
                // Only files that were moved are kept; their new absolute paths are joined with
                // ';' into images_path, and missing source files are skipped.
                if (file.renameTo(targetFile)) {
                    pathBuilder.append(targetFile.getAbsolutePath());
                    if (i != pathArray.length - 1) {
                        pathBuilder.append(";");
                    }
                    file.deleteOnExit();
                }
            }
        }
        operatingRecordBean.setImages_path(pathBuilder.toString());

        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            // Each selected row's bean takes the new status, gains one pending operation and the
            // record id, and joins the record's equipment list. The row is then rebound with
            // autoCheckNonNormal false, so it shows the pending label and stays selectable, and it
            // is deselected.
            if (holder.selected) {
                AreaInspectEquipmentBean bean = area.getEquipments().get(holder.position);
                bean.setEquipment_status(pState);
                bean.setOperating_num(bean.getOperating_num() + 1);
                bean.setOperating_record_id(operatingRecordBean.getOperating_record_id());
                operatingRecordBean.getEquipmentBeanList().add(bean);
                // refresh data
                holder.bindData(area.getEquipments(), holder.position, false);
                holder.applySelected(false);
                holder.updateSelectAll();
            }
        }

        // optimize operatorRecord list,remove repeat item
        if (records.size() >= 2) {
            // With two or more records, equipment in the newest record is removed by equipment id
            // from every earlier record, so each piece of equipment stays only in the record for
            // its latest result, e.g. records {A,B} then {B} leave the first as {A}.
            List<AreaInspectEquipmentBean> finalRecord = records.get(records.size() - 1).getEquipmentBeanList();
            for (int i = 0; i < records.size() - 1; i++) {
                OperatingRecordBean oldRecord = records.get(i);
                List<AreaInspectEquipmentBean> list = oldRecord.getEquipmentBeanList();
                Iterator<AreaInspectEquipmentBean> it = list.iterator();
                while (it.hasNext()) {
                    AreaInspectEquipmentBean oldb = it.next();
                    for (int j = 0; j < finalRecord.size(); j++) {
                        AreaInspectEquipmentBean newb = finalRecord.get(j);
                        if (newb.getEquipment_id() == oldb.getEquipment_id())
                            it.remove();
                    }
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initData, which writes to them through populateList and
        // refreshSelectState.
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    /**
     * 结果回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                // The result code is not looked at; onInspectResult relies only on the extras.
                onInspectResult(data);
                break;
        }
    }

    /**
     * 点击上返回键的处理
     */
    @Override
    public void onBackPressed() {
        // The back key shows the same confirm dialog instead of closing directly.
        confirmExit();
    }

}
