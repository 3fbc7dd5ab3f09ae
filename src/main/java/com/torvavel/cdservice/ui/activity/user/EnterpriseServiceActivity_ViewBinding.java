package com.torvavel.cdservice.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.RoundImageView;

/**
 * Fills the activity's view fields from the given root view. unbind() clears them and may run only
 * once.
 */
public class EnterpriseServiceActivity_ViewBinding<T extends EnterpriseServiceActivity> implements Unbinder {
    protected T target;

    public EnterpriseServiceActivity_ViewBinding(T t, View view) {
        this.target = t;
        t.mTvInvite = Utils.findRequiredViewAsType(view, R.id.tv_invite, "field 'mTvInvite'", TextView.class);
        t.mTvGoToDetail = Utils.findRequiredViewAsType(view, R.id.tv_goto_detail, "field 'mTvGoToDetail'", TextView.class);
        t.mIvVipProtrait = Utils.findRequiredViewAsType(view, R.id.iv_vip_protrait, "field 'mIvVipProtrait'", RoundImageView.class);
        t.mTvVipName = Utils.findRequiredViewAsType(view, R.id.tv_vip_name, "field 'mTvVipName'", TextView.class);
        t.mTvRoleGroup = Utils.findRequiredViewAsType(view, R.id.tv_role_group, "field 'mTvRoleGroup'", TextView.class);
        t.mTvCardNo = Utils.findRequiredViewAsType(view, R.id.tv_card_no, "field 'mTvCardNo'", TextView.class);
        t.mTvDeadTime = Utils.findRequiredViewAsType(view, R.id.tv_dead_time, "field 'mTvDeadTime'", TextView.class);
        t.mRlVipDetail = Utils.findRequiredViewAsType(view, R.id.rl_vip_detail, "field 'mRlVipDetail'", RelativeLayout.class);
        t.mRlInt = Utils.findRequiredViewAsType(view, R.id.rl_int, "field 'mRlInt'", RelativeLayout.class);
        t.mRlSer = Utils.findRequiredViewAsType(view, R.id.rl_ser, "field 'mRlSer'", RelativeLayout.class);
        t.mRlQue = Utils.findRequiredViewAsType(view, R.id.rl_que, "field 'mRlQue'", RelativeLayout.class);
        t.mRlSug = Utils.findRequiredViewAsType(view, R.id.rl_sug, "field 'mRlSug'", RelativeLayout.class);
        // This is the activity's own iv_close. The close button inside the customer-service popup
        // is looked up separately from the popup layout.
        t.mIvClose = Utils.findRequiredViewAsType(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    }

    @Override
    public void unbind() {
        T t = this.target;
        // A second unbind() throws, because target is nulled at the end of the first call.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.mTvInvite = null;
        t.mTvGoToDetail = null;
        t.mIvVipProtrait = null;
        t.mTvVipName = null;
        t.mTvRoleGroup = null;
        t.mTvCardNo = null;
        t.mTvDeadTime = null;
        t.mRlVipDetail = null;
        t.mRlInt = null;
        t.mRlSer = null;
        t.mRlQue = null;
        t.mRlSug = null;
        t.mIvClose = null;
        this.target = null;
    }
}
