/*
 * Shows a form for recording one inspection result: a status radio group, a remark field and a
 * photo picker. onCreate finds the views first and then reads the intent extras, so initData can
 * set the title and photo watermark and attach listeners to views that already exist. Choosing a
 * status updates equipmentStatus and shows or hides the remark field. The upload button checks
 * both and, if they pass, returns the status, remark and image paths to the caller with result
 * code 100 and finishes. Photo results that arrive in onActivityResult are passed on to the photo
 * view.
 */
package com.torvavel.cdservice.ui.activity.inspection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.beans.WaterMarkBean;
import com.torvavel.cdservice.ui.views.PhotoSelectView;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AreaInspectDetailActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup statusGroup;
    private PhotoSelectView photoView;
    private Button uploadButton;
    private EditText problemDesc;

    /**
     * Code of the chosen status from EquipmentStatus; -1 means no radio button has been chosen
     * yet, and onClick rejects that.
     */
    private int equipmentStatus = -1;

    @Override
    protected int getContentRes() {
        return R.layout.activity_area_inpect_detail;
    }


    @Override
    protected void initTitle() {
        super.initTitle();
        // Builds the title bar with empty text and no click listener; initData replaces the centre
        // text once the area name is known.
        mTitleBuilder.buildWithString(-1, R.string.nullString, R.string.nullString, -1, -1, null);
    }

    private void initData() {
        // set parent area name
        String areaName = getIntent().getStringExtra("area_name");
        String villageName = getIntent().getStringExtra("village_name");
        // With no area name the title stays empty and no watermark is set on the photo view.
        if (!TextUtils.isEmpty(areaName)) {
            mTitleBuilder.setCenterTextOnly(areaName + "巡检");
            // set location watemark
            showWaterMark(areaName, villageName);
        }
        setListeners();
    }

    /**
     * Builds the watermark the photo view applies, taking the time at the moment of this call and
     * a location text made from the village and area names.
     */
    private void showWaterMark(String areaName, String villageName) {
        WaterMarkBean waterMarkBean = new WaterMarkBean();
        waterMarkBean.setTime(System.currentTimeMillis());
        StringBuilder locationBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(villageName)) {
            locationBuilder.append(villageName);
        }
        // The dash is added only when both names are non-empty, e.g. village "A" and area "B" give
        // "A-B", while area "B" alone gives "B".
        if (!TextUtils.isEmpty(areaName) && !TextUtils.isEmpty(villageName)) {
            locationBuilder.append("-");
        }
        if (!TextUtils.isEmpty(areaName)) {
            locationBuilder.append(areaName);
        }
        waterMarkBean.setLocation(locationBuilder.toString());
        photoView.setWaterMark(waterMarkBean);
    }

    private void setListeners() {
        statusGroup.setOnCheckedChangeListener(this);
        uploadButton.setOnClickListener(this);
    }


    private void initView() {
        statusGroup = (RadioGroup) findViewById(R.id.rg_inspect_status_group);
        problemDesc = (EditText) findViewById(R.id.edit_problem_description);
        photoView = (PhotoSelectView) findViewById(R.id.pho_add_scene_photo);
        photoView.setDeleteAble(true);
        uploadButton = (Button) findViewById(R.id.btn_upload_data_to_server);
        // Runs every edit of the remark through the filter, so characters in the filter's ranges
        // never reach the field.
        problemDesc.setFilters(new InputFilter[]{new EmojiInputFilter()});
    }

    /**
     * Rejects an edit as a whole: if any character of the inserted text falls in one of the
     * pattern's ranges, the entire insertion is dropped, not just the matching characters.
     */
    private class EmojiInputFilter implements InputFilter {

        Pattern emoji = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            // Returning "" replaces the inserted text with nothing, and a toast says why;
            // returning null accepts the edit unchanged.
            if (emojiMatcher.find()) {
                ToastUtils.showToast("只能输入汉字,英文，数字");
                return "";
            }
            return null;
        }
    }

    /**
     * Replaces the shown photos with the edited result.
     *
     * @param resultURLs
     */
    public void addPhotos(List<String> resultURLs) {
        photoView.setFilePaths(resultURLs);
    }

    /**
     * Adds a taken image to the photo view.
     *
     * @param s
     */
    public void addImage(String s) {
        // A null view or an empty path is logged and ignored instead of being added as an empty
        // image.
        if (photoView == null || TextUtils.isEmpty(s)) {
            LogUtils.log("InspectRecordPhotoView", "something is wrong!!!!");
            return;
        }
        photoView.addImage(s);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_normal:
                equipmentStatus = EquipmentStatus.NORMAL.getValue();
                // A normal status needs no remark, so text typed earlier is cleared and the field
                // hidden; a remark left from a previous non-normal choice is thus never sent with
                // a normal status.
                problemDesc.setText("");
                problemDesc.setVisibility(View.GONE);
                break;
            case R.id.rb_problem:
                equipmentStatus = EquipmentStatus.PROBLEM.getValue();
                problemDesc.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_in_repair:
                equipmentStatus = EquipmentStatus.REPAIRING.getValue();
                problemDesc.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_break_down:
                equipmentStatus = EquipmentStatus.BREAKDOWN.getValue();
                problemDesc.setVisibility(View.VISIBLE);
                break;
            // Any other id, including -1 when the group is cleared, leaves equipmentStatus
            // unchanged and shows the remark field.
            default:
                problemDesc.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload_data_to_server:
                String msg = "";
                if (equipmentStatus == -1) {
                    msg = "请选择状态!";
                } else {
                    String problem = problemDesc.getText().toString();
                    // Only a normal status may be sent with an empty remark, e.g. PROBLEM (2) with
                    // blank text shows the remark prompt and the screen stays open.
                    if (TextUtils.isEmpty(problem) && equipmentStatus != EquipmentStatus.NORMAL.getValue()) {
                        msg = "请填写备注!";
                    } else {
                        Intent localIntent = new Intent();
                        localIntent.putExtra("equipment_status", equipmentStatus);
                        localIntent.putExtra("check_remark", problem);
                        List<String> imageList = photoView.getImagePathList();
                        // Images go out as a String array under "images"; the caller reads them
                        // back with getStringArrayExtra.
                        localIntent.putExtra("images", imageList.toArray(new String[imageList.size()]));
                        // Result code 100 is used instead of RESULT_OK;
                        // CanInspectionAreaActivity's handler looks only at the request code and
                        // the extras.
                        setResult(100, localIntent);
                        finish();
                        return;
                    }
                }
                // Reached only when a check failed; msg then holds the prompt to show.
                ToastUtils.showToast(msg);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 131:
                // Request 131 carries a list of edited image paths that replaces the current
                // photos; a cancelled or empty result leaves them as they are.
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return;
                }
                ArrayList<String> resultURLs = data.getStringArrayListExtra("edit_result");
                if (resultURLs != null) {
                    addPhotos(resultURLs);
                }
                break;
            // Request 130 carries one new image path under "image_url", which is appended to the
            // photos.
            case 130:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) return;
                    String filePathName = data.getStringExtra("image_url");
                    addImage(filePathName);
                }
                break;
            default:
                // Other request codes go to the base class.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, which uses photoView, statusGroup and uploadButton.
        initView();
        initData();
    }
}
