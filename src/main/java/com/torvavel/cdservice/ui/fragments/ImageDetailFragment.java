/*
 * Shows one image from the "url" argument with pinch zoom. onCreateView inflates the layout and
 * attaches PhotoViewAttacher to the ImageView. onActivityCreated loads the image through Universal
 * Image Loader and shows a progress bar while loading. On success, attacher.update resizes the
 * zoom state to fit the new bitmap.
 */
package com.torvavel.cdservice.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.module.photoview.PhotoViewAttacher;

/**
 * 大图浏览中的单张图片，可双指缩放。网络地址或本地路径均可。
 */
public class ImageDetailFragment extends Fragment {

    /**
     * Key shared by newInstance and onActivityCreated.
     */
    private static final String ARG_URL = "url";

    private ImageView imageView;
    private ProgressBar progressBar;
    /**
     * Created with each view in onCreateView, so it always belongs to the current ImageView.
     */
    private PhotoViewAttacher attacher;

    /**
     * The URL is passed in the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_detail, container, false);
        imageView = (ImageView) view.findViewById(R.id.iv_image_detail);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_image_detail_loading);
        // The attacher is bound before any image arrives; update is called later, once a bitmap is
        // set.
        attacher = new PhotoViewAttacher(imageView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String url = getArguments().getString(ARG_URL);
        // 本地路径补上 file:// 前缀
        if (url != null && url.startsWith("/")) {
            url = ImageDownloader.Scheme.FILE.wrap(url);
        }
        // The loader calls these listener methods on the main thread, so they can change the
        // progress bar directly.
        ImageLoader.getInstance().displayImage(url, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the progress bar is hidden and nothing else on the screen changes.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                // Called after the bitmap is set, so the zoom bounds match the new image size.
                attacher.update();
            }
        });
    }
}
