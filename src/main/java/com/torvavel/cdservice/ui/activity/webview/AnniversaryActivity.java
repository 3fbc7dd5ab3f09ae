/*
 * Hosts a web page inside the browser screen, with a title bar, a back button and a share button
 * that posts a link to WeChat. onCreate binds the views, creates the WeChat API handle, picks the
 * share link from the launching intent and wires the buttons. The share button opens a popup at
 * the bottom that dims the window until it is dismissed. Its two options build the same webpage
 * message, one sent to a chat and one to Moments. The shared link is the intent's link if one was
 * given, otherwise the page currently shown.
 */
package com.torvavel.cdservice.ui.activity.webview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.utils.AndroidUtils;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AnniversaryActivity extends BaseBrowserActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.iv_get_back)
    ImageView iv_get_back;
    /**
     * WeChat API handle created in onCreate; both share methods use it, so neither may run before
     * onCreate.
     */
    private IWXAPI wxApi;

    /**
     * Link sent when sharing; null means the web view's current URL is read at the moment of
     * sharing.
     */
    private String shareUrl;

    public AnniversaryActivity() {
    }

    /**
     * Empty override: the title bar text is set only by applyWebTitle, from the web view's own
     * title.
     */
    @Override
    protected void updateTitle(String title) {
        //do nothing
    }

    @Override
    public void applyWebTitle() {
        mTvTitle.setText(webView.getTitle());

        // Pages whose URL contains "anniversary/winners" hide the share button and every other
        // page shows it, so the button follows the current page each time this runs.
        if (webView.getUrl().contains("anniversary/winners")) {
            mIvShare.setVisibility(View.GONE);
        } else {
            mIvShare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_browser_anniversary;
    }

    @Override
    protected void onCreate(Bundle nv) {
        super.onCreate(nv);
        // Binding must come before initListener, which sets listeners on the bound views.
        ButterKnife.bind(this);
        wxApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
        if (getIntent() != null) {
            shareUrl = getIntent().getStringExtra("share_detail");
            String listUrl = getIntent().getStringExtra("share_list");
            // When both extras are present, "share_list" wins over "share_detail"; with neither,
            // shareUrl stays null.
            if (listUrl != null) {
                shareUrl = listUrl;
            }
        }
        initListener();
    }


    private void showSharePopup(View parentView) {
        View popView = LayoutInflater.from(this).inflate(R.layout.popup_window_share, null);

        LinearLayout wxShare = popView.findViewById(R.id.ll_wx);
        LinearLayout wxFriend = popView.findViewById(R.id.ll_friend);
        TextView tv_close = popView.findViewById(R.id.tv_close);

        // The true flag makes the popup focusable; together with the empty ColorDrawable
        // background and outside touch, a tap outside dismisses it.
        PopupWindow sharePopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        sharePopup.setTouchable(true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setBackgroundDrawable(new ColorDrawable());
        //设置动画
        sharePopup.setAnimationStyle(R.style.PopupWindowFilter);
        sharePopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        // Dims the window to half opacity while the popup shows; poponDismissListener restores
        // full opacity on any dismissal, whether by the close text or an outside tap.
        AndroidUtils.setWindowAlpha(this, 0.5f);
        sharePopup.setOnDismissListener(new poponDismissListener());

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });

        // shareToChat sends the share to a WeChat chat.
        wxShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToChat();
            }
        });

        // shareToMoments sends the share to WeChat Moments.
        wxFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToMoments();
            }
        });

    }

    /**
     * 添加PopupWindow关闭事件
     */
    private class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            AndroidUtils.setWindowAlpha(AnniversaryActivity.this, 1.0f);
        }
    }

    private void initListener() {
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup(v);
            }
        });
        iv_get_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the web view's history first and closes the activity only
                // when no earlier page remains.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }


    /**
     * Shares the page to WeChat Moments.
     */
    private void shareToMoments() {
        // Without the WeChat app installed, a toast is shown and nothing is sent.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToast("未安装微信客户端，无法进行分享!");
            return;
        }

        WXWebpageObject webPage = new WXWebpageObject();
        // Falls back to the page on screen when no link came with the intent.
        webPage.webpageUrl = shareUrl == null ? webView.getUrl() : shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = "快来pick我的“臻”风采，记得帮我投票喔";
        msg.description = "你一票，我一票，拿完红包就出道";
        // The banner drawable is cast to BitmapDrawable, so it must be a bitmap resource for the
        // cast to succeed.
        Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.banner)).getBitmap();
        msg.setThumbImage(bmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneTimeline targets Moments. shareToChat leaves the scene at the request's
        // default.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Shares the page to a WeChat chat.
     */
    private void shareToChat() {
        // Registers the app id with WeChat on every call, before the install check.
        wxApi.registerApp(Constants.WX_APP_ID);
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(R.string.not_install_wx_app);
            return;
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = shareUrl == null ? webView.getUrl() : shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = "快来pick我的“臻”风采，记得帮我投票喔";
        msg.description = "你一票，我一票，拿完红包就出道";
        Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.banner)).getBitmap();
        msg.setThumbImage(bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        wxApi.sendReq(req);
    }
}
