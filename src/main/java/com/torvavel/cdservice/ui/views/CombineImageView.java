/*
 * Shows up to four images from a list of URLs merged into one 200x200 bitmap, placed by per-count
 * slot positions read from a raw properties resource. setImageUrls looks up the merged result in
 * ImageLoader's memory cache, then its disk cache, under an MD5 key built from the site id and
 * every URL. Only when both miss does it start an AsyncShowImageTask. That task sends one
 * DownloadImageTask per image to a thread pool and waits on a CountDownLatch for all of them. It
 * then draws each thumbnail at its slot, stores the result in both caches, and shows it only if
 * the view has not been given another key in the meantime.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.http.ThreadPoolUtils;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.PropertiesUtil;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 拼接图片
 *
 */
public class CombineImageView extends ImageView {

    /** 图片布置信息 */
    private List<BitmapBean> bitmapBeans;
    /** 需要拼接图片的URL */
    private List<String> imageUrls;
    /** 拼接图片数量 */
    private int imageCount;
    /** 下载的Bitmap */
    private Map<Integer, Bitmap> bitmaps = null;

    /** 同步下载线程，必须等所有图片都下载完毕才能显示 */
    private CountDownLatch latch;
    /** 缓存 bitmap */
    private LruMemoryCache memoryCache;
    /** 缓存文件 */
    private LruDiskCache diskCache;
    /** 缓存名称 */
    private String cacheKey;

    public CombineImageView(Context context) {
        this(context, null);
    }

