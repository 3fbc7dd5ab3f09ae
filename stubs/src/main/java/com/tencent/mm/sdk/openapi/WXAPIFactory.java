/*
 * Stand-in for the WeChat (微信) open SDK (not served by any registry): creates the API object.
 * The installed check asks the PackageManager for the WeChat package; requests are never
 * delivered, because the stand-in has no channel to WeChat, so sendReq answers false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalWXAPI(context.getApplicationContext(), appId);
    }

    private static class LocalWXAPI implements IWXAPI {

        private final Context context;
        private String appId;

        LocalWXAPI(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }
    }
}
