/*
 * Connects a NewMyFragment to the views of its inflated layout and later releases them. The
 * constructor looks up twenty-five views by id in the source view and stores each one, cast to its
 * expected type, in a field of the target. It then attaches debounced click listeners to three
 * more views, and all three forward to the target's onViewClicked. Those three views are kept in
 * this object's own fields so that unbind can detach their listeners. unbind may run only once per
 * binding, and afterwards all of the target's bound view fields are null.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.RoundImageView;

/**
 * The type parameter lets the binding write straight into the fields of any NewMyFragment
 * subclass; the target reference is the only link back to the fragment and is cleared by unbind.
 */
public class NewMyFragment_ViewBinding<T extends NewMyFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove this view's click listener, since the target has no field for
   * it.
   */
  private View redFlowerView;

  /**
   * Kept for the same reason as redFlowerView: unbind needs it to detach the listener.
   */
  private View aboutView;

  /**
   * Kept for the same reason as redFlowerView: unbind needs it to detach the listener.
   */
  private View accountSafeView;

  /**
   * Every lookup here is required: if an id is absent from source or the view is not of the
   * requested class, the lookup throws, and the quoted field or method name goes into that
   * exception's message, so a layout change that drops one of these ids fails here rather than
   * later with a null field.
   */
  public NewMyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRlUserInfo = Utils.findRequiredViewAsType(source, R.id.rl_user_info, "field 'mRlUserInfo'", RelativeLayout.class);
    target.mIvProtrait = Utils.findRequiredViewAsType(source, R.id.iv_protrait, "field 'mIvProtrait'", RoundImageView.class);
    target.mTvAccountName = Utils.findRequiredViewAsType(source, R.id.tv_account_name, "field 'mTvAccountName'", TextView.class);
    target.mTvAccountJob = Utils.findRequiredViewAsType(source, R.id.tv_account_job, "field 'mTvAccountJob'", TextView.class);
    target.mTvAccountCompany = Utils.findRequiredViewAsType(source, R.id.tv_account_company, "field 'mTvAccountCompany'", TextView.class);
    target.mTvFlowerNum = Utils.findRequiredViewAsType(source, R.id.tv_flower_num, "field 'mTvFlowerNum'", TextView.class);
    target.mLlFlower = Utils.findRequiredViewAsType(source, R.id.ll_flower, "field 'mLlFlower'", RelativeLayout.class);
    target.mLlIntegral = Utils.findRequiredViewAsType(source, R.id.ll_integral, "field 'mLlIntegral'", RelativeLayout.class);
    target.mIvAccountEnterpriseService = Utils.findRequiredViewAsType(source, R.id.iv_account_enterprise_service, "field 'mIvAccountEnterpriseService'", ImageView.class);
    target.mRlAccountEnterpriseService = Utils.findRequiredViewAsType(source, R.id.rl_account_enterprise_service, "field 'mRlAccountEnterpriseService'", RelativeLayout.class);
    target.mIvAccountTask = Utils.findRequiredViewAsType(source, R.id.iv_account_task, "field 'mIvAccountTask'", ImageView.class);
    target.mRlAccountTask = Utils.findRequiredViewAsType(source, R.id.rl_account_task, "field 'mRlAccountTask'", RelativeLayout.class);
    target.mRlAppointCompany = Utils.findRequiredViewAsType(source, R.id.rl_appointment_company, "field 'mRlAppointCompany'", RelativeLayout.class);
    target.mIvAccountStudy = Utils.findRequiredViewAsType(source, R.id.iv_account_study, "field 'mIvAccountStudy'", ImageView.class);
    target.mRlAccountStudy = Utils.findRequiredViewAsType(source, R.id.rl_account_study, "field 'mRlAccountStudy'", RelativeLayout.class);
    target.mIvAccountInvite = Utils.findRequiredViewAsType(source, R.id.iv_account_invite, "field 'mIvAccountInvite'", ImageView.class);
    target.mRlAccountInvite = Utils.findRequiredViewAsType(source, R.id.rl_account_invite, "field 'mRlAccountInvite'", RelativeLayout.class);
    target.mIvAccountAdvice = Utils.findRequiredViewAsType(source, R.id.iv_account_advice, "field 'mIvAccountAdvice'", ImageView.class);
    target.mRlAccountAdvice = Utils.findRequiredViewAsType(source, R.id.rl_account_advice, "field 'mRlAccountAdvice'", RelativeLayout.class);
    target.mIvAccountSetting = Utils.findRequiredViewAsType(source, R.id.iv_account_setting, "field 'mIvAccountSetting'", ImageView.class);
    target.mRlAccountSetting = Utils.findRequiredViewAsType(source, R.id.rl_account_setting, "field 'mRlAccountSetting'", RelativeLayout.class);
    target.mTvIsProfession = Utils.findRequiredViewAsType(source, R.id.tv_is_profession, "field 'mTvIsProfession'", TextView.class);
    target.mTvIsUnread = Utils.findRequiredViewAsType(source, R.id.tv_is_unread, "field 'mTvIsUnread'", TextView.class);
    target.mTvIntegralNum = Utils.findRequiredViewAsType(source, R.id.tv_integral_num, "field 'mTvIntegralNum'", TextView.class);
    target.mTvIntegralOverTime = Utils.findRequiredViewAsType(source, R.id.tv_integral_overtime, "field 'mTvIntegralOverTime'", TextView.class);
    // The three clickable rows share one handler, so onViewClicked has to tell them apart by the
    // clicked view's id; the debouncing listener drops a repeat click that arrives before clicks
    // are re-enabled on the main thread, so a fast double tap produces one call.
    view = Utils.findRequiredView(source, R.id.rl_red_flower, "method 'onViewClicked'");
    redFlowerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about_zjh, "method 'onViewClicked'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_account_safe, "method 'onViewClicked'");
    accountSafeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied into a local so the check and the clearing below use one value; a second call finds
    // null and throws instead of failing on already cleared views.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's view fields lets the old view tree be collected; fragment code that
    // touches these fields after unbind will see null.
    target.mRlUserInfo = null;
    target.mIvProtrait = null;
    target.mTvAccountName = null;
    target.mTvAccountJob = null;
    target.mTvAccountCompany = null;
    target.mTvFlowerNum = null;
    target.mLlFlower = null;
    target.mLlIntegral = null;
    target.mIvAccountEnterpriseService = null;
    target.mRlAccountEnterpriseService = null;
    target.mIvAccountTask = null;
    target.mRlAccountTask = null;
    target.mRlAppointCompany = null;
    target.mIvAccountStudy = null;
    target.mRlAccountStudy = null;
    target.mIvAccountInvite = null;
    target.mRlAccountInvite = null;
    target.mIvAccountAdvice = null;
    target.mRlAccountAdvice = null;
    target.mIvAccountSetting = null;
    target.mRlAccountSetting = null;
    target.mTvIsProfession = null;
    target.mTvIsUnread = null;
    target.mTvIntegralNum = null;
    target.mTvIntegralOverTime = null;

    // Each anonymous listener holds the target, so leaving one attached would keep the fragment
    // reachable through its view.
    redFlowerView.setOnClickListener(null);
    redFlowerView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    accountSafeView.setOnClickListener(null);
    accountSafeView = null;

    // Cleared last so that any later call hits the guard at the top of this method.
    this.target = null;
  }
}
