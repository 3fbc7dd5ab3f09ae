/*
 * Universal Image Loader downloader that changes only the connection and read timeouts, given in
 * milliseconds, by passing them to the BaseImageDownloader constructor, which applies them to the
 * connections it opens.
 */
package com.torvavel.cdservice.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * ImageLoader 的图片下载器：连接超时 10 秒，读取超时 30 秒，其余沿用 {@link BaseImageDownloader}
 * （http/https、file、content、assets、drawable）
 */
public class ImImageDownloader extends BaseImageDownloader {

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    public ImImageDownloader(Context context) {
        super(context, CONNECT_TIMEOUT, READ_TIMEOUT);
    }
}
