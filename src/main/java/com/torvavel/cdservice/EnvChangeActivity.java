/*
 * Switches the app's backend environment at runtime by overwriting the static URL fields in
 * Constants.ENV. On confirm, the API radio group picks preset API and web-API URLs, and the second
 * group picks zhongtaiUrl. Non-empty text in either EditText then replaces its group's choice, and
 * frontUrl is settled last. Finally it logs out, opens GuideActivity and finishes, so later
 * screens start against the new URLs.
 */
package com.torvavel.cdservice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.ui.activity.GuideActivity;
import com.torvavel.cdservice.utils.Constants;

public class EnvChangeActivity extends BaseActivity {

    @BindView(R.id.tab_api_dev)
    RadioButton mTabApiDev;
    @BindView(R.id.tab_api_beta)
    RadioButton mTabApiBeta;
    @BindView(R.id.tab_api_zanjiahao)
    RadioButton mTabApiZanjiahao;
    @BindView(R.id.rg_API)
    RadioGroup mRgAPI;
    @BindView(R.id.et_web_api)
    EditText mEtWebApi;
    @BindView(R.id.tab_zhongtai_dev)
    RadioButton mTabZhongtaiDev;
    @BindView(R.id.tab_zhongtai_beta)
    RadioButton mTabZhongtaiBeta;
    @BindView(R.id.tab_zhongtai_zanjiahao)
    RadioButton mTabZhongtaiZanjiahao;
    @BindView(R.id.rg_zhongtai)
    RadioGroup mRgZhongtai;
    @BindView(R.id.et_zhongtai)
    EditText mEtZhongtai;
    @BindView(R.id.btn_confirm)
    TextView mBtnConfirm;

    @Override
    protected int getContentRes() {
        return R.layout.activity_env_change;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, because that call's setContentView inflates the views being
        // bound.
        ButterKnife.bind(this);
        initListener();
    }

    private void initListener() {
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 应用所选环境后重新进入引导页
                if (mRgAPI.getCheckedRadioButtonId()==R.id.tab_api_dev) {
                    Constants.ENV.apiUrl = Constants.ENV.devApiUrl;
                    Constants.ENV.webApiUrl = Constants.ENV.devWebApiUrl;
                }else if (mRgAPI.getCheckedRadioButtonId()==R.id.tab_api_beta) {
                    Constants.ENV.apiUrl = Constants.ENV.betaApiUrl;
                    Constants.ENV.webApiUrl = Constants.ENV.betaWebApiUrl;
                    // Only the beta and uat branches set frontUrl here; every other case gets the
                    // fixed value assigned further down.
                    Constants.ENV.frontUrl = Constants.ENV.betaFrontUrl;
                }else if (mRgAPI.getCheckedRadioButtonId()==R.id.tab_api_zanjiahao) {
                    Constants.ENV.apiUrl = Constants.ENV.releaseApiUrl;
                    Constants.ENV.webApiUrl = Constants.ENV.releaseWebApiUrl;
                }else if (mRgAPI.getCheckedRadioButtonId()==R.id.tab_api_uat) {
                    Constants.ENV.apiUrl = Constants.ENV.uatApiUrl;
                    Constants.ENV.webApiUrl = Constants.ENV.uatWebApiUrl;
                    Constants.ENV.frontUrl = Constants.ENV.uatFrontUrl;
                }
                // Trimmed, non-empty text overrides the web-API URL picked above. For example,
                // choosing beta and typing a URL keeps beta's apiUrl and frontUrl but uses the
                // typed webApiUrl. Blank or whitespace-only input is ignored.
                if (!TextUtils.isEmpty(mEtWebApi.getText().toString().trim())) {
                    Constants.ENV.webApiUrl = mEtWebApi.getText().toString().trim();
                }
                if (mRgZhongtai.getCheckedRadioButtonId()==R.id.tab_zhongtai_dev) {
                    Constants.ENV.zhongtaiUrl = "http://192.168.3.101/operationIndex.html/#";
                }else if (mRgZhongtai.getCheckedRadioButtonId()==R.id.tab_zhongtai_beta) {
                    Constants.ENV.zhongtaiUrl = "http://beta-web.example/#";
                }else if (mRgZhongtai.getCheckedRadioButtonId()==R.id.tab_zhongtai_zanjiahao) {
                    Constants.ENV.zhongtaiUrl = "http://home.example/#";
                }else if (mRgZhongtai.getCheckedRadioButtonId()==R.id.tab_zhongtai_uat) {
                    Constants.ENV.zhongtaiUrl = "http://uat-web.example/#";
                }
                // Same override rule for zhongtaiUrl, applied after the radio choice so typed text
                // wins.
                if (!TextUtils.isEmpty(mEtZhongtai.getText().toString().trim())) {
                    Constants.ENV.zhongtaiUrl = mEtZhongtai.getText().toString().trim();
                }
                // Covers dev, release and the nothing-checked case, so a frontUrl left by an
                // earlier beta or uat choice does not carry over.
                if (mRgAPI.getCheckedRadioButtonId()!=R.id.tab_api_beta && mRgAPI.getCheckedRadioButtonId()!=R.id.tab_api_uat) {
                    Constants.ENV.frontUrl = "http://portal.example/#";
                }
                // Logout runs only after every URL field has been updated, and this screen closes
                // once GuideActivity is started.
                ZJHPropertyApplication.getInstance().logout();
                startActivity(new Intent(EnvChangeActivity.this, GuideActivity.class));
                finish();
            }
        });
    }
}
