/*
 * A horizontally scrolling row of column views held in one LinearLayout, with a selected index
 * kept in step with each child's selected state. The data list set through setColumnData is looked
 * up by that same index, so its order must match the children for getSelectColumnData to describe
 * the selected view. setSelect updates the views first and then notifies the listener.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

public class HorizontalColumnLayout extends HorizontalScrollView {

    public interface OnSelectChangedListener {
        public void onSelectChanged(HorizontalColumnLayout columnLayout);
    }
    private LinearLayout container;
    /**
     * Starts at 0 even before any child exists.
     */
    private int selectPosition = 0;
    private OnSelectChangedListener selectChangedListener;
    private List<? extends Object> columnData;

    public HorizontalColumnLayout(Context context) {
        super(context);
        initLayout();
    }

    public HorizontalColumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public HorizontalColumnLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        container = new LinearLayout(getContext());
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow past the visible width so the scroll view can
        // scroll it; HorizontalScrollView holds only this single direct child.
        ViewGroup.LayoutParams params =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(container, params);
    }

    public int getColumnCount() {
        // Counts child views, not data items.
        return container.getChildCount();
    }

    public Object getSelectColumnData() {
        // Null when no list is set or the index lies past its end, for example 4 selected with
        // only 3 data items.
        if (columnData == null || selectPosition >= columnData.size()) {
            return null;
        }
        return columnData.get(selectPosition);
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setColumnData(List<? extends Object> columnData) {
        this.columnData = columnData;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener selectChangedListener) {
        this.selectChangedListener = selectChangedListener;
    }

    public void setSelect(int position) {
        // An out-of-range position changes nothing and sends no notification, while reselecting
        // the current position still notifies.
        if (position < 0 || position >= container.getChildCount()) {
            return;
        }
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = container.getChildAt(i);
            if (i != position) {
                view.setSelected(false);
            } else {
                view.setSelected(true);
                selectPosition = i;
            }
        }
        // Runs after the loop, so the listener reads the updated position and data through this
        // layout's getters.
        if (selectChangedListener != null) {
            selectChangedListener.onSelectChanged(this);
        }
    }
}
