/*
 * Reads image dimensions, writes bitmaps as JPEG files, and shrinks and straightens photos.
 * processImage first reads only the bounds, then gets the EXIF rotation from readDegree. It
 * decodes a subsampled bitmap, scales and rotates it with one matrix, and writes the result
 * through saveBitmap. getImageSize works on its own, reading a local file or the loader's disk
 * cache.
 */
package com.torvavel.cdservice.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具类
 */
public class ImageUtils {

    /**
     * 处理后图片长边的最大像素
     */
    private static final int MAX_SIDE = 1920;

    /**
     * Starting JPEG quality. saveBitmap lowers it in steps of 10, but only when a size limit is
     * given.
     */
    private static final int JPEG_QUALITY = 90;

    private ImageUtils() {
    }

    /**
     * 读取图片尺寸而不解码像素。本地路径（含 file:// 前缀）直接读文件，网络图片读 ImageLoader
     * 的磁盘缓存；读不到时返回 {0, 0}
     *
     * @return {宽, 高}
     */
    public static int[] getImageSize(String url) {
        // A new array each call, so callers may change it. It stays {0, 0} on every failure path
        // below.
        int[] size = new int[]{0, 0};
        if (TextUtils.isEmpty(url)) {
            return size;
        }
        File file = null;
        if (ImageDownloader.Scheme.ofUri(url) == ImageDownloader.Scheme.FILE) {
            file = new File(ImageDownloader.Scheme.FILE.crop(url));
        } else if (url.startsWith("/")) {
            file = new File(url);
        } else if (ImageLoader.getInstance().isInited()) {
            file = ImageLoader.getInstance().getDiskCache().get(url);
        }
        if (file == null || !file.exists()) {
            return size;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads just the header, so no pixel memory is allocated, even for
        // large images.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // An undecodable file has no positive bounds, so the result stays {0, 0}.
        if (options.outWidth > 0 && options.outHeight > 0) {
            size[0] = options.outWidth;
            size[1] = options.outHeight;
        }
        return size;
    }

    /**
     * 以 JPEG 保存位图
     *
     * @param dir     保存目录，不存在时创建
     * @param name    文件名
     * @param bitmap  位图
     * @param maxSize 文件最大字节数，大于 0 时逐步降低质量直到不超过该大小；0 表示不限制
     * @return 保存后的文件路径，失败返回 null
     */
    public static String saveBitmap(String dir, String name, Bitmap bitmap, long maxSize) {
        if (bitmap == null) {
            return null;
        }
        File directory = new File(dir);
        // mkdirs also creates missing parent folders. If the directory can't be created, the
        // method returns null before compressing anything.
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = JPEG_QUALITY;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Each pass recompresses the original bitmap, not the previous JPEG. If every pass stays
        // too big, it tries 90, 80 and so on down to 10, nine encodings in all, and writes the
        // quality-10 bytes even though they exceed maxSize.
        while (maxSize > 0 && baos.size() > maxSize && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // An existing file with the same name is overwritten.
        File file = new File(directory, name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            baos.writeTo(fos);
            fos.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 把照片缩到长边不超过 1920 像素、按 EXIF 方向摆正，另存为同目录下的新 JPEG。
     * 不需要缩放也不需要旋转时直接返回原路径。
     *
     * @return 处理后的图片路径，失败返回 null
     */
    public static String processImage(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Rotation alone forces a rewrite. A 1080×1440 photo tagged 90 degrees is still decoded
        // and saved as a new file.
        int degree = readDegree(path);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= MAX_SIDE && degree == 0) {
            return path;
        }
        int sampleSize = 1;
        // Power-of-two subsampling only shrinks to no less than twice the limit, and the matrix
        // does the exact fit. Example: a long side of 8000 gives 8000 > 3840, then 4000 > 3840,
        // then 2000, so sampleSize is 4 and the decoded long side is about 2000.
        while (longSide / sampleSize > MAX_SIDE * 2) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Continuing the example, scale is 1920 / 2000 = 0.96. Taking the min with 1 stops small
        // images from being enlarged. The scale is applied before the rotation, and a 90 or 270
        // degree turn swaps width and height in the result.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(source.getWidth(), source.getHeight()));
        matrix.postScale(scale, scale);
        matrix.postRotate(degree);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // createBitmap can hand back the source itself, so the source is recycled only when it is
        // a different object.
        if (result != source) {
            source.recycle();
        }
        File file = new File(path);
        // The new file goes beside the original under a timestamp name, so the original file is
        // left untouched.
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        String newPath = saveBitmap(file.getParent(), name, result, 0L);
        // Recycled whether or not saving succeeded. A null path from saveBitmap is returned as is.
        result.recycle();
        return newPath;
    }

    /**
     * EXIF 中记录的旋转角度
     */
    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three plain rotations map to degrees. Mirrored orientations, a missing tag
            // and an unreadable file all give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
