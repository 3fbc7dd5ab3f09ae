package com.torvavel.cdservice.ui.activity.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class SettingPasswordActivity_ViewBinding<T extends SettingPasswordActivity> implements Unbinder {
    protected T target;

    public SettingPasswordActivity_ViewBinding(T paramT, View paramView) {
        this.target = paramT;
        paramT.mTitleContainer = Utils.findRequiredViewAsType(paramView, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
        paramT.mAccountSafePhoneNo = Utils.findRequiredViewAsType(paramView, R.id.account_safe_phone_no, "field 'mAccountSafePhoneNo'", TextView.class);
        paramT.mRlModifyPhone = Utils.findRequiredViewAsType(paramView, R.id.rl_modify_phone, "field 'mRlModifyPhone'", RelativeLayout.class);
        paramT.mTvVerifyCode = Utils.findRequiredViewAsType(paramView, R.id.tv_verify_code, "field 'mTvVerifyCode'", TextView.class);
        paramT.mTvGetVerify = Utils.findRequiredViewAsType(paramView, R.id.tv_get_verify, "field 'mTvGetVerify'", TextView.class);
        paramT.mEtInputIdentifyingCode = Utils.findRequiredViewAsType(paramView, R.id.et_input_identifying_code, "field 'mEtInputIdentifyingCode'", EditText.class);
        paramT.mRlVerifyNo = Utils.findRequiredViewAsType(paramView, R.id.rl_verify_no, "field 'mRlVerifyNo'", RelativeLayout.class);
        paramT.mNewPasswordValue = Utils.findRequiredViewAsType(paramView, R.id.new_password_value, "field 'mNewPasswordValue'", EditText.class);
        paramT.mRlModifyPassword = Utils.findRequiredViewAsType(paramView, R.id.rl_modify_password, "field 'mRlModifyPassword'", RelativeLayout.class);
        paramT.mConfirmDone = Utils.findRequiredViewAsType(paramView, R.id.confirm_done, "field 'mConfirmDone'", TextView.class);
    }

    @Override
    public void unbind() {
        T t = this.target;
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        t.mTitleContainer = null;
        t.mAccountSafePhoneNo = null;
        t.mRlModifyPhone = null;
        t.mTvVerifyCode = null;
        t.mTvGetVerify = null;
        t.mEtInputIdentifyingCode = null;
        t.mRlVerifyNo = null;
        t.mNewPasswordValue = null;
        t.mRlModifyPassword = null;
        t.mConfirmDone = null;
        this.target = null;
    }
}
