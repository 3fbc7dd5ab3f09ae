/*
 * Bitmap loading and JPEG encoding helpers. compressFileBitmap first reads only the image bounds
 * and picks a power-of-two sample size with calculateInSampleSize. It then decodes at that size
 * and lowers JPEG quality until the encoded size fits, decoding those bytes back into a bitmap.
 */
package com.torvavel.cdservice.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 位图工具类
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 以 RGB_565 读取资源图片，比 decodeResource 省内存
     */
    public static Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel and no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按目标尺寸采样读取图片文件，再压缩到不超过 maxSizeKb 千字节
     *
     * @param path      图片文件路径
     * @param reqWidth  目标宽度
     * @param reqHeight 目标高度
     * @param maxSizeKb JPEG 压缩后的最大大小（KB）
     * @return 读取失败返回 null
     */
    public static Bitmap compressFileBitmap(String path, int reqWidth, int reqHeight, int maxSizeKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Sizes are compared in whole kilobytes, so 1023 bytes count as 0 KB.
        if (baos.size() / 1024 <= maxSizeKb) {
            return bitmap;
        }
        // Quality drops by 10 per pass and stops at 10 even if the size still exceeds the limit.
        // With a 200 KB limit, an image that is 650 KB at quality 100 is re-encoded at 90, then
        // 80, and so on.
        while (baos.size() / 1024 > maxSizeKb && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] data = baos.toByteArray();
        // Decoding the JPEG bytes gives a bitmap with the same pixel size but lossy quality; the
        // original is recycled only when that decode succeeds.
        Bitmap compressed = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (compressed != null && compressed != bitmap) {
            bitmap.recycle();
            return compressed;
        }
        return bitmap;
    }

    /**
     * 位图转 JPEG 字节，用于微信分享的缩略图
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        return baos.toByteArray();
    }

    /**
     * 宽高都不小于目标尺寸的最大 2 的幂采样率
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Non-positive targets skip sampling and keep the full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Doubles while both halved sides still meet the target. For 4000 by 3000 with a 1000 by
        // 750 target it goes to 2, then 4 (exactly 1000 by 750), and stops before 8.
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
