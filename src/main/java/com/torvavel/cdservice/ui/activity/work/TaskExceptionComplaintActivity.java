/*
 * Collects a text description and photos and saves them locally through WorkTaskDao, in one of two
 * modes chosen by the "is_complaint" intent extra. initView reads the extras, relabels the shared
 * layout for complaint or completion mode and sets up the photo watermark. The upload button then
 * routes to saveComplaintTask or saveCompletedTask, and each of these saves a record and closes
 * the screen. onActivityResult feeds photos from the picker, camera and edit screens into the
 * PhotoSelectView. Saved records carry detail type 2 for completion or 3 for complaint, and
 * UploadTask reads that type to choose the upload request.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.dao.WorkTaskDao;
import com.torvavel.cdservice.entity.beans.WaterMarkBean;
import com.torvavel.cdservice.entity.bridge.TaskDetailBean;
import com.torvavel.cdservice.ui.views.PhotoSelectView;
import com.torvavel.cdservice.ui.views.imageselect.MultiSelectImageActivity;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务异常投诉上传页面
 */

public class TaskExceptionComplaintActivity extends BaseActivity {

    @BindView(R.id.et_task_upload_content)
    EditText mTaskUploadContent;
    @BindView(R.id.psv_select_photos)
    PhotoSelectView mSelectPhotos;

    @BindView(R.id.tv_scan_code_location)
    TextView mScanCodeLocation;
    @BindView(R.id.btn_upload_task)
    Button mUploadTask;
    @BindView(R.id.tv_confirm_upload_tips)
    TextView mConfirmUploadTips;
    /**
     * Read from the "task_bean" parcelable extra; showCompleteView and both save methods
     * dereference it without a null check, so callers must supply it.
     */
    private TaskDetailBean taskBean;
    private boolean isComplaint;//是否显示投诉
    /**
     * From the "task_type" extra; when true, completion mode hides the scan-location line.
     */
    private boolean taskTypeFlag = false;


    private List<String> wrapFilePaths(List<String> imagePathList) {
        List<String> list = new ArrayList<>(imagePathList.size());
        for (String path : imagePathList) {
            list.add(ImageDownloader.Scheme.FILE.wrap(path));
        }
        return list;
    }

    /**
     * Complaint mode hides both the scan-location line and the confirm tips, and asks for a
     * complaint description.
     */
    private void showComplaintView() {
        mTitleBuilder.setCenterTextRes(R.string.additional_instructions);
        mScanCodeLocation.setVisibility(View.GONE);
        mTaskUploadContent.setHint(R.string.please_input_exception_complaint_description);
        mUploadTask.setText(R.string.upload_complete_description);
        mConfirmUploadTips.setVisibility(View.GONE);
    }

    private void showCompleteView() {
        mTitleBuilder.setCenterTextRes(R.string.upload_task_complete);
        if (!taskTypeFlag) {
            mScanCodeLocation.setVisibility(View.VISIBLE);
            // Fills the scan_code_location format string with the task's QR code name.
            mScanCodeLocation.setText(String.format(getResources().getString(R.string.scan_code_location), taskBean.getQrcode_name()));
        } else {
            mScanCodeLocation.setVisibility(View.GONE);
        }
        mTaskUploadContent.setHint(R.string.please_input_complete_description);
        mUploadTask.setText(R.string.done);
        mConfirmUploadTips.setVisibility(View.VISIBLE);
    }

    /*保存已完工的任务*/
    private void saveCompletedTask() {

        // A completion needs at least one photo; a null or empty list only shows a toast and keeps
        // the screen open.
        List<String> taskImagePaths = mSelectPhotos.getImagePathList();
        if (taskImagePaths != null && taskImagePaths.size() > 0) {
            String taskDesc = mTaskUploadContent.getText().toString().trim();
            // A blank description leaves the description already on the bean unchanged instead of
            // clearing it.
            if (!TextUtils.isEmpty(taskDesc)) {
                taskBean.setTask_description(taskDesc);
            }

            taskBean.setTask_images(wrapFilePaths(taskImagePaths));
            taskBean.setFinish_date(TimeUtils.formatCompactDate(System.currentTimeMillis()));
            taskBean.setFinish_time(TimeUtils.formatHourMinute(System.currentTimeMillis()));
            // Type 2 marks a completion record, so UploadTask sends it as a form post with its
            // files.
            taskBean.setTask_detail_type(2);

            //任务保存，然后退出此界面
            WorkTaskDao.getInstance().saveTask(taskBean, true);
            ToastUtils.showToast(R.string.task_save_success_please_upload_in_time);
            finish();
        } else {
            ToastUtils.showToast(R.string.please_add_task_pictures);
        }

    }

