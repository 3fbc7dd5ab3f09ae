package com.torvavel.cdservice.ui.views.pullrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局：包裹一个可滚动的子视图（如 RecyclerView），下拉到位后松手触发 OnRefreshListener。
 * <p>
 * Built on SwipeRefreshLayout. setRefreshing(true, true) shows the indicator and also calls the
 * listener, as a pull by the user would.
 */
public class PullToRefreshView extends SwipeRefreshLayout {

    /**
     * 下拉刷新回调
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(0xFF268AED);
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        this.refreshListener = listener;
    }

    /**
     * 设置刷新状态
     *
     * @param notify 开始刷新时是否同时回调 OnRefreshListener
     */
    public void setRefreshing(boolean refreshing, boolean notify) {
        setRefreshing(refreshing);
        if (refreshing && notify && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
