/*
 * Fills a work-order form from a reward or penalty message passed in the launching Intent, lets
 * the user pick a category and edit the description and photos, then uploads the form with its
 * images. onCreate looks up the views, then fills them from the parcelable bean, then installs
 * listeners; initData depends on the views already being found. On submit, validateInput stores
 * the trimmed description in a field that buildRequestParams reads afterwards, so validation must
 * run first. The photo list lives in PhotoSelectView, which onActivityResult updates, and
 * getImageFiles turns it into local files for the upload. A successful upload returns RESULT_OK to
 * the caller and closes the screen.
 */
package com.torvavel.cdservice.ui.activity.reward;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.beans.RewardToWorkSheetBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.PhotoSelectView;
import com.torvavel.cdservice.ui.views.imageselect.MultiSelectImageActivity;
import com.torvavel.cdservice.utils.KeyboardUtils;
import com.torvavel.cdservice.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * @description:查看悬赏、罚款消息详情，转成工单，提交
 */

public class ChangeToWorksheetActivity extends BaseActivity {
    private PhotoSelectView photoSelectView;
    private Button submitButton;
    private TextView addressView;
    private TextView ownerNameView;
    private TextView contactView;
    private EditText descEditText;
    private RadioGroup typeRadioGroup;
    /**
     * Category code sent as order_cate: the radio listener sets 1 for repair, 2 for consult and 3
     * for complaint; it is 0 until the listener runs.
     */
    private int orderCategory = 0;
    private RewardToWorkSheetBean rewardBean;
    /**
     * Written only as a side effect of validateInput and read by buildRequestParams, so it holds
     * the text as of the last validation.
     */
    private String description;

    private void initData() {
        // If the extra is missing, the views keep their layout defaults and the request carries
        // only the category and description.
        rewardBean = getIntent().getParcelableExtra("reward_to_worksheet_bean");
        if (rewardBean != null) {
            ownerNameView.setText((TextUtils.isEmpty(rewardBean.getmTrueName()) ? "" : rewardBean.getmTrueName()));
            addressView.setText(rewardBean.getmAddress());
            // String.valueOf turns the phone value into text whatever its type, so a numeric value
            // is shown rather than passed to a setText overload.
            contactView.setText(String.valueOf(rewardBean.getmContactPhone()));
            descEditText.setText(rewardBean.getmQuestionDescription());
            // Prefilled pictures are added as URLs; getImageFiles later resolves http(s) entries
            // through the image loader's disk cache.
            if (rewardBean.getmPicSrc() != null && rewardBean.getmPicSrc().size() > 0) {
                photoSelectView.addImageUrls(rewardBean.getmPicSrc());
            }
        }
    }

