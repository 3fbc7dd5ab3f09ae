/*
 * Assigns the ten bound fields of VerificationCodeActivity from views found under the given root,
 * and unbind nulls them all again. Seven fields are looked up with a type check for EditText,
 * ImageView or TextView. The three spacer views are looked up as plain View.
 */
package com.torvavel.cdservice.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class VerificationCodeActivity_ViewBinding<T extends VerificationCodeActivity> implements Unbinder {

    protected T target;

    public VerificationCodeActivity_ViewBinding(final T target, View view) {
        this.target = target;

        // The required lookup throws if the id is missing or the view has the wrong type, and the
        // quoted field name appears in that error.
        target.mEtPhone = Utils.findRequiredViewAsType(view, R.id.et_phone, "field 'mEtPhone'", EditText.class);
        target.mIvPhoneClear = Utils.findRequiredViewAsType(view, R.id.iv_phone_clear, "field 'mIvPhoneClear'", ImageView.class);
        target.mTvGetVerifyCode = Utils.findRequiredViewAsType(view, R.id.tv_get_verifyCode, "field 'mTvGetVerifyCode'", TextView.class);
        // Looked up without a type, so any widget under this id is accepted.
        target.mLlVerticalSpace = Utils.findRequiredView(view, R.id.ll_vertical_space, "field 'mLlVerticalSpace'");
        target.mIvVerifyCodeClear = Utils.findRequiredViewAsType(view, R.id.iv_verifyCode_clear, "field 'mIvVerifyCodeClear'", ImageView.class);
        target.mEtVerifyCode = Utils.findRequiredViewAsType(view, R.id.et_verifyCode, "field 'mEtVerifyCode'", EditText.class);
        target.mBtnLogin = Utils.findRequiredViewAsType(view, R.id.btn_login, "field 'mBtnLogin'", TextView.class);
        target.mTvPasswordLogin = Utils.findRequiredViewAsType(view, R.id.tv_password_login, "field 'mTvPasswordLogin'", TextView.class);
        target.mPhoneSpace = Utils.findRequiredView(view, R.id.phone_space, "field 'mPhoneSpace'");
        target.mVerifyCodeSpace = Utils.findRequiredView(view, R.id.verifyCode_space, "field 'mVerifyCodeSpace'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulls every bound field so the activity holds no references to views after unbinding.
        target.mEtPhone = null;
        target.mIvPhoneClear = null;
        target.mTvGetVerifyCode = null;
        target.mLlVerticalSpace = null;
        target.mIvVerifyCodeClear = null;
        target.mEtVerifyCode = null;
        target.mBtnLogin = null;
        target.mTvPasswordLogin = null;
        target.mPhoneSpace = null;
        target.mVerifyCodeSpace = null;

        // Clearing the target marks this binding as used.
        this.target = null;
    }

}
