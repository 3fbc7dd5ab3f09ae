/*
 * Builds and submits a new repair request form. onCreate calls initView, which looks up the views
 * and attaches listeners, and then initData, which needs a network connection and stored login
 * info to fill in the village, name and phone. The villages list, currentVillageIndex and
 * mCurrentVillageID are shared by initData, the village dialog, the fee selector and the submit
 * parameters. Clicks are routed through onClick. The room row opens a selector whose result
 * (request code 100) fills in the customer fields, and photo results (128, 129, 131) update the
 * PhotoSelectView. Submitting validates the room and description first, then posts the form fields
 * and image files together.
 */
package com.torvavel.cdservice.ui.activity.repair;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.CustomerBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.conventionfee.ConventionFeeActivivy;
import com.torvavel.cdservice.ui.views.EmptyAndrReloadView;
import com.torvavel.cdservice.ui.views.PhotoSelectView;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.ICustomDialogListener;
import com.torvavel.cdservice.ui.views.imageselect.MultiSelectImageActivity;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 报修创建页面
 */
public class RepairCreateActivity extends BaseActivity implements View.OnClickListener {
  private TextView propertyNameView;//社区
  private LinearLayout roomNumberLayout;//房间号
  private TextView roomNumberView;
  private LinearLayout ownerNameLayout;//发布人姓名
  private TextView creatorNameView;
  private LinearLayout ownerPhoneLayout;//发布人手机号
  private TextView contactPhoneView;
  private EditText descriptionView;
  private PhotoSelectView photoSelectView;//报修图片

  private Button uploadButton;//提交
  private EmptyAndrReloadView emptyReloadView;

  private List<LoginJsonBean.Village> villages;//物业公司下的社区
  private int currentVillageIndex = 0;//当前选中社区索引

  /**
   * Collects the trimmed text of the form fields together with the selected village id.
   */
  private Map<String, Object> buildSubmitParams() {
    Map<String, Object> params = new HashMap<>();
    params.put("user_name", creatorNameView.getText().toString().trim());
    params.put("contact_phone", contactPhoneView.getText().toString().trim());
    params.put("description", descriptionView.getText().toString().trim());
    params.put("village_id", mCurrentVillageID);
    String room = roomNumberView.getText().toString().trim();
    // user_address is only added when the room is non-empty. On the submit path validateInput has
    // already required a room, so the key is present there.
    if (!TextUtils.isEmpty(room)) {
      params.put("user_address", room);
    }
    return params;
  }

  private Map<String, Object> buildImageParams() {
    List<String> paths = photoSelectView.getImagePathList();
    return HttpHelper.buildFileParams(paths);
  }

  private void openConventionFeeSelector() {
    Intent intent = new Intent(this, ConventionFeeActivivy.class);
    intent.putExtra("needResult", true);
    intent.putExtra("village_id", mCurrentVillageID);
    // Request code 100 must match the case in onActivityResult that reads the chosen customer and
    // address. The village id limits the selection to the current village.
    startActivityForResult(intent, 100);
  }

  private void openRecordHistory() {
    Intent intent = new Intent(RepairCreateActivity.this, RepairCreateHistoryActivity.class);
    startActivity(intent);
  }

  private void showPropertyDialog() {
    // The dialog positions match the villages list indices, which is why the listener can look a
    // village up by position.
    String[] villageNames = new String[villages.size()];
    for (int i = 0; i < villages.size(); i++) {
      villageNames[i] = villages.get(i).getVillageName();
    }
    CustomListDialogFragment.show(this, getString(R.string.please_select_property), villageNames, new ICustomDialogListener() {
      @Override
      public void onListItemSelected(String name, int position) {
        LoginJsonBean.Village village = villages.get(position);
        if (village == null) {
          return;
        }
        long villageID = village.getVillageID();
        // Picking the village that is already selected changes nothing and keeps the entered
        // fields.
        if (mCurrentVillageID == villageID) {
          return;
        }
        // The room, name and phone are cleared because they belonged to the previously selected
        // village.
        roomNumberView.setText("");
        creatorNameView.setText("");
        contactPhoneView.setText("");

        mCurrentVillageID = villageID;
        propertyNameView.setText(village.getVillageName());
      }
    });
  }

