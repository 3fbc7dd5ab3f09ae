package com.torvavel.cdservice.ui.fragments;

import android.os.Bundle;

/**
 * 主界面"服务"页：内嵌网页，页面中的 zjh:// 链接交给 JsCallFactory 处理（见 BaseBrowserFragment）。
 */
public class WebBrowserFragment extends BaseBrowserFragment {

    /**
     * @param url 首次加载的地址，加载前会补上 fromPhone、village_id、userId、company_id 参数
     */
    public static WebBrowserFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        WebBrowserFragment fragment = new WebBrowserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
