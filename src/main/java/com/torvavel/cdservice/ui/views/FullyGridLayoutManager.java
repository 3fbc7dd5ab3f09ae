/*
 * A GridLayoutManager that computes its own size from its children rather than taking the size the
 * parent offers. onMeasure walks every adapter position and calls measureChild, which fetches,
 * measures and recycles each view. measureChild writes the view's width and height, margins
 * included, into the shared mMeasuredDimension array. onMeasure then sums one side per row or
 * column of spans and takes the other side from the first item. A side whose measure mode is
 * EXACTLY keeps the size it was given.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch pair of [width, height] reused for every position, so a skipped or failed
     * measurement leaves the previous position's values in place.
     */
    private int[] mMeasuredDimension = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Padding is passed to getChildMeasureSpec so it is taken off the child's available space, and
     * margins are added back onto the measured result.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] dimensions) {
        // Positions at or past getItemCount() are skipped, leaving dimensions with whatever the previous call
        // stored.
        if(position < getItemCount()) {
            try {
                View child = recycler.getViewForPosition(position);
                if (child != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, this.getPaddingLeft() + this.getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, this.getPaddingTop() + this.getPaddingBottom(), p.height);
                    child.measure(childWidthSpec, childHeightSpec);
                    dimensions[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    dimensions[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    // Returns the measured view to the recycler so the following layout pass can
                    // reuse it.
                    recycler.recycleView(child);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // With zero items both sums stay 0, so the reported size is 0 on every side not measured
        // EXACTLY.
        int count = this.getItemCount();
        int spanCount = this.getSpanCount();

        for(int position = 0; position < count; ++position) {
            // Only every spanCount-th index adds to the summed side, and the other side comes from
            // index 0. Example: spanCount 3 and count 7 with getOrientation() == HORIZONTAL adds indices 0, 3 and 6 to
            // width.
            this.measureChild(recycler, position, View.MeasureSpec.makeMeasureSpec(position, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(position, View.MeasureSpec.UNSPECIFIED), this.mMeasuredDimension);
            if(this.getOrientation() == HORIZONTAL) {
                if(position % spanCount == 0) {
                    width += this.mMeasuredDimension[0];
                }

                if(position == 0) {
                    height = this.mMeasuredDimension[1];
                }
            } else {
                if(position % spanCount == 0) {
                    height += this.mMeasuredDimension[1];
                }

                if(position == 0) {
                    width = this.mMeasuredDimension[0];
                }
            }
        }

        // Example: under EXACTLY 600 the width stays 600 whatever the sum is. Under AT_MOST 600
        // with a sum of 900, 900 is reported, because the sum is never capped.
        width = widthMode != View.MeasureSpec.EXACTLY ? width : widthSize ;
        height = heightMode != View.MeasureSpec.EXACTLY ? height : heightSize;
        setMeasuredDimension(width, height);
    }

}
