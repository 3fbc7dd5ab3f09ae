/*
 * Shows a bottom popup from a web-page call that lets the user share a link to a WeChat chat or to
 * Moments. call() only opens the popup, and each share option runs shareToWeChat with a flag for
 * the target. That method reads jump_url, title, description and imageUrl from params and builds
 * the message on the calling thread. A background thread then loads the thumbnail, sends the
 * request through the wxApi created in the constructor, and fires reporting requests for some
 * URLs. The context must be an Activity, because the popup is anchored to its window and dims it.
 */
package com.torvavel.cdservice.module.jscall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.utils.AndroidUtils;
import com.torvavel.cdservice.utils.BitmapUtils;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import okhttp3.Request;

/**
 * 分享到朋友圈
 */

public class Share2WeiXinAndFriend extends JsCall{

    /**
     * Created and registered with the app id in the constructor, then used by shareToWeChat for
     * the install check and for sendReq.
     */
    private IWXAPI wxApi;

    public Share2WeiXinAndFriend(Context context, Map<String, String> params) {
        super(context, params);
        // Registration uses the same Constants.WX_APP_ID as creation and runs once per instance,
        // so it is done before any share can be sent.
        wxApi = WXAPIFactory.createWXAPI(this.context, Constants.WX_APP_ID, false);
        wxApi.registerApp(Constants.WX_APP_ID);
    }

    @Override
    public String getCallbackArg() {
        // Like getCallbackName, this returns null, so the call yields no callback value.
        return null;
    }

    @Override
    public String getCallbackName() {
        return null;
    }

    @Override
    public void call() {
        // Nothing is shared here; sharing starts only when the user taps an option in the popup.
        showSharePopup();
    }


    /**
     * 发起分享
     * @param isShareFriend  true 为分享到微信好有 false 为分享到朋友圈
     */
    private void shareToWeChat(final boolean isShareFriend){
        // This check runs on the calling thread before any work, so a missing WeChat app ends with
        // a toast and no thread is started.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(R.string.not_install_wx_app);
            return;
        }
        final WXWebpageObject web = new WXWebpageObject();
        web.webpageUrl = params.get("jump_url");
        final WXMediaMessage msg = new WXMediaMessage();
        // A null title uses the default text. A title containing "%" is percent-decoded, so
        // "a%20b" becomes "a b". Any other title is used as given. The description on the next
        // lines follows the same rule.
        msg.title = params.get("title") == null ? "悦家-让天下没有难做的物业" :  (params.get("title").contains("%") ? Uri.decode(params.get("title")) : params.get("title"));
        msg.mediaObject = web;
        msg.description = params.get("description") == null ? "悦家-让天下没有难做的物业" :  (params.get("description").contains("%") ? Uri.decode(params.get("description")) : params.get("description"));
        // Loading the image is blocking network I/O, so the fetch, the send and the reporting
        // calls run on a new thread. web and msg are final so the runnable can finish filling
        // them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                // A null or empty imageUrl, an IOException while fetching it, or content that does
                // not decode to an image falls back to the launcher icon.
                if (!TextUtils.isEmpty(params.get("imageUrl"))){
                    try {
                        URL iconUrl = new URL(params.get("imageUrl"));
                        InputStream in = iconUrl.openStream();
                        try {
                            bmp = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    }catch (IOException e) {
                        bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                        e.printStackTrace();
                    }
                }else{
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                }
                if (bmp == null) {
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                }
                // The thumbnail is always forced to 150 by 150 pixels whatever the source aspect
                // ratio, then converted to bytes for thumbData.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                msg.thumbData = BitmapUtils.bitmapToBytes(thumbBmp);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the transaction id of this request.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // When isShareFriend is true, scene keeps its default value. When it is false, the
                // share goes to the Moments timeline.
                if(!isShareFriend)
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
                // Both URL checks run after the send and are independent, so a URL containing both
                // substrings triggers both requests. A null URL triggers neither, and both
                // handlers ignore the result and any error.
                if (web.webpageUrl != null && web.webpageUrl.contains("active-sharing")){//活动分享统计分享接口

                    RequestAction.getInstance().postUserVillage(String.valueOf(ZJHPropertyApplication.getInstance().getLoginUserId()),
                             String.valueOf(ZJHPropertyApplication.getInstance().getVillageId()), new IBusinessHandle<String>() {
                            @Override
                            public void onSuccess(String s) {

                            }

                            @Override
                            public void onError(Request request, ResponseException e) {

                            }
                        });
                }
                if (web.webpageUrl != null && web.webpageUrl.contains("/companyservice/VipWx/InvitationDetail")){//邀请码分享调取更新接口
                    RequestAction.getInstance().getUserInfoString(ZJHPropertyApplication.getInstance().getLoginUserId(), new IBusinessHandle<String>() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onError(Request request, ResponseException e) {

                        }
                    });
                }
            }
        }).start();

    }


    /**
     * The fourth PopupWindow argument makes the popup focusable. The width spans the screen and
     * the height wraps the inflated layout.
     */
    private void showSharePopup(){
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_share, null);
        final LinearLayout llWx = (LinearLayout) contentView.findViewById(R.id.ll_wx);
        LinearLayout llFriend = (LinearLayout) contentView.findViewById(R.id.ll_friend);
        TextView tvClose = (TextView) contentView.findViewById(R.id.tv_close);
        final PopupWindow popupWindow = new PopupWindow( contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The background drawable is set together with outside-touchable so that a tap outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.PopupWindowFilter);
        // This line casts context to Activity, so the call fails for any other context. The popup
        // is shown at the bottom of the decor view.
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The window is dimmed to half alpha while the popup is open. poponDismissListener
        // restores full alpha on every dismissal, whether from the close button or an outside tap.
        AndroidUtils.setWindowAlpha((Activity) context, 0.5f);
        //消失监听
        popupWindow.setOnDismissListener(new poponDismissListener());
        //关闭
        tvClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //分享微信
        llWx.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                shareToWeChat(true);
            }
        });
        //分享朋友圈
        llFriend.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                shareToWeChat(false);
            }
        });
    }


    //弹框消失监听
    private class poponDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            // Restores the alpha lowered in showSharePopup, using the same Activity cast.
            AndroidUtils.setWindowAlpha((Activity) context, 1.0f);
        }
    }



}
