/*
 * Wires the member service activity's layout to its 13 view fields and later clears them. The
 * constructor finds each id under the given root view, checks its type, and writes it into the
 * matching field of the target. unbind() nulls the same 13 fields, then the target, so a second
 * call throws. Fields added to the activity with @BindView need a matching line in both methods.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.RoundImageView;

public class EnterpriseServiceActivity_ViewBinding<T extends EnterpriseServiceActivity> implements Unbinder {
    /**
     * Activity whose fields receive the views; null means unbind() has already run.
     */
    protected T target;

    /**
     * A missing id or a view of the wrong type makes the Butter Knife helper throw, so the
     * activity cannot start with a partly bound layout.
     */
    public EnterpriseServiceActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.mTvInvite = Utils.findRequiredViewAsType(source, R.id.tv_invite, "field 'mTvInvite'", TextView.class);
        target.mTvGoToDetail = Utils.findRequiredViewAsType(source, R.id.tv_goto_detail, "field 'mTvGoToDetail'", TextView.class);
        // The avatar has to be the custom RoundImageView type to match the activity's field.
        target.mIvVipProtrait = Utils.findRequiredViewAsType(source, R.id.iv_vip_protrait, "field 'mIvVipProtrait'", RoundImageView.class);
        target.mTvVipName = Utils.findRequiredViewAsType(source, R.id.tv_vip_name, "field 'mTvVipName'", TextView.class);
        target.mTvRoleGroup = Utils.findRequiredViewAsType(source, R.id.tv_role_group, "field 'mTvRoleGroup'", TextView.class);
        target.mTvCardNo = Utils.findRequiredViewAsType(source, R.id.tv_card_no, "field 'mTvCardNo'", TextView.class);
        target.mTvDeadTime = Utils.findRequiredViewAsType(source, R.id.tv_dead_time, "field 'mTvDeadTime'", TextView.class);
        target.mRlVipDetail = Utils.findRequiredViewAsType(source, R.id.rl_vip_detail, "field 'mRlVipDetail'", RelativeLayout.class);
        target.mRlInt = Utils.findRequiredViewAsType(source, R.id.rl_int, "field 'mRlInt'", RelativeLayout.class);
        target.mRlSer = Utils.findRequiredViewAsType(source, R.id.rl_ser, "field 'mRlSer'", RelativeLayout.class);
        target.mRlQue = Utils.findRequiredViewAsType(source, R.id.rl_que, "field 'mRlQue'", RelativeLayout.class);
        target.mRlSug = Utils.findRequiredViewAsType(source, R.id.rl_sug, "field 'mRlSug'", RelativeLayout.class);
        // This iv_close is the activity's own close button; the popup looks up its own iv_close
        // inside the popup view, so the two do not clash.
        target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind(); only the final step of a previous call sets target to
        // null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mTvInvite = null;
        target.mTvGoToDetail = null;
        target.mIvVipProtrait = null;
        target.mTvVipName = null;
        target.mTvRoleGroup = null;
        target.mTvCardNo = null;
        target.mTvDeadTime = null;
        target.mRlVipDetail = null;
        target.mRlInt = null;
        target.mRlSer = null;
        target.mRlQue = null;
        target.mRlSug = null;
        target.mIvClose = null;
        // Releasing the target last means a later unbind() call throws.
        this.target = null;
    }
}
