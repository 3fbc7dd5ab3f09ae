/*
 * Opens the "url" extra and shows the "title" extra as a fixed title, because the empty
 * updateTitle override drops every web page title.
 */
package com.torvavel.cdservice.ui.activity.webview;

import android.os.Bundle;

/**
 * 在浏览器中查看文件（PDF 报告）。地址取 "url"，标题固定为 "title"，不随网页标题变化。
 */
public class PDFReaderBrowserActivity extends BaseBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the base updateTitle directly, bypassing this class's empty override, so the fixed
        // title is set once.
        super.updateTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected String getStartUrl() {
        return getIntent().getStringExtra("url");
    }

    /**
     * 不显示网页标题。
     */
    @Override
    protected void updateTitle(String title) {
    }
}
