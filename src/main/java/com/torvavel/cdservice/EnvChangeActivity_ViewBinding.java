/*
 * Fills EnvChangeActivity's view fields from a source view and clears them again. The constructor
 * looks up each id with Utils.findRequiredViewAsType, which fails when a view is missing or has
 * another type and names the quoted field in the error. unbind nulls the same fields and then
 * drops the target, so a binding can be released only once.
 */
package com.torvavel.cdservice;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EnvChangeActivity_ViewBinding<T extends EnvChangeActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to detect a repeated call.
     */
    protected T target;

    public EnvChangeActivity_ViewBinding(T target, View source) {
        this.target = target;

        // These ids match the @BindView annotations in EnvChangeActivity. A field added there
        // needs a matching line here and in unbind.
        target.mTabApiDev = Utils.findRequiredViewAsType(source, R.id.tab_api_dev, "field 'mTabApiDev'", RadioButton.class);
        target.mTabApiBeta = Utils.findRequiredViewAsType(source, R.id.tab_api_beta, "field 'mTabApiBeta'", RadioButton.class);
        target.mTabApiZanjiahao = Utils.findRequiredViewAsType(source, R.id.tab_api_zanjiahao, "field 'mTabApiZanjiahao'", RadioButton.class);
        target.mRgAPI = Utils.findRequiredViewAsType(source, R.id.rg_API, "field 'mRgAPI'", RadioGroup.class);
        target.mEtWebApi = Utils.findRequiredViewAsType(source, R.id.et_web_api, "field 'mEtWebApi'", EditText.class);
        target.mTabZhongtaiDev = Utils.findRequiredViewAsType(source, R.id.tab_zhongtai_dev, "field 'mTabZhongtaiDev'", RadioButton.class);
        target.mTabZhongtaiBeta = Utils.findRequiredViewAsType(source, R.id.tab_zhongtai_beta, "field 'mTabZhongtaiBeta'", RadioButton.class);
        target.mTabZhongtaiZanjiahao = Utils.findRequiredViewAsType(source, R.id.tab_zhongtai_zanjiahao, "field 'mTabZhongtaiZanjiahao'", RadioButton.class);
        target.mRgZhongtai = Utils.findRequiredViewAsType(source, R.id.rg_zhongtai, "field 'mRgZhongtai'", RadioGroup.class);
        target.mEtZhongtai = Utils.findRequiredViewAsType(source, R.id.et_zhongtai, "field 'mEtZhongtai'", EditText.class);
        target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTabApiDev = null;
        target.mTabApiBeta = null;
        target.mTabApiZanjiahao = null;
        target.mRgAPI = null;
        target.mEtWebApi = null;
        target.mTabZhongtaiDev = null;
        target.mTabZhongtaiBeta = null;
        target.mTabZhongtaiZanjiahao = null;
        target.mRgZhongtai = null;
        target.mEtZhongtai = null;
        target.mBtnConfirm = null;

        // Cleared last, so the guard above trips on any later call.
        this.target = null;
    }
}
