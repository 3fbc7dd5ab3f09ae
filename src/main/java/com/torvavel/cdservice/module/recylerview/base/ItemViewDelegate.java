/*
 * Describes one item type: its layout id, a test of whether it shows an item at a position, and
 * how it fills a holder.
 */
package com.torvavel.cdservice.module.recylerview.base;

/**
 * 一种条目类型的布局与数据绑定。
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    /**
     * 该位置的数据是否由本类型显示。
     */
    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T item, int position);
}
