/*
 * Adapts a single-layout list: the constructor registers one delegate that accepts every item with
 * the given layout, and each bind is forwarded to the subclass's convert, so subclasses supply
 * only the binding.
 */
package com.torvavel.cdservice.module.recylerview;

import android.content.Context;

import com.torvavel.cdservice.module.recylerview.base.ItemViewDelegate;
import com.torvavel.cdservice.module.recylerview.base.ViewHolder;

import java.util.List;

/**
 * 单一布局的 RecyclerView 适配器，子类只需实现 {@link #convert}。
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected int mLayoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        // isForViewType always returns true, so every position maps to this delegate unless a
        // delegate added later matches first, since the manager checks the newest delegate first.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