  private void initData() {
    // Without a network connection, the reload view is shown and the form is left unfilled until
    // onReload succeeds.
    if (!NetworkUtils.isNetworkAvailable(this)) {
      emptyReloadView.setVisibility(View.VISIBLE);
      return;
    }
    LoginJsonBean loginInfo = ZJHPropertyApplication.getInstance().getLoginInfo();
    if (loginInfo == null) {
      dismissLoadingDialog();
      return;
    }
    villages = loginInfo.getVillage();
    // With no village, the form cannot be submitted, so the activity closes.
    if (villages == null || villages.size() == 0) {
      ToastUtils.showToast("没有关联的社区!");
      finish();
      return;
    }
    // The arrow and click listener are only added when there is a choice to make. With one village
    // the name is not clickable.
    if (villages.size() > 1) {
      propertyNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_nor, 0);
      propertyNameView.setOnClickListener(this);
    }

    // When an id is already set, the matching index is found. For example, ids [5, 9] with id 9
    // give index 1. If no id matches, the index keeps its value, 0 at first, so the first village
    // is used.
    if (mCurrentVillageID != -1) {
      for (int i = 0; i < villages.size(); i++) {
        long villageID = villages.get(i).getVillageID();
        if (villageID == mCurrentVillageID) {
          currentVillageIndex = i;
          break;
        }
      }
    }
    LoginJsonBean.Village village = villages.get(currentVillageIndex);
    if (village != null) {
      // mCurrentVillageID is rewritten from the chosen village, so it holds a real village id
      // after this point.
      mCurrentVillageID = village.getVillageID();
      propertyNameView.setText(village.getVillageName());
    }
    // The logged-in user's name and account are the default contact details until a customer is
    // chosen.
    creatorNameView.setText(loginInfo.getTruename());
    contactPhoneView.setText(loginInfo.getAccount());

