/* Stand-in for the WeChat (微信) open SDK (not served by any registry): API object created by WXAPIFactory. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /**
     * @return 请求是否已交给 WeChat
     */
    boolean sendReq(BaseReq req);
}
