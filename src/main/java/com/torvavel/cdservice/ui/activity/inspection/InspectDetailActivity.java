/*
 * Lets the user record an inspection of one piece of equipment, loaded by the "equipment_id"
 * intent extra. The status radio group shows either the inspection option list (for the normal
 * status) or a remark field (for the other statuses). Scene photos are moved into a per-call
 * folder. The radio listener, the remark watcher and the photo callbacks all write into the shared
 * equipmentBean, and the upload button checks it and saves it through InspectEquipmentDao.
 * onCreate must run initView before initData, because every initData step uses the views.
 */
package com.torvavel.cdservice.ui.activity.inspection;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.db.bean.InspectEquipmentBean;
import com.torvavel.cdservice.db.dao.EquipmentDao;
import com.torvavel.cdservice.db.dao.InspectEquipmentDao;
import com.torvavel.cdservice.entity.beans.WaterMarkBean;
import com.torvavel.cdservice.ui.views.ListViewForScrollView;
import com.torvavel.cdservice.ui.views.PhotoSelectView;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener and checked-change listener; bindListeners registers both
 * only after the initial state has been shown.
 */
public class InspectDetailActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    private RadioGroup statusGroup;

    private EditText problemEdit;

    private TextView optionsView;

    private ListViewForScrollView itemsContainer;

    private PhotoSelectView scenePhotoView;

    private Button uploadButton;

    /**
     * Record being edited; it is null until initData loads it. The shown code persists it only
     * through trySubmit, so status, remark and photo changes stay in memory until upload.
     */
    private InspectEquipmentBean equipmentBean;

    /**
     * 保存设备巡检结果
     */
    private void saveEquipmentStatus(InspectEquipmentBean equipmentBean, int checkStatus, boolean selfUpload) {
        // The check status is written onto the bean first so that the saved record carries it;
        // selfUpload is passed straight to the DAO.
        equipmentBean.setEquipment_check_status(checkStatus);
        InspectEquipmentDao.getInstance().save(equipmentBean, selfUpload);
    }

    /**
     * 显示当前状态
     * @param status    当前的设备状态
     */
    private void applyStatus(EquipmentStatus status) {
        // If the status matches none of the four cases, resId stays -1, and RadioGroup.check(-1)
        // clears the selection.
        int resId = -1;
        int hintResId;
        switch (status) {
            case NORMAL:
                resId = R.id.rb_normal;
                showOptions();
                break;
            case PROBLEM:
                resId = R.id.rb_problem;
                hintResId = R.string.please_input_problem_description;
                showProblemInput(hintResId);
                break;
            case REPAIRING:
                resId = R.id.rb_in_repair;
                hintResId = R.string.please_input_repair_info;
                showProblemInput(hintResId);
                break;
            case BREAKDOWN:
                resId = R.id.rb_break_down;
                hintResId = R.string.please_input_breakdown_info;
                showProblemInput(hintResId);
                break;
        }
        // On first load this runs before bindListeners, so checking the button here does not reach
        // onCheckedChanged, which would wipe the stored remark.
        statusGroup.check(resId);
    }

    /**
     * 当设备处在故障等状态时，需要用户输入问题描述
     * @param hintId 问题描述的提示语
     */
    private void showProblemInput(int hintId) {
        // The hint is set only when no remark is stored; otherwise setRemarkText shows the saved
        // text instead.
        if (TextUtils.isEmpty(equipmentBean.getCheck_remark())) {
            problemEdit.setHint(hintId);
        }
        problemEdit.setVisibility(View.VISIBLE);
        optionsView.setVisibility(View.GONE);
        itemsContainer.setVisibility(View.GONE);
    }

    /**
     * 尝试提交检查
     */
    private boolean trySubmit() {
        // NORMAL passes whatever the remark is. Any other status with an empty remark returns
        // false and saves nothing, for example PROBLEM with an empty remark.
        int status = equipmentBean.getStatus();
        String problem = equipmentBean.getCheck_remark();
        if (status != EquipmentStatus.NORMAL.getValue() && TextUtils.isEmpty(problem)) {
            return false;
        }
        //检查状态保存为：待上传
        saveEquipmentStatus(equipmentBean, CheckStatus.NEED_UPLOAD.getValue(), true);
        return true;
    }

    /**
     * 显示巡查的选项
     */
    private void showOptions() {
        problemEdit.setVisibility(View.GONE);
        optionsView.setVisibility(View.VISIBLE);
        itemsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 加载巡查的选项
     */
    private void bindOptions() {
        // The options list may be null; OptionAdapter.getCount then reports 0 rows.
        List<InspectEquipmentBean.OptionBean> options = equipmentBean.getOptions();
        OptionAdapter adapter = new OptionAdapter(options);
        itemsContainer.setAdapter(adapter);
    }

    /**
     * 初始化设备状态信息
     */
    private void initStatus() {
        int status = equipmentBean.getStatus();
        // Status is used below as an index into EquipmentStatus.values(), so values below 1 are
        // raised to 1 in both the bean and the local copy. For example, a stored 0 becomes index
        // 1.
        if (status < 1) {
            equipmentBean.setStatus(1);
            status = 1;
        }
        applyStatus(EquipmentStatus.values()[status]);
        // The watcher is not attached yet, so this setText leaves the bean's remark untouched.
        setRemarkText(equipmentBean.getCheck_remark());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A missing extra yields 0, which is treated as invalid just like a failed lookup.
        long equipmentId = getIntent().getLongExtra("equipment_id", 0);
        equipmentBean = EquipmentDao.getInstance().findEquipmentById(equipmentId);
        if (0 == equipmentId || equipmentBean == null) {
            ToastUtils.showToast("获取设备信息有误!");
            // The return after finish stops the rest of the setup, so no later step runs with a
            // null bean.
            finish();
            return;
        }
        String equipmentName = equipmentBean.getEquipment_name();
        // A 15-character name shows as its first 12 characters plus "..."; a name of 12 characters
        // or fewer is unchanged; a null or empty name becomes "".
        equipmentName = TextUtils.isEmpty(equipmentName) ? "" : (equipmentName.length() > 12 ? equipmentName.substring(0, 12) + "..." : equipmentName);
        mTitleBuilder.setCenterTextOnly(equipmentName);
        // Status and remark are shown before bindListeners, so these programmatic changes fire
        // neither onCheckedChanged nor remarkWatcher.
        initStatus();
        bindOptions();
        loadSavedPhotos();
        bindListeners();
        setupWaterMark();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        statusGroup = (RadioGroup) findViewById(R.id.rg_inspect_status_group);

        problemEdit = (EditText) findViewById(R.id.edit_problem_description);

        optionsView = (TextView) findViewById(R.id.tv_equipment_inspection_options);

        itemsContainer = (ListViewForScrollView) findViewById(R.id.ll_description_items_container);

        scenePhotoView = (PhotoSelectView) findViewById(R.id.pho_add_scene_photo);
        scenePhotoView.setDeleteAble(true);
        uploadButton = (Button) findViewById(R.id.btn_upload_data_to_server);

        //设置输入框过滤表情和特殊字符
        problemEdit.setFilters(new InputFilter[]{new InputFilter() {
            Pattern mPattern = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher=mPattern.matcher(source);
                // Returning "" rejects the whole inserted chunk, so a paste that holds one
                // matching character inserts nothing. Returning null keeps the input as typed.
                if(matcher.find()){
                    ToastUtils.showToast("只能输入汉字,英文，数字");
                    return "";
                }
                return null;
            }
        }});
    }

    /**
     * Cached in each row's tag so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView itemText;
    }

    private class OptionAdapter extends BaseAdapter {
        private List<InspectEquipmentBean.OptionBean> options;

        private OptionAdapter(List<InspectEquipmentBean.OptionBean> options) {
            this.options = options;
        }

        @Override
        public int getCount() {
            return options == null ? 0 : options.size();
        }

        @Override
        public InspectEquipmentBean.OptionBean getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a new row is inflated; otherwise the recycled row and its
            // holder are reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(InspectDetailActivity.this).inflate(R.layout.view_inspect_option_item_view,parent,false);
                holder.itemText = (TextView) convertView.findViewById(R.id.tv_inspect_option_text_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            InspectEquipmentBean.OptionBean bean = getItem(position);
            holder.itemText.setText(bean.getOption_name());
            return convertView;
        }
    }

    /**
     * Mirrors the remark field into the bean after every edit. It also fires for programmatic
     * setText once it is attached, including the setText(null) in onCheckedChanged.
     */
    private TextWatcher remarkWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, "  leak " is stored as "leak", and an empty field is stored as "".
            String remark = TextUtils.isEmpty(s) ? "" : s.toString().trim();
            equipmentBean.setCheck_remark(remark);
        }
    };

    /**
     * 给所有的事件绑定监听器
     */
    private void bindListeners() {
        uploadButton.setOnClickListener(this);
        statusGroup.setOnCheckedChangeListener(this);
        problemEdit.addTextChangedListener(remarkWatcher);
    }

    /**
     * 初始化水印相机
     */
    private void setupWaterMark() {
        // When there is no bean the method returns before the view gets a watermark.
        WaterMarkBean waterMarkBean = new WaterMarkBean();
        if (equipmentBean == null) {
            return;
        }
        waterMarkBean.setTime(System.currentTimeMillis());
        waterMarkBean.setName(equipmentBean.getEquipment_name());
        // The location is the village name and the install address joined by "-".
        waterMarkBean.setLocation(equipmentBean.getVillage_name() + "-" + equipmentBean.getInstall_address());
        scenePhotoView.setWaterMark(waterMarkBean);
    }

    /**
     * 保存当前已存在的图片信息至文件系统中
     */
    private void savePhotoFiles() {
        List<String> imagePathList = scenePhotoView.getImagePathList();
        List<String> targetPathList = new ArrayList<>();
        // The folder is named after the current time, so each call moves every existing photo into
        // a new folder under that photo's own parent. For example, /a/x.jpg at time T becomes
        // /a/T/image-0-0.jpg, with the list position as the last number.
        long inspectStartTime = System.currentTimeMillis();
        for (int position = 0; position < imagePathList.size(); position++) {
            String path = imagePathList.get(position);
            File imageFile = new File(path);
            int sequence = 0;
            // A missing file, or one whose rename fails, is left out of targetPathList, so it
            // disappears from both the view and the bean.
            if (imageFile.exists()) {
                String root = imageFile.getParent();

                File saveFile = new File(root + File.separator + inspectStartTime);
                if (!saveFile.exists()) {
                    saveFile.mkdirs();
                }
                File file = new File(saveFile.getAbsolutePath() + File.separator + "image" + "-" + sequence + "-" + (position) + ".jpg");
                if (imageFile.renameTo(file)) {
                    imageFile.deleteOnExit();
                    targetPathList.add(file.getAbsolutePath());
                }
            }
        }
        // The view and the bean get the same new path list, which keeps them in step; the bean is
        // not persisted here.
        scenePhotoView.setFilePaths(targetPathList);
        equipmentBean.setInspect_record_photo(targetPathList);
    }

    /**
     * 当对图片进行编辑的时候回调
     * @param editPhotos 编辑的结果
     */
    public void onPhotosEdited(List<String> editPhotos) {
        // The edited list must be put on the view first, because savePhotoFiles reads its paths
        // back from the view.
        scenePhotoView.setFilePaths(editPhotos);
        savePhotoFiles();
    }

    /**
     * 当用户选择一张照片的时候回调
     *
     * @param url 用户选择的图片
     */
    public void onPhotoAdded(String url) {
        if (scenePhotoView == null || TextUtils.isEmpty(url)) {
            LogUtils.log("InspectRecordPhotoView", "something is wrong!!!!");
        }
        // The new image is then moved together with all the others by savePhotoFiles.
        scenePhotoView.addImage(url);
        savePhotoFiles();
    }

    /**
     * 初始化本地已经选择的照片
     */
    public void loadSavedPhotos() {
        // Only a non-empty saved list replaces the view's paths.
        if (equipmentBean != null && equipmentBean.getInspect_record_photo() != null && equipmentBean.getInspect_record_photo().size() > 0) {
            List<String> uris = equipmentBean.getInspect_record_photo();
            scenePhotoView.setFilePaths(uris);
        }
    }

    /**
     * 设置备注信息
     *
     * @param remark 需要设置上去的备注信息
     */
    public void setRemarkText(String remark) {
        // The cursor goes to the end of the remark, or to 0 when there is none.
        problemEdit.setText(TextUtils.isEmpty(remark) ? null : remark);
        problemEdit.setSelection(TextUtils.isEmpty(remark) ? 0 : remark.length());
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_inpect_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // initData later replaces the title area with the equipment name as the centre text.
        mTitleBuilder.setTitleRes(R.string.nullString);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 130 delivers one path in "image_url" and 131 a list in "edit_result"; a
        // cancelled result or missing data is ignored, and other codes go to the superclass.
        switch (requestCode) {
            case 130:
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                String url = data.getStringExtra("image_url");
                onPhotoAdded(url);
                break;
            case 131:
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                ArrayList<String> editResult = data.getStringArrayListExtra("edit_result");
                if (editResult != null) {
                    onPhotosEdited(editResult);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching status wipes the remark so text written for one status does not carry over.
        // setText(null) makes the watcher store "", and the next line then sets null.
        InspectDetailActivity.this.problemEdit.setText(null);
        equipmentBean.setCheck_remark(null);
        EquipmentStatus status;
        switch (checkedId) {
            case R.id.rb_break_down:
                showProblemInput(R.string.please_input_breakdown_info);
                status = EquipmentStatus.BREAKDOWN;
                break;
            case R.id.rb_in_repair:
                showProblemInput(R.string.please_input_repair_info);
                status = EquipmentStatus.REPAIRING;
                break;
            case R.id.rb_problem:
                showProblemInput(R.string.please_input_problem_description);
                status = EquipmentStatus.PROBLEM;
                break;
            // Any id other than the three problem buttons, including the normal button, shows the
            // option list and means NORMAL.
            default:
                showOptions();
                status = EquipmentStatus.NORMAL;
        }
        // Only the in-memory status changes here; it is persisted when the upload button passes
        // trySubmit.
        equipmentBean.setStatus(status.getValue());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload_data_to_server:
                // On failure the user stays on the screen with a prompt; on success the screen
                // closes.
                if (!trySubmit()) {
                    ToastUtils.showToast(R.string.please_complete_status_description);
                } else {
                    finish();
                }
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before initData, which reads and fills them.
        initView();
        initData();
    }
}
