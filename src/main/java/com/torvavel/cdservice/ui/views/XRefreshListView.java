/*
 * A pull-to-refresh list whose inner list view reports every size change to one optional listener.
 * createListView supplies the subclass used inside the refresh container. Because that subclass is
 * an inner class, it reads the outer sizeListener on each change, so the listener can be set or
 * replaced at any time.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class XRefreshListView extends PullToRefreshListView{
    private OnSizeChangedListener sizeListener;

    public XRefreshListView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public XRefreshListView(Context context){
        super(context);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new MyListView(context, attrs);
    }

    public class MyListView extends PullToRefreshListView.InternalListView {

        public MyListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            // Runs after the superclass has handled the new size; with no listener set, nothing is
            // reported.
            if(null != sizeListener){
                sizeListener.onListSizeChanged();
            }
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener){
        sizeListener = listener;
    }

    public interface OnSizeChangedListener{
        public void onListSizeChanged();
    }

}
