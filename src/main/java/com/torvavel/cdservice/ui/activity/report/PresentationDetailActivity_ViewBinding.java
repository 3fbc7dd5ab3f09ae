/*
 * Looks up the three views of PresentationDetailActivity by id in the given root view and clears
 * them again in unbind. findRequiredViewAsType fails at once if an id is missing or has the wrong
 * view type, so the activity never sees a null view after binding.
 */
package com.torvavel.cdservice.ui.activity.report;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class PresentationDetailActivity_ViewBinding<T extends PresentationDetailActivity> implements Unbinder {
  protected T target;

  public PresentationDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released once
    // only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.webView = null;
    target.tvDownload = null;

    this.target = null;
  }
}
