/*
 * Connects the six views of SelectFeeTypeActivity to its fields by id, and sets those fields back
 * to null on unbind.
 */
package com.torvavel.cdservice.ui.activity.feecollected;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

/**
 * 选择费用类别页面的视图绑定
 */

public class SelectFeeTypeActivity_ViewBinding<T extends SelectFeeTypeActivity> implements Unbinder {
    protected T target;

    public SelectFeeTypeActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing from the layout or has another view
        // type; the quoted text names the field in that error.
        target.mEtKeyword = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'mEtKeyword'", EditText.class);
        target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
        target.mRgType = Utils.findRequiredViewAsType(source, R.id.rg_type, "field 'mRgType'", RadioGroup.class);
        target.mRbLeft = Utils.findRequiredViewAsType(source, R.id.rb_left, "field 'mRbLeft'", RadioButton.class);
        target.mRbRight = Utils.findRequiredViewAsType(source, R.id.rb_right, "field 'mRbRight'", RadioButton.class);
        target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind works once; a second call throws because target was cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEtKeyword = null;
        target.mIvDelete = null;
        target.mRgType = null;
        target.mRbLeft = null;
        target.mRbRight = null;
        target.mLlContainer = null;

        this.target = null;
    }
}