    /**
     * Sees every touch before any child view does, and always hands the event on afterwards, so
     * hiding the keyboard never blocks normal touch handling. Raw coordinates and the global
     * visible rect are both in screen space, so they can be compared directly.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Rect rect = new Rect();
        descEditText.getGlobalVisibleRect(rect);
        float x = event.getRawX();
        float y = event.getRawY();
        // Hide the keyboard when touching outside the description field
        if (event.getAction() == MotionEvent.ACTION_DOWN && !rect.contains((int) x, (int) y)) {
            KeyboardUtils.hideSoftInput(this, descEditText);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData writes into the views that initView looks up, and listeners are
        // installed last.
        initView();
        initData();
        initListeners();
    }

    private void initListeners() {
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.change_to_repairworksheet_rb:
                        orderCategory = 1;
                        break;
                    case R.id.change_to_consultworksheet_rb:
                        orderCategory = 2;
                        break;
                    case R.id.change_to_complaintworksheet_rb:
                        orderCategory = 3;
                        break;
                }
            }
        });
        // The default selection is made after the listener is registered, so the check can reach
        // the listener.
        typeRadioGroup.check(R.id.change_to_repairworksheet_rb);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInput also captures the description that buildRequestParams puts into
                // the request.
                if (validateInput()) {
                    showSubmitDialog(R.string.submiting);
                    Map<String, Object> params = buildRequestParams();
                    List<File> imageFiles = getImageFiles();
                    RequestAction.getInstance().postFilesUpload(params, imageFiles, new IBusinessHandle<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // If the activity is already closing when the upload returns, nothing
                            // is touched.
                            if (isFinishing()) {
                                return;
                            }
                            dismissSubmitDialog();
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(Request request, ResponseException e) {
                            if (isFinishing()) {
                                return;
                            }
                            // On failure the dialog closes and the form stays open with its input,
                            // so the user can submit again.
                            dismissSubmitDialog();
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        photoSelectView = (PhotoSelectView) findViewById(R.id.ps_view_change_to_worksheet);
        submitButton = (Button) findViewById(R.id.btn_change_to_worksheet_ok);
        addressView = (TextView) findViewById(R.id.change_to_worksheet_owner_address_tv);
        ownerNameView = (TextView) findViewById(R.id.change_to_worksheet_owner_name_tv);
        contactView = (TextView) findViewById(R.id.change_to_worksheet_contact_method);
        descEditText = (EditText) findViewById(R.id.change_to_worksheet_question_desc_et);
        typeRadioGroup = (RadioGroup) findViewById(R.id.change_to_worksheet_radio_group);
        photoSelectView.setDeleteAble(true);
    }

    /**
     * When rewardBean is null, only order_cate and description are sent; otherwise the message id,
     * sender id, address, phone and village id are added.
     */
    private Map<String, Object> buildRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("order_cate", orderCategory);
        params.put("description", description);
        if (rewardBean != null) {
            params.put("message_id", rewardBean.getmMessageId());
            params.put("user_id", rewardBean.getmSenderId());
            params.put("user_address", rewardBean.getmAddress());
            params.put("contact_phone", rewardBean.getmContactPhone());
            params.put("village_id", rewardBean.getmVillageId());
        }
        return params;
    }

    private List<File> getImageFiles() {
        List<File> imageFiles = new ArrayList<>();
        List<String> imagePathList = photoSelectView.getImagePathList();
        for (int i = 0; i < imagePathList.size(); i++) {
            File imageFile;
            String path = imagePathList.get(i);
            if (path.startsWith("file://")) {
                imageFile = new File(ImageDownloader.Scheme.FILE.crop(path));
            } else if (path.startsWith("http://") || path.startsWith("https://")) {
                imageFile = ImageLoader.getInstance().getDiskCache().get(path);
            } else {
                imageFile = new File(path);
            }
            // A URL that is not in the cache, or a path whose file no longer exists, is dropped,
            // so the upload can carry fewer images than the view shows.
            if (imageFile != null && imageFile.exists()) {
                imageFiles.add(imageFile);
            }
        }
        return imageFiles;
    }

    /**
     * The description is assigned inside the condition; whitespace-only text trims to empty and
     * fails with a toast.
     */
    public boolean validateInput() {
        if (TextUtils.isEmpty(description = descEditText.getText().toString().trim())) {
            ToastUtils.showToast(R.string.please_input_problem_detail);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Photo taken with the camera
            case 128:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The camera wrote its photo to the path PhotoSelectView supplied before launching
                // it, so that path is added once the result is OK.
                photoSelectView.addImage(photoSelectView.getCapturePath());
                break;
            // Images picked from the gallery
            case 129:
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }
                ArrayList<String> pathList = data
                        .getStringArrayListExtra(MultiSelectImageActivity.EXTRA_RESULT);
                if (pathList != null) {
                    for (String path : pathList) {
                        // Each selected gallery path is appended to the images already in the
                        // view.
                        photoSelectView.addImage(path);
                    }
                }
                break;
            // Edited image list
            case 131:
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                ArrayList<String> editedList = data
                        .getStringArrayListExtra("edit_result");
                if (editedList != null) {
                    // The edited list replaces the whole image list rather than being merged into
                    // it.
                    photoSelectView.setImageUrls(editedList);
                }
                break;
            default:
                // Any other request code is left to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The base class inflates this layout.
     */
    @Override
    protected int getContentRes() {
        return R.layout.activity_change_to_worksheet;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Sets the title after the base title setup has run.
        mTitleBuilder.setTitleRes(R.string.create_work_order);
    }
}
