/*
 * Shares a web page link with a title, description and 150×150 thumbnail through IWXAPI. The check
 * for the installed app runs on the calling thread, while building and sending the message runs on
 * ThreadPoolUtils because it may download the thumbnail. When the context is NeigouMainActivity,
 * the village id is appended to the link, the title carries the logged-in user's nickname, and
 * decoding failures fall back to fixed texts. Links containing "active-sharing" also post the user
 * and village ids once the request is sent.
 */
package com.torvavel.cdservice.module.jscall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.ThreadPoolUtils;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.activity.neigou.NeigouMainActivity;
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
import java.net.URLDecoder;
import java.util.Map;

import okhttp3.Request;

public class Share2CommodityCall extends JsCall {

    /**
     * Created and registered with Constants.WX_APP_ID in the constructor, so each call instance
     * holds its own handle.
     */
    private IWXAPI wxApi;

    public Share2CommodityCall(Context context, Map<String, String> params) {
        super(context, params);
        this.wxApi = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID, false);
        this.wxApi.registerApp(Constants.WX_APP_ID);
    }

    @Override
    public String getCallbackArg() {
        return null;
    }

    @Override
    public String getCallbackName() {
        return null;
    }

    @Override
    public void call() {
        share();
    }

    public void share() {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(R.string.not_install_wx_app);
            return;
        }

        if ((params == null) || (context == null)) {
            ToastUtils.showToast("分享失败,请重试..");
            return;
        }
        // The image download in this task opens a network stream, which Android does not allow on
        // the main thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    String apex = "";
                    if (context instanceof NeigouMainActivity) {
                        apex = "&village_id=" + UserService.getInstance().getVillageId();
                    }
                    webpage.webpageUrl = context instanceof NeigouMainActivity ? params.get("jump_url") + apex : params.get("jump_url");
                    // A missing or empty link stops the share with the failure toast before any
                    // message is built.
                    if (TextUtils.isEmpty(webpage.webpageUrl)) {
                        ToastUtils.showToast("分享失败,请重试..");
                        return;
                    }
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    Bitmap bmp;
                    LoginJsonBean loginBean = ZJHPropertyApplication.getInstance().getLoginInfo();
                    if (context instanceof NeigouMainActivity) {
                        try {
                            // A '%' not followed by two hex digits is first rewritten as "%25" so
                            // that URLDecoder accepts it. For example, "50%off%21" becomes
                            // "50%25off%21" and decodes to "50%off!".
                            String decodeStr = URLDecoder.decode(params.get("title").replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
                            msg.title = loginBean != null && !TextUtils.isEmpty(loginBean.getNickname()) ? "【" + loginBean.getNickname() + "】向你分享了:" + decodeStr : "向你分享了:" + decodeStr;
                            msg.description = URLDecoder.decode(params.get("description").replaceAll("%(?![0-9a-fA-F]{2})", "%25"));
                        } catch (Exception e) {
                            msg.title = "我向你分享了一个链接";
                            msg.description = "这个链接很不错哟~";
                        }
                    } else {
                        // Outside NeigouMainActivity, text containing '%' is decoded with
                        // Uri.decode, and text without '%' is used as is. A missing title or
                        // description gets a fixed default.
                        msg.title = params.get("title") == null ? "示例-让天下没有难做的物业" : (params.get("title").contains("%") ? Uri.decode(params.get("title")) : params.get("title"));
                        msg.description = params.get("description") != null ? (params.get("description").contains("%") ? Uri.decode(params.get("description")) : params.get("description")) : "示例-让天下没有难做的物业";
                    }
                    // The thumbnail falls back to the launcher icon when imageUrl is empty or the
                    // download throws an IOException.
                    if (!TextUtils.isEmpty(params.get("imageUrl"))) {
                        try (InputStream in = new URL(params.get("imageUrl")).openStream()) {
                            bmp = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                            e.printStackTrace();
                        }
                    } else {
                        bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                    }
                    // The image is scaled to 150×150 and stored as bytes, because the message
                    // carries the thumbnail as thumbData.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    msg.thumbData = BitmapUtils.bitmapToBytes(thumbBmp);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    wxApi.sendReq(req);
                    // Only links containing "active-sharing" are reported to the server. The
                    // result and any error of that request are ignored.
                    if (webpage.webpageUrl.contains("active-sharing")) {
                        RequestAction.getInstance().postUserVillage(String.valueOf(ZJHPropertyApplication.getInstance().getLoginUserId()), String.valueOf(ZJHPropertyApplication.getInstance().getVillageId()), new IBusinessHandle<String>() {
                            @Override
                            public void onSuccess(String result) {
                            }

                            @Override
                            public void onError(Request request, ResponseException exception) {

                            }
                        });
                    }
                } catch (Exception e) {
                    // Any other exception raised while building or sending the message ends the
                    // share with the failure toast.
                    ToastUtils.showToast("分享失败,请重试..");
                }
            }
        });


    }
}
