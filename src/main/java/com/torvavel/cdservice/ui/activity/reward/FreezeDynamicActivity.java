/*
 * Collects a freeze reason for one message and posts it. The message id comes from the
 * "message_id" extra, and the reason can be typed or chosen from a preset list. A non-empty
 * trimmed reason is required before postMessageShow is sent with code 1. On success the activity
 * returns RESULT_OK and finishes, so the fragment that started it with code 51 sees the result; on
 * error it stays open so the user can retry.
 */
package com.torvavel.cdservice.ui.activity.reward;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.ICustomDialogListener;
import com.torvavel.cdservice.utils.ToastUtils;

import okhttp3.Request;

public class FreezeDynamicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "message_id" extra; it stays 0 when the extra or the intent is missing.
     */
    private long messageId;
    private EditText reasonEdit;

    @Override
    protected int getContentRes() {
        return R.layout.activity_freeze_dynamic;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.freeze);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void showReasonPicker() {
        String[] reasons = getResources().getStringArray(R.array.dynamic_freeze_reason);
        // The chosen preset fills the field with the cursor at the end, and can still be edited
        // before submitting.
        CustomListDialogFragment.show(this, null, reasons, true, new ICustomDialogListener() {
            @Override
            public void onListItemSelected(String content, int position) {
                reasonEdit.setText(content);
                reasonEdit.setSelection(content.length());
            }
        });
    }

    private void submitFreeze() {

        String reason = reasonEdit.getText().toString().trim();
        // A blank or whitespace-only reason stops here with a toast and sends no request.
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showToast(R.string.please_inout_freeze_reason);
            return;
        }

        showSubmitDialog(R.string.submiting);
        RequestAction.getInstance().postMessageShow(messageId, 1, reason, new IBusinessHandle<String>() {
            @Override
            public void onSuccess(String data) {
                // Skips UI work if the activity is already closing when the response arrives.
                if (isFinishing()) {
                    return;
                }
                dismissSubmitDialog();
                FreezeDynamicActivity.this.setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                // Only the progress dialog closes, so the typed reason stays in place for another
                // attempt.
                dismissSubmitDialog();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        messageId = intent.getLongExtra("message_id", 0);
    }

    private void initView() {
        reasonEdit = (EditText) findViewById(R.id.et_inout_freeze_reason);
        ImageView imageView = (ImageView) findViewById(R.id.iv_select_freeze_reason);
        Button button = (Button) findViewById(R.id.btn_upload_freeze_reason);
        imageView.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_upload_freeze_reason:
                submitFreeze();
                break;
            case R.id.iv_select_freeze_reason:
                showReasonPicker();
                break;
            default:
                break;
        }
    }

}
