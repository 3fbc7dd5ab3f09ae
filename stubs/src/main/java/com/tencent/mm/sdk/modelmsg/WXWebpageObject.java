/* Stand-in for the WeChat (微信) open SDK (not served by any registry): web page content of a shared message. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
