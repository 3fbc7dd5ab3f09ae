/*
 * Shows the about screen. The layout and title come from BaseActivity hooks; onCreate then finds
 * the text views, fills the about text from CommonTools, and makes the service-and-privacy text
 * open WebBrowserActivity with the page address in the "extra_url" extra.
 */
package com.torvavel.cdservice.ui.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.activity.webview.WebBrowserActivity;
import com.torvavel.cdservice.utils.CommonTools;
import com.torvavel.cdservice.utils.Constants;

/**
 * 功    能：关于页面
 */

public class AboutZJHActivity extends BaseActivity {

    private TextView aboutText;

    @Override
    protected int getContentRes() {
        return R.layout.activity_about_zjh;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.about_zjh);
    }

    protected void initView() {
        // initView must run before initData, because initData writes into the aboutText found
        // here.
        aboutText = (TextView) findViewById(R.id.tv_about_zjh);
        TextView tv_service_and_privacy = (TextView) findViewById(R.id.tv_service_and_privacy);
        tv_service_and_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutZJHActivity.this, WebBrowserActivity.class);
                // The receiving activity has to read this same "extra_url" key to get the page
                // address.
                intent.putExtra("extra_url", Constants.URL.SERVICE_AND_PRIVACY);
                startActivity(intent);
            }
        });
    }

    protected void initData() {
        aboutText.setText(CommonTools.getAboutText(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }
}
