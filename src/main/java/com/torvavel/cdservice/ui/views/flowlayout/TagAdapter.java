/*
 * Holds tag data and has subclasses create one view per position in getView. notifyDataChanged
 * forwards to a listener that only code in the same package can register.
 */
package com.torvavel.cdservice.ui.views.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标签数据适配器，供 TagFlowLayout 创建标签视图。
 *
 * @param <T> 标签数据类型
 */
public abstract class TagAdapter<T> {

    private final List<T> tagDatas;
    private OnDataChangedListener onDataChangedListener;

    interface OnDataChangedListener {
        void onChanged();
    }

    /**
     * The list is kept as given, so later edits to it show in getCount and getItem; call
     * notifyDataChanged after such edits.
     */
    public TagAdapter(List<T> datas) {
        this.tagDatas = datas;
    }

    public TagAdapter(T[] datas) {
        // The array is copied into a new ArrayList, so later changes to the array are not seen.
        this.tagDatas = new ArrayList<>(Arrays.asList(datas));
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    public int getCount() {
        // A null list counts as zero tags.
        return tagDatas == null ? 0 : tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    /**
     * 数据变化后调用，TagFlowLayout 会重建全部标签
     */
    public void notifyDataChanged() {
        // Does nothing until a listener has been registered.
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    /**
     * 创建 position 处的标签视图
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * 标签初始是否选中，默认不选中
     */
    public boolean setSelected(int position, T t) {
        // Subclasses return true for tags that should start selected.
        return false;
    }
}
