/* Stand-in for the WeChat (微信) open SDK (not served by any registry): base class of requests sent to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** 请求的标识，WeChat 回调时原样带回 */
    public String transaction;
}
