/*
 * Backs a RecyclerView with a list and a set of item delegates. getItemViewType asks the delegate
 * manager which delegate accepts each item, and onCreateViewHolder inflates that delegate's layout
 * and attaches click handlers. onBindViewHolder then lets the manager pick the delegate again to
 * fill the holder. Delegates must be added before the list is first laid out, and the list is held
 * by reference, so later changes to it show up here.
 */
package com.torvavel.cdservice.module.recylerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torvavel.cdservice.module.recylerview.base.ItemViewDelegate;
import com.torvavel.cdservice.module.recylerview.base.ItemViewDelegateManager;
import com.torvavel.cdservice.module.recylerview.base.ViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 支持多种条目类型的 RecyclerView 适配器，类型由添加的 {@link ItemViewDelegate} 决定。
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Only a weak reference is kept; inflation uses the parent's context instead.
     */
    protected WeakReference<Context> mContextReference;
    protected List<T> mDatas;
    protected ItemViewDelegateManager<T> mItemViewDelegateManager;
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContextReference = new WeakReference<>(context);
        mDatas = datas;
        mItemViewDelegateManager = new ItemViewDelegateManager<>();
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates, the base type 0 is returned.
        if (mItemViewDelegateManager.getItemViewDelegateCount() <= 0) {
            return super.getItemViewType(position);
        }
        // The manager tries delegates newest first, so isForViewType must give the same answer
        // here and in onBindViewHolder for the same item and position.
        return mItemViewDelegateManager.getItemViewType(mDatas.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate<T> delegate = mItemViewDelegateManager.getItemViewDelegate(viewType);
        ViewHolder holder = ViewHolder.createViewHolder(parent.getContext(), parent, delegate.getItemViewLayoutId());
        setListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mItemViewDelegateManager.convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mItemViewDelegateManager.addDelegate(delegate);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 条目点击与长按转给监听，位置取点击时的适配器位置。
     */
    private void setListener(final ViewHolder holder) {
        // Listeners are set once per holder at creation, not on each bind, so the position is read
        // when the click happens.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION if the item is being
                    // removed while the click is handled.
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    return mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
                }
                // Returning false leaves the long press unconsumed when no listener is set.
                return false;
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
