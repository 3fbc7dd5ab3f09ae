/*
 * Browser fragment whose page can hide or show MainActivity's tab group through the "android"
 * script object, so it must be hosted by MainActivity.
 */
package com.torvavel.cdservice.ui.fragments;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.torvavel.cdservice.ui.activity.MainActivity;

public class GuanJiaChatFragment extends BaseBrowserFragment {

    /**
     * Stores the URL under "extra_url", the key that initData reads.
     */
    public static GuanJiaChatFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        GuanJiaChatFragment fragment = new GuanJiaChatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Loads the URL directly, skipping the base class's cookie sync and timeout check.
     */
    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * js调用隐藏Tab
     */
    @JavascriptInterface
    public void hideTab() {
        ((MainActivity) getActivity()).hideTabGroup();
    }

    /**
     * js调用显示Tab
     */
    @JavascriptInterface
    public void showTab() {
        ((MainActivity) getActivity()).showTabGroup();
    }
}
