/* Stand-in for the WeChat (微信) open SDK (not served by any registry): the shared message (title, description, thumbnail, media object). */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {

    /**
     * 消息携带的媒体内容（网页、图片等）。
     */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    /** 缩略图，JPEG 数据 */
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * 把位图压缩为 JPEG 作为缩略图。
     */
    public final void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
