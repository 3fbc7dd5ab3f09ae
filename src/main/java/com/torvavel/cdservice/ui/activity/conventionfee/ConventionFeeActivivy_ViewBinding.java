/*
 * Binds the six annotated view fields of ConventionFeeActivivy and clears them again. The
 * constructor looks up each view in source by its ID and casts it to the field's type;
 * ButterKnife's findRequiredViewAsType throws when a view is missing. unbind sets every field to
 * null and drops target.
 */
package com.torvavel.cdservice.ui.activity.conventionfee;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.DoubleListLayout;
import com.torvavel.cdservice.ui.views.EmptyAndrReloadView;

public class ConventionFeeActivivy_ViewBinding<T extends ConventionFeeActivivy> implements Unbinder {
  protected T target;

  public ConventionFeeActivivy_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name only labels the error raised when the view is absent.
    target.mTitleTvBack = Utils.findRequiredViewAsType(source, R.id.title_tv_back, "field 'mTitleTvBack'", TextView.class);
    target.mTitleTextContainer = Utils.findRequiredViewAsType(source, R.id.title_text_container, "field 'mTitleTextContainer'", LinearLayout.class);
    target.mTitleCenterText = Utils.findRequiredViewAsType(source, R.id.title_center_text, "field 'mTitleCenterText'", TextView.class);
    target.mIvManyVillage = Utils.findRequiredViewAsType(source, R.id.iv_many_village, "field 'mIvManyVillage'", ImageView.class);
    target.mDoubleListLayout = Utils.findRequiredViewAsType(source, R.id.double_list_layout, "field 'mDoubleListLayout'", DoubleListLayout.class);
    target.mReloadView = Utils.findRequiredViewAsType(source, R.id.empty_reload, "field 'mReloadView'", EmptyAndrReloadView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null after the first unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleTvBack = null;
    target.mTitleTextContainer = null;
    target.mTitleCenterText = null;
    target.mIvManyVillage = null;
    target.mDoubleListLayout = null;
    target.mReloadView = null;

    this.target = null;
  }
}
