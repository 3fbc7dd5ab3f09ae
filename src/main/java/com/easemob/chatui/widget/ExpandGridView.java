/*
 * A grid that lays out every row at full height instead of scrolling, for use inside another
 * scrolling container.
 */
package com.easemob.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度随内容展开的 GridView，放在 ScrollView、ViewPager 等可滚动容器里时显示全部行而不自己滚动。
 */
public class ExpandGridView extends GridView {

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大可用高度测量，GridView 会据此算出所有行的总高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MeasureSpec keeps the mode in its top two bits, so Integer.MAX_VALUE >> 2, which is
        // 536870911, is the largest size it can carry; AT_MOST lets the grid report its full
        // content height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