    dismissLoadingDialog();
  }

  private void initView() {
    propertyNameView = (TextView) findViewById(R.id.tv_create_repair_property_name);
    roomNumberLayout = (LinearLayout) findViewById(R.id.ll_room_num);
    roomNumberView = (TextView) findViewById(R.id.cle_create_repair_room_number);
    ownerNameLayout = (LinearLayout) findViewById(R.id.ll_owner_name);
    creatorNameView = (TextView) findViewById(R.id.cle_create_repair_creator_name);
    ownerPhoneLayout = (LinearLayout) findViewById(R.id.ll_owner_phone);
    contactPhoneView = (TextView) findViewById(R.id.cle_create_repair_contact_phone);
    descriptionView = (EditText) findViewById(R.id.et_create_repair_description);
    photoSelectView = (PhotoSelectView) findViewById(R.id.psv_create_repair_photos);

    uploadButton = (Button) findViewById(R.id.btn_create_repair_upload);
    emptyReloadView = (EmptyAndrReloadView) findViewById(R.id.empty_reload);

    uploadButton.setOnClickListener(this);
    roomNumberLayout.setOnClickListener(this);
    photoSelectView.setDeleteAble(true);

    emptyReloadView.setEmpthReloadCallback(new EmptyAndrReloadView.EmpthReloadCallback() {
      @Override
      public void onReload() {
        // initData dismisses the loading dialog on its success path. The else branch dismisses it
        // when the network is still unavailable.
        showLoadingDialog();
        if (NetworkUtils.isNetworkAvailable(RepairCreateActivity.this)) {
          initData();
          emptyReloadView.setVisibility(View.GONE);
        } else {
          dismissLoadingDialog();
        }
      }
    });
  }

  private void submitWorksheet() {
    Map<String, Object> params = buildSubmitParams();
    Map<String, Object> fileParam = buildImageParams();
    showSubmitDialog(R.string.submiting);
    // The text fields and the image files go out in one form request.
    RequestAction.getInstance().postWithFormParams(params, fileParam, new IBusinessHandle<String>() {
      @Override
      public void onSuccess(String content) {
        // The toast and finish are skipped if the activity is already finishing when the response
        // arrives.
        if (isFinishing()) {
          return;
        }
        ToastUtils.showToast(R.string.upload_success);
        finish();
      }

      @Override
      public void onError(Request request, ResponseException e) {

      }

      @Override
      public void onAfter() {
        // The submit dialog shown before the request is dismissed here rather than in onSuccess.
        dismissSubmitDialog();
      }
    });
  }

  private boolean validateInput() {
    int tipResID;
    // The room is checked before the description, so only the first missing field's message is
    // shown.
    if (TextUtils.isEmpty(roomNumberView.getText().toString().trim())) {
      tipResID = R.string.simple_expandable_listview;
    } else if (TextUtils.isEmpty(descriptionView.getText().toString().trim())) {
      tipResID = R.string.please_input_needs_description;
    } else {
      return true;
    }
    ToastUtils.showToast(tipResID);
    return false;
  }



  @Override
  protected int getContentRes() {
    return R.layout.activity_create_rapair;
  }

  @Override
  protected void initTitle() {
    super.initTitle();
    mTitleBuilder.buildWithRightAction(R.string.repair_create, R.string.record_history, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The same listener serves both title buttons, so it tells them apart by view id.
        switch (v.getId()) {
          case R.id.title_tv_back:
            finish();
            break;
          case R.id.title_tv_right:
            openRecordHistory();
            break;
        }
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results other than RESULT_OK are ignored. For example, a cancelled camera capture does not
    // add its path.
    if (resultCode != RESULT_OK) {
      return;
    }
    switch (requestCode) {
      case 100://选择了客户返回
        Serializable customerSilializable = data.getSerializableExtra("customer");
        String address = data.getStringExtra("address");
        CustomerBean customerBean = (CustomerBean) customerSilializable;
        ownerNameLayout.setVisibility(View.VISIBLE);
        ownerPhoneLayout.setVisibility(View.VISIBLE);
        roomNumberView.setText(address);
        // The customer's name and phone replace the logged-in user's defaults set in initData.
        creatorNameView.setText(customerBean.getCustomer_name());
        contactPhoneView.setText(customerBean.getCustomer_mobilephone());
        break;
      case 128://相机返回
        // The path is read from photoSelectView rather than from the result intent.
        photoSelectView.addImage(photoSelectView.getCapturePath());
        break;
      case 129://图库选择图片返回
        if (data == null) {
          return;
        }
        // Each selected gallery path is appended to the photos already shown.
        ArrayList<String> imagePathArray = data.getStringArrayListExtra(MultiSelectImageActivity.EXTRA_RESULT);
        if (imagePathArray != null) {
          for (String path : imagePathArray) {
            photoSelectView.addImage(path);
          }
        }
        break;
      case 131://点击图片返回处理
        ArrayList<String> activityResult = data.getStringArrayListExtra("edit_result");
        if (activityResult != null) {
          // The edited list replaces the current image list entirely, which carries over any
          // deletions made in the editor.
          photoSelectView.setImageUrls(activityResult);
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_room_num:
        openConventionFeeSelector();
        break;
      case R.id.tv_create_repair_property_name:
        showPropertyDialog();
        break;
      case R.id.btn_create_repair_upload:
        // Submission only happens when both required fields are filled.
        if (validateInput()) {
          submitWorksheet();
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initView must run first because initData writes into the views it looks up.
    initView();
    initData();
  }
}
