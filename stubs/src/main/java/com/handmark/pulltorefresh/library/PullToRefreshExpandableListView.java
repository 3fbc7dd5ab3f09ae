/* Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh, not served by any registry): pull-to-refresh ExpandableListView. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 包裹 ExpandableListView。
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A plain ExpandableListView is created, and the class extends PullToRefreshBase directly
     * instead of the library's PullToRefreshAdapterViewBase.
     */
    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView listView = new ExpandableListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ExpandableListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }
}
