package com.torvavel.cdservice.ui.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.fragments.BaseBrowserFragment;
import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.module.jscall.JsCallFactory;

/**
 * 浏览器界面基类。布局须含 id 为 content_webview 的 WebView；布局含 title_container 时
 * 用 TitleBuilder 建标题栏（返回键先后退网页历史），标题取网页标题。
 * <p>
 * 起始地址由 {@link #getStartUrl()} 给出（默认取 "extra_url"）。页面中 zjh:// 链接交给
 * {@link JsCallFactory}，ojzh://close 关闭界面，其余链接在本界面内打开。
 */
public abstract class BaseBrowserActivity extends BaseActivity {

    /**
     * Assigned in onCreate; null before then.
     */
    protected WebView webView;
    /**
     * 布局中有 title_container，标题栏已建好
     */
    private boolean hasTitleBar;

    @Override
    protected int getContentRes() {
        return R.layout.activity_web_browser;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Without title_container in the layout, hasTitleBar stays false and updateTitle shows
        // nothing.
        if (findViewById(R.id.title_container) != null) {
            mTitleBuilder.buildLayout(-2, -2, "", -1, -1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title-bar back button goes through onBackPressed, so it steps back
                    // through web history before leaving.
                    onBackPressed();
                }
            });
            hasTitleBar = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (WebView) findViewById(R.id.content_webview);
        // Settings and clients are set before the first load, so the start page already uses them.
        initWebSettings();
        setViewClient();
        initWebChromeClient();
        loadUrl(getStartUrl());
    }

    protected void initWebSettings() {
        WebSettings settings = webView.getSettings();
        // JavaScript, DOM storage and database are on for the pages; LOAD_NO_CACHE makes each load
        // fetch from the network, and text zoom is fixed at 100%.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setTextZoom(100);
    }

    /**
     * 设置 WebViewClient：拦截页面内链接交给 {@link #handleUrl(String)}，加载完成后调用
     * {@link #applyWebTitle()}。
     */
    public void setViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating by itself; handleUrl decides,
                // and plain links are still loaded through loadUrl so the cookie gets set.
                handleUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                applyWebTitle();
            }
        });
    }

    protected void initWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Web page titles reach subclasses through updateTitle.
                updateTitle(title);
            }
        });
    }

    /**
     * 起始地址，默认取 intent 的 "extra_url"。
     */
    protected String getStartUrl() {
        // Returns null when the extra is missing.
        return getIntent().getStringExtra("extra_url");
    }

    protected void handleUrl(String url) {
        // Only an exact match closes the screen.
        if ("ojzh://close".equals(url)) {
            finish();
            return;
        }
        // A null url skips the zjh check and is passed to loadUrl.
        if (url != null && url.startsWith("zjh://")) {
            new JsCallFactory(this).handleUrl(url);
        } else {
            loadUrl(url);
        }
    }

    /**
     * 加载地址。本应用域名下的页面先写入登录 Cookie。
     */
    public void loadUrl(String url) {
        // The login cookie from HttpHelper is set only for app-host URLs; flush writes it to
        // storage before the page requests it.
        if (!TextUtils.isEmpty(url) && BaseBrowserFragment.isAppHostUrl(url)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, HttpHelper.getCookie());
            cookieManager.flush();
        }
        // Any URL is loaded, whether or not a cookie was set.
        webView.loadUrl(url);
    }

    /**
     * 重新加载当前页面。
     */
    public void reloadPage() {
        webView.reload();
    }

    /**
     * 网页标题变化时调用，默认显示在标题栏中间。
     */
    protected void updateTitle(String title) {
        // Does nothing when the layout has no title bar.
        if (hasTitleBar) {
            mTitleBuilder.setCenterTextOnly(title);
        }
    }

    /**
     * 页面加载完成时调用，子类可按网页状态更新标题栏。
     */
    public void applyWebTitle() {
    }

    @Override
    public void onBackPressed() {
        // Back pops the WebView history first and leaves the screen only when no history remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 网页打开的界面（如工单完成确认，请求码 1）成功返回后刷新页面。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request code 1 with RESULT_OK; other results leave the page as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            reloadPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the base onDestroy.
        webView.destroy();
    }
}