    /*保存投诉任务*/
    private void saveComplaintTask() {
        // The complaint path requires text, but the photo list is not checked here.
        String desc = mTaskUploadContent.getText().toString().trim();
        if (TextUtils.isEmpty(desc)) {
            ToastUtils.showToast(R.string.please_input_exception_complaint_description);
            return;
        }
        long dutyId = taskBean.getDuty_id();
        long taskId = taskBean.getTask_id();

        List<String> taskImagePaths = mSelectPhotos.getImagePathList();

        // A new bean is built rather than editing taskBean, so only the task and duty ids carry
        // over; type 3 makes UploadTask send it through postTaskReport.
        TaskDetailBean complaintBean = new TaskDetailBean();
        complaintBean.setTask_id(taskId);
        complaintBean.setDuty_id(dutyId);
        complaintBean.setTask_detail_type(3);
        complaintBean.setSubtask_title(getResources().getString(R.string.additional_instructions));
        complaintBean.setTask_description(desc);
        complaintBean.setTask_images(wrapFilePaths(taskImagePaths));
        complaintBean.setFinish_date(TimeUtils.formatCompactDate(System.currentTimeMillis()));
        complaintBean.setFinish_time(TimeUtils.formatHourMinute(System.currentTimeMillis()));
        //任务保存，然后退出此界面
        WorkTaskDao.getInstance().saveTask(complaintBean, true);
        ToastUtils.showToast(R.string.task_save_success_please_upload_in_time);
        finish();
    }

    @OnClick(R.id.btn_upload_task)
    public void clickUpload(View v) {
        if (isComplaint) {
            saveComplaintTask();
        } else {
            saveCompletedTask();
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_task_upload;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The title is blanked here; the show methods later set the centre text for the chosen
        // mode.
        mTitleBuilder.setTitleRes(R.string.nullString);
    }

    private void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result returns early, so super never sees cancelled results, even for request
        // codes not handled here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Request code 129 appends every path from the multi-image picker's EXTRA_RESULT list.
            case 129: {
                if (data == null) {
                    return;
                }
                ArrayList<String> paths = data.getStringArrayListExtra(MultiSelectImageActivity.EXTRA_RESULT);
                //本地选择图片回来
                if (paths != null) {
                    for (String p : paths) {
                        mSelectPhotos.addImage(p);
                    }
                }
            }
            break;
            case 130: {
                if (data == null) {
                    return;
                }
                Runtime.getRuntime().gc();
                // Request code 130 adds the one image passed in the "image_url" extra.
                String takenPicUrl = data.getStringExtra("image_url");
                mSelectPhotos.addImage(takenPicUrl);
            }
            break;
            case 131: {
                // edited image list
                ArrayList<String> images = data.getStringArrayListExtra("edit_result");
                if (images != null) {
                    mSelectPhotos.setImageUrls(images);
                }

            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run after super.onCreate and before anything else that touches the bound
        // views.
        initView();
        initData();
    }



    private void initView() {
        // Binding has to come first because the show methods and setupWaterMark use the bound
        // views.
        ButterKnife.bind(this);
        isComplaint = getIntent().getBooleanExtra("is_complaint", false);
        taskBean = getIntent().getParcelableExtra("task_bean");
        taskTypeFlag = getIntent().getBooleanExtra("task_type", false);
        if (isComplaint) {
            showComplaintView();
        } else {
            showCompleteView();
        }
        setupWaterMark();
    }

    /**
     * Stamps photos with the time the screen opened and with the task's QR code name as location;
     * if there is no bean or the name is empty, the current village's name is used instead.
     */
    private void setupWaterMark() {
        WaterMarkBean waterMarkBean = new WaterMarkBean();
        waterMarkBean.setTime(System.currentTimeMillis());
        if (taskBean != null) {
            waterMarkBean.setLocation(taskBean.getQrcode_name());
        }
        if (TextUtils.isEmpty(waterMarkBean.getLocation())) {
            waterMarkBean.setLocation(ZJHPropertyApplication.getInstance().getVillage().getVillageName());
        }
        mSelectPhotos.setWaterMark(waterMarkBean);
        // Lets the user remove selected photos.
        mSelectPhotos.setDeleteAble(true);
    }


}
