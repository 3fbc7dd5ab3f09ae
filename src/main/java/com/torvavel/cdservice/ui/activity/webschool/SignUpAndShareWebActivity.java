package com.torvavel.cdservice.ui.activity.webschool;

import com.torvavel.cdservice.ui.activity.webview.BaseBrowserActivity;

/**
 * 报名页（"extra_url"）。页面内的分享等操作通过 zjh:// 链接交给 JsCallFactory。
 */
public class SignUpAndShareWebActivity extends BaseBrowserActivity {
}
