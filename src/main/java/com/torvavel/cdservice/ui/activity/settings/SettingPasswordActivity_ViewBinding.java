/*
 * Binds SettingPasswordActivity's annotated view fields to views found by id under a source view,
 * and clears them again on unbind. The constructor looks up each id with findRequiredViewAsType,
 * which requires the view to exist and have the stated type. unbind nulls every field and then the
 * target, so a second call throws.
 */
package com.torvavel.cdservice.ui.activity.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class SettingPasswordActivity_ViewBinding<T extends SettingPasswordActivity> implements Unbinder {
    /**
     * Activity whose fields are filled; it is null after unbind, which marks the binding as
     * cleared.
     */
    protected T target;

    public SettingPasswordActivity_ViewBinding(T target, View source) {
        this.target = target;
        // The quoted description names the field in the error ButterKnife raises when the id is
        // missing or the view has another type.
        target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
        target.mAccountSafePhoneNo = Utils.findRequiredViewAsType(source, R.id.account_safe_phone_no, "field 'mAccountSafePhoneNo'", TextView.class);
        target.mRlModifyPhone = Utils.findRequiredViewAsType(source, R.id.rl_modify_phone, "field 'mRlModifyPhone'", RelativeLayout.class);
        target.mTvVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_verify_code, "field 'mTvVerifyCode'", TextView.class);
        target.mTvGetVerify = Utils.findRequiredViewAsType(source, R.id.tv_get_verify, "field 'mTvGetVerify'", TextView.class);
        target.mEtInputIdentifyingCode = Utils.findRequiredViewAsType(source, R.id.et_input_identifying_code, "field 'mEtInputIdentifyingCode'", EditText.class);
        target.mRlVerifyNo = Utils.findRequiredViewAsType(source, R.id.rl_verify_no, "field 'mRlVerifyNo'", RelativeLayout.class);
        target.mNewPasswordValue = Utils.findRequiredViewAsType(source, R.id.new_password_value, "field 'mNewPasswordValue'", EditText.class);
        target.mRlModifyPassword = Utils.findRequiredViewAsType(source, R.id.rl_modify_password, "field 'mRlModifyPassword'", RelativeLayout.class);
        target.mConfirmDone = Utils.findRequiredViewAsType(source, R.id.confirm_done, "field 'mConfirmDone'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTitleContainer = null;
        target.mAccountSafePhoneNo = null;
        target.mRlModifyPhone = null;
        target.mTvVerifyCode = null;
        target.mTvGetVerify = null;
        target.mEtInputIdentifyingCode = null;
        target.mRlVerifyNo = null;
        target.mNewPasswordValue = null;
        target.mRlModifyPassword = null;
        target.mConfirmDone = null;
        // Dropping the target reference means a later unbind hits the guard above.
        this.target = null;
    }
}
