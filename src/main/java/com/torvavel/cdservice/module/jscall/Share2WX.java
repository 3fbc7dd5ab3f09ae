/*
 * Shares the image found at the "qrcode" parameter through IWXAPI. On a ThreadPoolUtils worker it
 * downloads the image and scales it to a 150×150 thumbnail. It then sends an image message whose
 * imageUrl points at the same address. Network and URL failures are only logged, and an image that
 * cannot be decoded ends the share without notice.
 */
package com.torvavel.cdservice.module.jscall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvavel.cdservice.http.ThreadPoolUtils;
import com.torvavel.cdservice.utils.BitmapUtils;
import com.torvavel.cdservice.utils.Constants;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class Share2WX extends JsCall {

    private IWXAPI wxApi;

    public Share2WX(Context context, Map<String, String> params) {
        super(context, params);

        this.wxApi = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID, false);
        this.wxApi.registerApp(Constants.WX_APP_ID);
    }

    /**
     * Prefixes the millisecond timestamp with type when one is given, so "img" yields a value such
     * as "img12345". A null type yields the bare number.
     */
    private String createTransactionId(String type) {
        String transaction;
        if (type == null) {
            transaction = String.valueOf(System.currentTimeMillis());
        } else {
            transaction = type + System.currentTimeMillis();
        }
        return transaction;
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
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String qrcodeUrl = params.get("qrcode");
                    WXImageObject imgObj = new WXImageObject();
                    imgObj.imageUrl = qrcodeUrl;

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                    // A malformed qrcode value makes this constructor throw MalformedURLException,
                    // which the first catch below logs.
                    InputStream in = new URL(qrcodeUrl).openStream();
                    Bitmap bmp;
                    try {
                        bmp = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    // decodeStream returns null for data it cannot decode, and the share then
                    // stops with no message.
                    if (bmp == null) {
                        return;
                    }
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    bmp.recycle();
                    msg.thumbData = BitmapUtils.bitmapToBytes(thumbBmp);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The "img" prefix tags the transaction as an image share.
                    req.transaction = createTransactionId("img");
                    req.message = msg;
                    wxApi.sendReq(req);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
