/*
 * Connects BillDetailsActivity's fifteen view fields to the views found under source by id, and
 * clears them again. The constructor fills each field through Utils.findRequiredViewAsType, which
 * fails with the quoted field name when a view is missing or has another type. unbind nulls every
 * field and then the target, so a second call throws IllegalStateException.
 */
package com.torvavel.cdservice.ui.activity.conventionfee;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class BillDetailsActivity_ViewBinding<T extends BillDetailsActivity> implements Unbinder {
    /**
     * Stays non-null until unbind; null marks the bindings as cleared.
     */
    protected T target;

    /**
     * Assigns straight into the activity's package-visible fields, which is why those fields are
     * not private; the type parameter also accepts subclasses of the activity.
     */
    public BillDetailsActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitleTvBack = Utils.findRequiredViewAsType(source, R.id.title_tv_back, "field 'mTitleTvBack'", TextView.class);
        target.mTitleCenterText = Utils.findRequiredViewAsType(source, R.id.title_center_text, "field 'mTitleCenterText'", TextView.class);
        target.mTitleTvRight = Utils.findRequiredViewAsType(source, R.id.title_tv_right, "field 'mTitleTvRight'", TextView.class);
        target.mTvBasicFeeTotal = Utils.findRequiredViewAsType(source, R.id.tv_basic_fee_total, "field 'mTvBasicFeeTotal'", TextView.class);
        target.mTvLiquidatedDamagesTotal = Utils.findRequiredViewAsType(source, R.id.tv_liquidated_damages_total, "field 'mTvLiquidatedDamagesTotal'", TextView.class);
        target.mTvChoice = Utils.findRequiredViewAsType(source, R.id.tv_choice, "field 'mTvChoice'", TextView.class);
        target.mTvFeeTotal = Utils.findRequiredViewAsType(source, R.id.tv_fee_total, "field 'mTvFeeTotal'", TextView.class);
        target.mTvGenerateBill = Utils.findRequiredViewAsType(source, R.id.tv_generate_bill, "field 'mTvGenerateBill'", TextView.class);
        target.mTvRoomNo = Utils.findRequiredViewAsType(source, R.id.tv_room_no, "field 'mTvRoomNo'", TextView.class);
        target.mTvOwnerName = Utils.findRequiredViewAsType(source, R.id.tv_owner_name, "field 'mTvOwnerName'", TextView.class);
        target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
        target.iv_flag_all = Utils.findRequiredViewAsType(source, R.id.iv_flag_all, "field 'iv_flag_all'", ImageView.class);
        target.iv_flag_liquidated = Utils.findRequiredViewAsType(source, R.id.iv_flag_liquidated, "field 'iv_flag_liquidated'", ImageView.class);
        target.rl_flag_liquidated = Utils.findRequiredViewAsType(source, R.id.rl_flag_liquidated, "field 'rl_flag_liquidated'", RelativeLayout.class);
        target.mRlPrompt = Utils.findRequiredViewAsType(source, R.id.rl_prompt, "field 'mRlPrompt'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind on the same binding object.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleTvBack = null;
        target.mTitleCenterText = null;
        target.mTitleTvRight = null;
        target.mTvBasicFeeTotal = null;
        target.mTvLiquidatedDamagesTotal = null;
        target.mTvChoice = null;
        target.mTvFeeTotal = null;
        target.mTvGenerateBill = null;
        target.mTvRoomNo = null;
        target.mTvOwnerName = null;
        target.ll_container = null;
        target.iv_flag_all = null;
        target.iv_flag_liquidated = null;
        target.rl_flag_liquidated = null;
        target.mRlPrompt = null;

        // The reference is dropped last, after every field has been cleared, so this binding no
        // longer holds the activity.
        this.target = null;
    }
}
