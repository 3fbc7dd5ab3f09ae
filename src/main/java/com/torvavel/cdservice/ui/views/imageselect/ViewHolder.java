/*
 * Row holder for the list adapters. get either inflates a new row and stores the holder as its
 * tag, or takes the holder back from a recycled row's tag. getView caches child lookups, so each
 * id is searched once per row. The setters return the holder so calls can be chained.
 */
package com.torvavel.cdservice.ui.views.imageselect;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * ListView / GridView 通用 ViewHolder，以 tag 挂在条目 View 上复用。
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        // Inflated against the parent without attaching, so the parent's layout params apply while
        // the adapter view does the adding.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * 复用 convertView 上的 ViewHolder，没有时新建。
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A recycled view must carry a holder from this class for the same layout, since its tag
        // is cast to ViewHolder; only the position is updated.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // The first lookup for an id searches the row; later ones come from the cache.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 加载本地图片。
     *
     * @param path 图片文件的绝对路径
     */
    public ViewHolder setImageByUrl(int viewId, String path) {
        ImageView view = getView(viewId);
        // The path is turned into a file-scheme URI, the form the image loader expects for local
        // files.
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), view);
        return this;
    }
}
