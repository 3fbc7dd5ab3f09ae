/* Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh, not served by any registry): pull-to-refresh ListView. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 包裹 ListView。两端的进度条作为 ListView 的 header / footer 加入，
 * 所以条目点击的 position 比 adapter 中的下标大 1。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = createListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    /**
     * 创建被包裹的 ListView，子类可替换为自己的 ListView。
     */
    protected ListView createListView(Context context, AttributeSet attrs) {
        // Always builds an InternalListView in this stub, whereas the library picks an SDK-9
        // subclass on newer Android versions.
        return new InternalListView(context, attrs);
    }

    @Override
    protected void addIndicators(View header, View footer) {
        mRefreshableView.addHeaderView(wrap(header), null, false);
        mRefreshableView.addFooterView(wrap(footer), null, false);
    }

    private View wrap(View indicator) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        return frame;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setEmptyView(View emptyView) {
        mRefreshableView.setEmptyView(emptyView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /**
     * 默认的被包裹 ListView。
     */
    protected class InternalListView extends ListView {

        /**
         * Adds no overrides in this stub, unlike the library's InternalListView, which guards
         * drawing and touch dispatch against index errors.
         */
        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
