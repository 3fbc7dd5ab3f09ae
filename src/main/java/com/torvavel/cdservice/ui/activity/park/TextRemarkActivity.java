/*
 * Collects a short text remark for one door, then either posts it to the server or hands it back
 * to the caller, depending on the "flag" extra. onCreate reads the village, door and flag extras,
 * binds the views, and relabels the button when the flag equals ManualOperationListActivity's
 * simple name. It then wires the listeners. With that flag, a click returns the typed text as a
 * "remark" result extra and sends no request. With any other flag, a click runs submitRemark,
 * which posts the text through RequestAction and closes the screen on success. A text watcher
 * keeps the input within 30 characters.
 */
package com.torvavel.cdservice.ui.activity.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;

import okhttp3.Request;

/**
 * 文字备注页面
 */

public class TextRemarkActivity extends BaseActivity {
    @BindView(R.id.title_container)
    RelativeLayout titleContainer;
    @BindView(R.id.et)
    EditText et;
    @BindView(R.id.but)
    Button but;

    /**
     * Set from the "village_id" extra in onCreate; it is null when the caller did not supply it,
     * and it is passed unchanged to the request.
     */
    private String villageId;
    private String doorId;
    /**
     * Decides the button's role: only an exact match with ManualOperationListActivity's simple
     * name switches to the return-a-result path.
     */
    private String sourceFlag;
    /**
     * Holds the last text read from the field; both click paths overwrite it before they use it.
     */
    private String remark;
    @Override
    protected int getContentRes() {
        return R.layout.activity_text_remark;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.text_remark);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        villageId = getIntent().getStringExtra("village_id");
        doorId = getIntent().getStringExtra("door_id");
        sourceFlag = getIntent().getStringExtra("flag");
        // The views only exist as fields after this bind, so relabelling the button and calling
        // initListener must come after it.
        ButterKnife.bind(this);
        if(ManualOperationListActivity.class.getSimpleName().equals(sourceFlag))
            but.setText("完成");
        initListener();
    }

    private void submitRemark() {
        remark = et.getText().toString();
        // Empty text never reaches the server. TextUtils.isEmpty only rejects null or "", so a
        // remark of just spaces is still posted.
        if(!TextUtils.isEmpty(remark)){
            showLoadingDialog();
            // The loading dialog is dismissed in both callbacks. On error the screen stays open
            // and nothing further is shown here, so the user can try again.
            RequestAction.getInstance().postDoorVoice(villageId, doorId, remark, 0, new IBusinessHandle() {
                @Override
                public void onSuccess(Object result) {
                    dismissLoadingDialog();
                    Toast.makeText(TextRemarkActivity.this,"操作成功",Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onError(Request request, ResponseException responseException) {
                    dismissLoadingDialog();
                }
            });
        }else{
            Toast.makeText( TextRemarkActivity.this, "请输入文字备注", Toast.LENGTH_SHORT).show();
        }
    }

    private void initListener() {
        but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A null sourceFlag falls to the else branch, because equals(null) returns false.
                if(ManualOperationListActivity.class.getSimpleName().equals(sourceFlag)){
                    remark = et.getText().toString();
                    Intent result = new Intent();
                    result.putExtra("remark", remark);
                    // The remark travels back with the RESULT_CANCELED code, so the calling screen
                    // has to read the "remark" extra rather than expect RESULT_OK.
                    setResult(RESULT_CANCELED, result);
                    finish();
                }else{
                    submitRemark();
                }
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text passed in before each edit, for the length check in
                // afterTextChanged.
                previousText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the stored text is longer than 30 characters, a toast is shown and the field
                // is reset to characters 0–29; for example, 35 characters become the first 30.
                if(previousText.length() > 30){
                    Toast.makeText(TextRemarkActivity.this, "备注信息最多不得超过30个字！", Toast.LENGTH_SHORT).show();
                    et.setText(previousText.subSequence(0, 30));
                    et.setSelection(previousText.length());
                }
            }
        });
    }
}
