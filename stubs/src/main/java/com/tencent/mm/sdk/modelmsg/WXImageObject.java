/* Stand-in for the WeChat (微信) open SDK (not served by any registry): image content of a shared message. */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imageUrl;
}
