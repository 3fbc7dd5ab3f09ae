/*
 * Keeps delegates keyed by the order they were added, and picks one per item by asking each
 * delegate whether it accepts the item.
 */
package com.torvavel.cdservice.module.recylerview.base;

import android.support.v4.util.SparseArrayCompat;

/**
 * 管理多种条目类型，viewType 即添加顺序。
 */
public class ItemViewDelegateManager<T> {

    private SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // Keys are 0, 1, 2 and so on in adding order, so keyAt(i) equals i and the view type is
        // the delegate's index.
        delegates.put(delegates.size(), delegate);
        return this;
    }

    /**
     * @throws IllegalArgumentException 没有类型匹配该位置时
     */
    public int getItemViewType(T item, int position) {
        // Searching from the end lets a later delegate take precedence: with delegates A then B
        // both matching, B's type 1 is returned.
        for (int i = delegates.size() - 1; i >= 0; i--) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position);
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        // Returns null for a type that was never assigned.
        return delegates.get(viewType);
    }

    public void convert(ViewHolder holder, T item, int position) {
        // Must select the same delegate as getItemViewType, because the holder was inflated from
        // that delegate's layout.
        for (int i = delegates.size() - 1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position);
    }
}
