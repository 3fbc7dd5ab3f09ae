/*
 * Shows a web page in the browser layout inherited from BaseBrowserActivity, with its own title
 * bar: the back icon steps back through the web view's history and closes the screen once none is
 * left, the close icon always closes it, and the title view takes the web view's page title
 * whenever applyWebTitle is called.
 */
package com.torvavel.cdservice.ui.activity.neigou;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.activity.webview.BaseBrowserActivity;

public class NeigouMainActivity extends BaseBrowserActivity {
    @BindView(R.id.iv_get_back)
    ImageView mIvGetBack;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @Override
    protected int getContentRes() {
        return R.layout.activity_browser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        getIntent().getLongExtra("village_id", 0);

        mIvGetBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

            }
        });

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
    }

    @Override
    public void applyWebTitle() {
        mTvTitle.setText(webView.getTitle());
    }

    @Override
    protected void updateTitle(String title) {

    }
}
