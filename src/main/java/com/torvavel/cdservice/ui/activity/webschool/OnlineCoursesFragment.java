/*
 * Shows a page in the inherited browser view and opens each link the user follows in a new
 * WebSchoolBrowerActivity. It passes that link in the same "extra_url" extra that newInstance
 * stores.
 */
package com.torvavel.cdservice.ui.activity.webschool;

import android.content.Intent;
import android.os.Bundle;

import com.torvavel.cdservice.ui.fragments.BaseBrowserFragment;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class OnlineCoursesFragment extends BaseBrowserFragment {

    /**
     * Stores the URL under "extra_url" in the fragment's arguments.
     */
    public static OnlineCoursesFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("extra_url", url);
        OnlineCoursesFragment fragment = new OnlineCoursesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String s) {
                //加载完毕后加载图片
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.loadUrl("file:///android_asset/error.html");
            }

            // Returning true keeps the embedded view on its current page. Every navigation it sees
            // opens a new activity instead.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent courseDetailIntent = new Intent(getActivity(), WebSchoolBrowerActivity.class);
                courseDetailIntent.putExtra("extra_url", url);
                startActivity(courseDetailIntent);
                return true;
            }
        });
    }
}