    public CombineImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCaches();
    }

    /**
     * 生成缓存文件名称
     *
     * @param siteId
     * @param urls
     * @return
     */
    private String buildCacheKey(long siteId, List<String> urls) {
        // Covers every URL, not just the first four shown, so any change to the list gives a new
        // key. The MD5 hash makes the key usable as a disk-cache file name.
        StringBuilder sb = new StringBuilder();
        sb.append(siteId);
        for (String s : urls) {
            sb.append(s);
        }
        return new Md5FileNameGenerator().generate(sb.toString());
    }

    /**
     * 从raw配置文件中获取图片布置信息
     *
     * @param count
     *
     * @return
     */
    private List<BitmapBean> loadBitmapBeans(int count) {
        List<BitmapBean> lists = new ArrayList<BitmapBean>();
        // The property key is the image count, such as "2". Its value is ";"-separated
        // "x,y,width,height" entries, so "0,0,100,200;100,0,100,200" gives two slots. A missing or
        // empty value gives an empty list.
        String value = PropertiesUtil.readProperty(getContext(), String.valueOf(count), R.raw.imagesize);
        if (TextUtils.isEmpty(value)) {
            return lists;
        }
        String[] entries = value.split(";");
        for (String entry : entries) {
            String[] fields = entry.split(",");
            BitmapBean bitmapBean = new BitmapBean();
            // Fields are read by position, so an entry with fewer than four numbers throws here.
            bitmapBean.setX(Float.valueOf(fields[0]));
            bitmapBean.setY(Float.valueOf(fields[1]));
            bitmapBean.setWidth(Float.valueOf(fields[2]));
            bitmapBean.setHeight(Float.valueOf(fields[3]));
            lists.add(bitmapBean);
        }
        return lists;
    }

    /**
     * 初始化缓存
     */
    private void initCaches() {
        // ImageLoader must be initialised before any instance is built. The casts also need its
        // configured caches to be these LRU types, or they throw ClassCastException.
        memoryCache = (LruMemoryCache) ImageLoader.getInstance().getMemoryCache();
        diskCache = (LruDiskCache) ImageLoader.getInstance().getDiskCache();
    }

    /**
     * 显示多张图片的拼接(最多展示4张，不足4张展示实际）
     *
     * @param siteId
     * @param urls
     */
    public void setImageUrls(long siteId, List<String> urls) {
        if (urls != null && urls.size() > 0) {
            this.imageUrls = urls;
            // Caps the count at 4: six URLs give 4 and three give 3. The key above still includes
            // all of them.
            this.imageCount = this.imageUrls.size() <= 4 ? this.imageUrls.size() : 4;
            cacheKey = buildCacheKey(siteId, this.imageUrls);
            Bitmap bitmap = memoryCache.get(cacheKey);
            // A cached bitmap that was already recycled counts as a miss.
            if (bitmap == null || bitmap.isRecycled()) {
                try {
                    File file = diskCache.get(cacheKey);
                    if (file != null && file.exists()) {
                        // 解析硬盘缓存
                        ImageLoaderUtils.displayImage(ImageDownloader.Scheme.FILE.wrap(file.getAbsolutePath()),
                                this, R.color.report_bg_color);
                    } else {
                        setImageResource(R.color.report_bg_color);
                        // A fresh latch and map are made for each request, and the task copies
                        // them when it is created. A later call that replaces these fields does
                        // not touch a task that is already running.
                        latch = new CountDownLatch(this.imageCount);
                        // Synchronized because several pool threads put into it at the same time.
                        bitmaps = Collections.synchronizedMap(new HashMap<Integer, Bitmap>(this.imageCount));
                        // 异步下载拼接
                        new AsyncShowImageTask().execute();
                    }
                } catch (Exception e) {
                    // Any failure in the cache lookup is only logged, and the view keeps whatever
                    // it was showing.
                    e.printStackTrace();
                }
            } else {
                setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 图片布置信息
     */
    public static class BitmapBean {
        /**
         * x and y are the slot's top-left offset in the merged bitmap; width and height are the
         * size the thumbnail is cropped to.
         */
        private float x;
        private float y;
        private float width;
        private float height;
        private int index = -1;

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        @Override
        public String toString() {
            return "BitmapBean{" +
                    "x=" + x +
                    ", y=" + y +
                    ", width=" + width +
                    ", height=" + height +
                    ", index=" + index +
                    '}';
        }

    }

    /**
     * 下载单张图片并按布置信息生成缩略图
     */
    private class DownloadImageTask implements Runnable {
        private int position;
        private String url;
        private CountDownLatch latch;
        private Map<Integer, Bitmap> bitmaps;
        private List<BitmapBean> bitmapBeans;

        public DownloadImageTask(CountDownLatch latch, String url, int position) {
            this.latch = latch;
            this.url = url;
            this.position = position;
        }

        @Override
        public void run() {
            Bitmap bitmap = ImageLoaderUtils.loadImageSync(url);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
                new Canvas(bitmap).drawARGB(255, 237, 237, 237);
            }
            // ThumbnailUtils scales and centre-crops the image to the slot size, and the position
            // key ties it back to its slot.
            bitmaps.put(position, ThumbnailUtils.extractThumbnail(bitmap,
                    (int) bitmapBeans.get(position).getWidth(),
                    (int) bitmapBeans.get(position).getHeight()));
            // Counted down only after the put, so the waiting task sees this bitmap once await
            // returns.
            latch.countDown();
        }
    }

    /**
     * 拼接Bitmap并异步显示
     */
    private class AsyncShowImageTask extends AsyncTask<Void, Integer, Bitmap> {
        /**
         * These snapshots of the view's fields are taken when the task is constructed, so the task
         * keeps working on its own request even if setImageUrls runs again.
         */
        private final List<String> imageUrls = CombineImageView.this.imageUrls;
        private final int imageCount = CombineImageView.this.imageCount;
        private final String cacheKey = CombineImageView.this.cacheKey;
        private final CountDownLatch latch = CombineImageView.this.latch;
        private final Map<Integer, Bitmap> bitmaps = CombineImageView.this.bitmaps;
        private List<BitmapBean> bitmapBeans;

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Runs on the AsyncTask background thread; onPreExecute has already filled bitmapBeans
            // on the main thread.
            for (int i = 0; i < imageCount; i++) {
                DownloadImageTask task = new DownloadImageTask(latch, imageUrls.get(i), i);
                task.bitmaps = bitmaps;
                task.bitmapBeans = bitmapBeans;
                ThreadPoolUtils.execute(task);
            }
            try {
                // Blocks until every download has counted down. An interrupt ends the wait early,
                // and slots with no bitmap yet are skipped below.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A fixed 200x200 canvas filled white, and the slot coordinates are drawn in its
            // pixels.
            Bitmap resultBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawARGB(255, 255, 255, 255);
            // Loops over the layout slots, not the images, so a slot with no bitmap stays white.
            // Each thumbnail is recycled once drawn because only the merged bitmap is kept.
            for (int i = 0; i < bitmapBeans.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                    BitmapBean rect = bitmapBeans.get(i);
                    canvas.drawBitmap(bitmap, rect.x, rect.y, null);
                    canvas.save();
                    canvas.restore();
                    bitmap.recycle();
                }
            }
            try {
                // 缓存拼接后的图片
                diskCache.save(cacheKey, resultBitmap);
                memoryCache.put(cacheKey, resultBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return resultBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Compares the snapshot key with the view's current key. If a newer setImageUrls call
            // changed it, this result is cached but not shown.
            if (cacheKey.equals(CombineImageView.this.cacheKey)) {
                CombineImageView.this.setImageBitmap(bitmap);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 获取图片布置信息
            bitmapBeans = loadBitmapBeans(imageCount);
        }
    }

}
