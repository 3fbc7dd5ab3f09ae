/*
 * Edits the user's real name in one ClearEditText, prefilled from the "name" extra. Pressing done
 * trims the input and then does one of four things: warns if it is empty, finishes if it equals
 * the original, hands it back to a calling activity through setResult, or posts it as "truename"
 * form data. After a successful post, the name is written into the cached login info.
 */
package com.torvavel.cdservice.ui.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.ClearEditText;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class ModifyActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.title_center_text)
    TextView mTitleCenterText;
    @BindView(R.id.tv_done)
    TextView mTvDone;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.clear_edit_text)
    ClearEditText mClearEditText;
    private String originalName;

    @Override
    protected int getContentRes() {
        return R.layout.activity_modify_page;
    }

    /**
     * 上传名字
     */
    private void updateName(Map<String, Object> fileParams, Map<String, Object> mapParams) {
        // The loading dialog is dismissed in both callbacks; once the activity is finishing, the
        // callbacks return without touching any views.
        showLoadingDialog();
        RequestAction.getInstance().postFormParams(mapParams, fileParams, new IBusinessHandle<List<LoginJsonBean>>() {
            @Override
            public void onSuccess(List<LoginJsonBean> modifyInfoBeen) {
                if (isFinishing()) return;
                dismissLoadingDialog();
                ToastUtils.showToast("姓名修改成功", Toast.LENGTH_SHORT);
                //上传名字完毕 更新一下
                String newName = mClearEditText.getText().toString().trim();
                ZJHPropertyApplication.getInstance().getLoginInfo().setTruename(newName);
                finish();
            }

            @Override
            public void onError(Request request, ResponseException error) {
                // On error only the dialog closes, so the screen stays open and the user can try
                // again.
                if (isFinishing()) return;
                dismissLoadingDialog();
            }
        });
    }

    protected void initData() {
        Intent intent = getIntent();
        // Without a name extra the field stays empty and originalName stays null, so any non-empty
        // input counts as a change.
        String name = intent.getStringExtra("name");
        originalName = name;
        if (name != null) {
            mClearEditText.setText(name);
            // Puts the cursor at the end of the prefilled text.
            mClearEditText.setSelection(originalName.length());
            mClearEditText.requestFocus();
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
    }


    private void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //完成
        mTvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitName();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    private void submitName() {
        String name = mClearEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            // Both dialog callbacks are empty: the dialog only informs, and the screen stays open
            // for correction.
            showConfirmDialog("", false, "姓名不能为空", "", "我知道了", new ISimpleDialogListener() {
                @Override
                public void onPositiveClick(int which) {

                }

                @Override
                public void onNegativeClick(int which) {

                }
            });
            return;
        }
        // The comparison is against the untrimmed extra, so an original name with surrounding
        // spaces counts as changed.
        if (name.equals(originalName)) {
            finish();
            return;
        }
        // 详细资料页(UserDetailActivity)以startActivityForResult打开时，把改好的文字以"resault"交回，由它一并上传
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra("resault", name));
            finish();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("truename", mClearEditText.getText().toString().trim());
        // fileParams is null, so only the form field is sent.
        updateName(null, map);
    }
}
