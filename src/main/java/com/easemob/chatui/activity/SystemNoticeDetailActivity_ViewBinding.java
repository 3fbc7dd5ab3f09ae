/*
 * Binds the detail activity's six view fields to views found by id under the given root view, and
 * clears them again in unbind. Each lookup uses ButterKnife's required-view helper, which fails if
 * the id is missing or the view has another type, and names the field in its message.
 */
package com.easemob.chatui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.LoadingLayout;

public class SystemNoticeDetailActivity_ViewBinding<T extends SystemNoticeDetailActivity> implements Unbinder {
  protected T target;

  public SystemNoticeDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'mTvApplyTime'", TextView.class);
    target.mTvJdCardPassword = Utils.findRequiredViewAsType(source, R.id.tv_jd_card_password, "field 'mTvJdCardPassword'", TextView.class);
    target.mRlJdPassword = Utils.findRequiredViewAsType(source, R.id.rl_jd_password, "field 'mRlJdPassword'", RelativeLayout.class);
    target.mScrollViewSysMsgDetail = Utils.findRequiredViewAsType(source, R.id.scrollView_sys_msg_detail, "field 'mScrollViewSysMsgDetail'", ScrollView.class);
    target.mTvCardWithdrawal = Utils.findRequiredViewAsType(source, R.id.tv_card_withdrawal, "field 'mTvCardWithdrawal'", TextView.class);
    target.mLlLoadingLayout = Utils.findRequiredViewAsType(source, R.id.ll_loading_layout, "field 'mLlLoadingLayout'", LoadingLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvApplyTime = null;
    target.mTvJdCardPassword = null;
    target.mRlJdPassword = null;
    target.mScrollViewSysMsgDetail = null;
    target.mTvCardWithdrawal = null;
    target.mLlLoadingLayout = null;

    // Clearing target is what makes any later unbind call fail the check above.
    this.target = null;
  }
}
