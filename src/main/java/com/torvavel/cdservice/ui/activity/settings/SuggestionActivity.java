/*
 * Feedback form: the user types text, attaches photos through PhotoSelectView, and sends both in
 * one request with files from the title bar's upload action. submitSuggestion first checks the
 * network, then validates the text into the content field. It then builds the JSON fields and the
 * file parameters from the same image path list before posting. The soft keyboard opens shortly
 * after start and is hidden on pause.
 */
package com.torvavel.cdservice.ui.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.PhotoSelectView;
import com.torvavel.cdservice.ui.views.imageselect.MultiSelectImageActivity;
import com.torvavel.cdservice.utils.CommonUtils;
import com.torvavel.cdservice.utils.KeyboardUtils;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class SuggestionActivity extends BaseActivity {

	private EditText contentEditText;
	private String content;

	private PhotoSelectView photoSelectView;

	@Override
	protected int getContentRes() {
		return R.layout.activity_suggestion;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// One listener serves both title buttons, dispatched by view id: back closes the page, and
		// the right action submits.
		mTitleBuilder.buildWithRightAction(R.string.feedback, R.string.upload, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch ( v.getId() ) {
					case R.id.title_tv_back:
						finish();
						break;
					case R.id.title_tv_right:
						submitSuggestion();
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hiding on pause keeps the keyboard from staying up over whatever screen comes next.
		KeyboardUtils.hideSoftInput(this, contentEditText);
	}

	private void initData() {
		// The Handler is created on the main thread, so the keyboard request runs there 500 ms
		// after setup.
		new Handler().postDelayed(new Runnable(){
		    @Override
		    public void run() {
		    	KeyboardUtils.showSoftInput(SuggestionActivity.this, contentEditText);
		    }
		}, 500);
	}

	private void initView() {
		photoSelectView = findViewById(R.id.suggestion_photo_select);
		contentEditText = findViewById(R.id.et_suggestion);
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// 选择图片
			case 129:
				// Cancelled picks are ignored; otherwise every path returned under
				// MultiSelectImageActivity.EXTRA_RESULT is appended in order.
				if (resultCode != RESULT_OK) {
					return;
				}

				if (data == null)
					return;

				ArrayList<String> selectedPaths = (ArrayList<String>)data.getSerializableExtra(MultiSelectImageActivity.EXTRA_RESULT);
				if (selectedPaths != null) {
					for (String path: selectedPaths) {
						photoSelectView.addImage(path);
					}
				}
			break;
			
			// 拍照
			case 128:
				if (resultCode != RESULT_OK) {
					return;
				}
				// The camera result carries no data, so the photo is read from PhotoSelectView's
				// capture path.
				photoSelectView.addImage(photoSelectView.getCapturePath());
			break;
			
			default:
				// Any other request code is passed on to the base class.
				super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	private void submitSuggestion() {
		// The network is checked before validation, so an offline user gets the network toast even
		// when the form is empty.
		if (!NetworkUtils.isConnected(this)) {
			ToastUtils.showToast(R.string.network_error);
			return;
		}

		if (!validateInput())
			return;

		// The same list feeds both the imageNums count and the file parameters, so the two always
		// agree.
		List<String> imagePathList = photoSelectView.getImagePathList();
		// The JSON fields depend on content, which validateInput has just set.
		final Map<String, Object> jsonParams = buildSubmitParams(imagePathList);
		Map<String, Object> fileParams = HttpHelper.buildFileParams(imagePathList);

		showSubmitDialog(R.string.submiting);
		RequestAction.getInstance().postJsonDataWithFiles(jsonParams, fileParams, new IBusinessHandle<String>(){
			@Override
			public void onSuccess(String res) {
				// If the page is already closing, the callback does nothing further.
				if (isFinishing())
					return;

				dismissSubmitDialog();
				ToastUtils.showToastFor(R.string.upload_suggestion_ok, Toast.LENGTH_SHORT);

				finish();
			}

			@Override
			public void onError(Request request, ResponseException e) {
				if (isFinishing())
					return;

				// On failure only the dialog is closed; the text and photos stay on the page so
				// the user can resend.
				dismissSubmitDialog();
			}
		});

	}

	private boolean validateInput() {
		// Stores the trimmed text in the content field that buildSubmitParams reads; input made
		// only of whitespace counts as empty.
		content = contentEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToastFor(R.string.suggestion_not_allow_empty, Toast.LENGTH_SHORT);
			return false;
		}

		return true;
	}

	private Map<String, Object> buildSubmitParams(List<String> imagePathList) {
		LoginJsonBean loginInfo = ZJHPropertyApplication.getInstance().getLoginInfo();

		Map<String, Object> result = new HashMap<>();
		result.put("content", content);
		result.put("content_type", 1);
		// userID and contacts are sent only when a login with a user id exists; otherwise the
		// feedback goes without them.
		if (loginInfo != null && loginInfo.getUserID() != null ) {
			result.put("userID", loginInfo.getUserID());
			result.put("contacts", loginInfo.getAccount());
		}
		result.put("source", "android");
		result.put("type", 0);
		result.put("village_id", mCurrentVillageID);
		result.put("version", "v"+CommonUtils.getVersionName(getApplicationContext()));
		result.put("ipaddress", "127.0.0.1");
		result.put("imageNums", imagePathList.size());
		
		return result;
	}
}
