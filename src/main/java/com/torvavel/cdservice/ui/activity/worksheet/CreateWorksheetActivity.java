/*
 * Collects a new worksheet: the user picks a property from the villages in the login info, types
 * an address and a problem description, and attaches photos through the PhotoSelectView. onCreate
 * binds the views first and then picks the starting village, so the label it writes already
 * exists. A pick from the dialog updates currentVillage and mCurrentVillageID together. The
 * next-step button checks the form and hands a parcelled CreateWorksheetBean to
 * WorksheetAllocateActivity. Photos come back through onActivityResult and are pushed into the
 * photo view.
 */
package com.torvavel.cdservice.ui.activity.worksheet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.ui.views.PhotoSelectView;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.ICustomDialogListener;
import com.torvavel.cdservice.ui.views.imageselect.MultiSelectImageActivity;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateWorksheetActivity extends BaseActivity {

    @BindView(R.id.tv_tab_property_name) TextView mTabPropertyName;
    @BindView(R.id.tv_content_property) TextView mContentProperty;

    @BindView(R.id.tv_tab_property_location) TextView mTabPropertyLocation;
    @BindView(R.id.et_content_property_address) EditText mContentPropertyAddress;

    @BindView(R.id.tv_tab_problem_description) TextView mTabProblemDescription;
    @BindView(R.id.et_content_problem_description) EditText mContentProblemDescription;

    @BindView(R.id.tv_tab_image_upload) TextView mTabImageUpload;
    @BindView(R.id.psv_content_image_upload) PhotoSelectView mContentImageUpload;

    /**
     * Stays null when there is no login info, and showPropertyDialog then does nothing. Dialog
     * positions index this list directly.
     */
    private List<LoginJsonBean.Village> villageList;

    /**
     * The village sent on submit. initData and dialog picks set it, and it is null only if
     * initData returned before choosing one.
     */
    private LoginJsonBean.Village currentVillage;
    /**
     * Stays 0 unless a village matches mCurrentVillageID, so the first village is the default.
     */
    private int selectedVillageIndex;


    @Override
    protected int getContentRes() {
        return R.layout.activity_create_worksheet;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.create_new_worksheet);
    }

    /**
     * Both bound views land here, and the binder wraps each click in a debouncing listener.
     */
    @OnClick(value = {R.id.btn_next_step, R.id.tv_content_property})
    public void OnClick(View view) {
        int id = view.getId();

        if (id == R.id.tv_content_property) {
            showPropertyDialog();
        } else if (id == R.id.btn_next_step) {
            submitWorksheet();
        }
    }

    private void submitWorksheet() {
        // Checks run in form order and stop at the first failure, so each tap shows at most one
        // toast.
        if (currentVillage == null) {
            ToastUtils.showToast(R.string.please_select_property);
            return;
        }
        // Trimming means an address of only spaces counts as empty.
        String address = mContentPropertyAddress.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast(R.string.please_input_property_address);
            return;
        }

        String problemDescription = mContentProblemDescription.getText().toString().trim();
        if (TextUtils.isEmpty(problemDescription)) {
            ToastUtils.showToast(R.string.please_input_problem_description_detail);
            return;
        }

        List<String> imagePathList = mContentImageUpload.getImagePathList();

        CreateWorksheetBean createWorksheetBean = new CreateWorksheetBean();
        createWorksheetBean.setVillageId(currentVillage.getVillageID());
        createWorksheetBean.setAddress(address);
        createWorksheetBean.setProblemDescription(problemDescription);
        // A null result leaves imagePaths null in the bean, and that null is parcelled as is. An
        // empty list is passed through unchanged.
        if (imagePathList != null) {
            createWorksheetBean.setImagePaths(imagePathList);
        }

        // The bean travels as a Parcelable extra under "create_worksheet_bean", so the receiving
        // screen must read that key.
        Intent intent = new Intent(this, WorksheetAllocateActivity.class);
        intent.putExtra("create_worksheet_bean", createWorksheetBean);
        startActivity(intent);
    }

    private void showPropertyDialog() {
        if (villageList == null) return;
        // Names are copied in list order, so the dialog position maps straight back into
        // villageList.
        String[] items = new String[villageList.size()];
        for (int i = 0; i < villageList.size(); i++) {
            items[i] = villageList.get(i).getVillageName();
        }

        CustomListDialogFragment.show(this, getString(R.string.please_select_property), items, new ICustomDialogListener() {
            @Override
            public void onListItemSelected(String item, int position) {
                LoginJsonBean.Village village = villageList.get(position);
                if (village == null) return;

                currentVillage = village;
                // mCurrentVillageID is a BaseActivity field that initData also reads. It is kept
                // in step with currentVillage here.
                mCurrentVillageID = village.getVillageID(); // 更新小区 ID
                mContentProperty.setText(village.getVillageName()); // 显示小区名称
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first, because it binds the views that initData writes to.
        initView();
        initData();
    }

    private void initData() {
        LoginJsonBean loginInfo = ZJHPropertyApplication.getInstance().getLoginInfo();
        // Without login info the screen stays open with no village, and submitting only shows the
        // select-property toast.
        if (loginInfo == null) {
            return;
        }

        villageList = loginInfo.getVillage();
        // An absent or empty list closes the screen at once, since no worksheet could name a
        // property.
        if (villageList == null || villageList.size() == 0) {
            ToastUtils.showToast("没有关联的社区!");
            finish();
            return;
        }

        // 寻找初始 selectedVillageIndex
        if (mCurrentVillageID != -1) {
            // Example: for villages with IDs 7, 9 and 12 and mCurrentVillageID 9, the index
            // becomes 1. With 5 nothing matches and index 0 stays.
            for (int i = 0; i < villageList.size(); i ++) {
                LoginJsonBean.Village village = villageList.get(i);
                Long villageId = village.getVillageID();
                if (villageId == mCurrentVillageID) {
                    selectedVillageIndex = i;
                    break;
                }
            }
        }

        currentVillage = villageList.get(selectedVillageIndex); // 更新当前选中的小区
        // Writing the ID back makes mCurrentVillageID match the shown village, even when the
        // search fell back to the first one.
        mCurrentVillageID = currentVillage.getVillageID(); // 更新当前选中的小区 id
        mContentProperty.setText(currentVillage.getVillageName());
    }

    private void initView() {
        // bind fills every @BindView field and must come before any of them is used.
        ButterKnife.bind(this);
        // The tab labels are parsed as HTML so that markup in the string resources renders.
        mTabPropertyName.setText(Html.fromHtml(getResources().getString(R.string.property_name_with_star)));
        mTabPropertyLocation.setText(Html.fromHtml(getResources().getString(R.string.property_location_with_star)));
        mTabProblemDescription.setText(Html.fromHtml(getResources().getString(R.string.property_problem_description_with_star)));

        mTabImageUpload.setText(Html.fromHtml(getResources().getString(R.string.upload_image)));
        mContentImageUpload.setDeleteAble(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is dropped for every request code, including codes that
        // would go to super.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The added path comes from the photo view's own capture path, not from data.
            case 128:
                // 拍照返回
                mContentImageUpload.addImage(mContentImageUpload.getCapturePath());
                break;
            case 129:
                // 多选图片返回
                if (data == null) return;
                // Each returned path is appended with its own addImage call, and a missing list
                // adds nothing.
                ArrayList<String> paths = data.getStringArrayListExtra(MultiSelectImageActivity.EXTRA_RESULT);
                if (paths != null) {
                    for (String path : paths) {
                        mContentImageUpload.addImage(path);
                    }
                }
                break;
            case 131:
                // 编辑图片返回
                ArrayList<String> editResult = data.getStringArrayListExtra("edit_result");
                if (editResult != null) {
                    // The edited list replaces all current images instead of being appended.
                    mContentImageUpload.setImageUrls(editResult);
                }
                break;
            default:
                // Codes not handled here go to BaseActivity.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


}
