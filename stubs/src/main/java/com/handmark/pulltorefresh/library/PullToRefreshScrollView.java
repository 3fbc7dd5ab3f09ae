/* Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh, not served by any registry): pull-to-refresh ScrollView. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 包裹 ScrollView，布局中写在本视图里的子视图成为 ScrollView 的内容。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        // 不沿用容器在布局中的 id，避免两者的状态保存互相覆盖
        scrollView.setId(View.NO_ID);
        return scrollView;
    }
}
