/*
 * Wraps Universal Image Loader's singleton so every call shares one base option set and differs
 * only in placeholder images, a rounded-corner displayer or reset behaviour. Each public method
 * cleans the address through getImageUrl, builds fresh options from baseOptions, then hands the
 * view, or a synchronous load, to ImageLoader. The loader must already be initialised before any
 * call here.
 */
package com.torvavel.cdservice.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * ImageLoader 封装：内存与磁盘都缓存，按 EXIF 方向显示，RGB_565 解码
 */
public class ImageLoaderUtils {

    private ImageLoaderUtils() {
    }

    /**
     * Returns a new builder each call, so placeholders or displayers added by one method never
     * carry into another. RGB_565 uses two bytes per pixel and has no alpha channel, so
     * transparency is not kept.
     */
    private static DisplayImageOptions.Builder baseOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * 图片地址，null 转为空串，其余去掉首尾空白
     */
    public static String getImageUrl(String url) {
        // Trimming turns an all-blank address into an empty one, which the loader answers with its
        // empty-URI image.
        return url == null ? "" : url.trim();
    }

    /**
     * Sets no placeholder images, so nothing is shown in their place while loading, for an empty
     * address or on failure.
     */
    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(getImageUrl(url), imageView, baseOptions().build());
    }

    /**
     * 加载中、地址为空和加载失败时都显示 defaultRes
     */
    public static void displayImage(String url, ImageView imageView, int defaultRes) {
        // Mind the overloads: a call with two int arguments selects the rounded-corner version
        // below. For example, (url, view, 8, res) rounds the corners by 8 pixels and does not set
        // separate images.
        displayImage(url, imageView, defaultRes, defaultRes, defaultRes);
    }

    /**
     * 圆角图片
     *
     * @param cornerRadius 圆角半径（像素）
     * @param defaultRes   加载中、地址为空和加载失败时显示的图片
     */
    public static void displayImage(String url, ImageView imageView, int cornerRadius, int defaultRes) {
        DisplayImageOptions options = baseOptions()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .build();
        ImageLoader.getInstance().displayImage(getImageUrl(url), imageView, options);
    }

    /**
     * @param loadingRes 加载中显示的图片
     * @param emptyRes   地址为空时显示的图片
     * @param failRes    加载失败时显示的图片
     */
    public static void displayImage(String url, ImageView imageView, int loadingRes, int emptyRes, int failRes) {
        DisplayImageOptions options = baseOptions()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(emptyRes)
                .showImageOnFail(failRes)
                .build();
        ImageLoader.getInstance().displayImage(getImageUrl(url), imageView, options);
    }

    /**
     * 加载前先清空 ImageView，并在加载中和失败时显示占位图
     */
    public static void displayImageWithPlaceholder(String url, ImageView imageView, int placeholderRes) {
        // resetViewBeforeLoading clears the old bitmap first, so a reused view does not show its
        // previous image before the placeholder appears.
        DisplayImageOptions options = baseOptions()
                .resetViewBeforeLoading(true)
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .build();
        ImageLoader.getInstance().displayImage(getImageUrl(url), imageView, options);
    }

    /**
     * 加载中保留 ImageView 当前的图片，只在地址为空或加载失败时显示默认图
     */
    public static void displayImageWithDefault(String url, ImageView imageView, int defaultRes) {
        DisplayImageOptions options = baseOptions()
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .build();
        ImageLoader.getInstance().displayImage(getImageUrl(url), imageView, options);
    }

    /**
     * Stops any pending load bound to this view, so a late result can't land in a view that now
     * shows something else.
     */
    public static void cancelDisplayTask(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }

    /**
     * 同步加载图片，需在子线程调用；失败返回 null
     */
    public static Bitmap loadImageSync(String url) {
        // Blocks until the image is decoded or fails, using the same memory and disk caches as the
        // display calls.
        return ImageLoader.getInstance().loadImageSync(getImageUrl(url), baseOptions().build());
    }
}
