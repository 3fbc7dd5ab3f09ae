/*
 * Gives each cell of a spanCount-column grid offsets, splitting spacing by the column derived from
 * the adapter position so every column gets the same total horizontal inset. With includeEdge the
 * outer edges get full spacing as well. Without it, space appears only between cells.
 */
package com.torvavel.cdservice.ui.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position=parent.getChildAdapterPosition(view);
        // Treats every item as one column wide.
        int column = parent.getChildAdapterPosition(view) % spanCount;
        // item column
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: left/right are 30/10, 20/20 and 10/30, so
            // each gap between cells is 30.
            outRect.left = spacing - column * spacing / spanCount;
            // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount;
            // (column + 1) * ((1f / spanCount) * spacing)
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
            // item bottom
        } else {
            // Same example: 0/20, 10/10 and 20/0, giving 30 between cells and nothing at the outer
            // edges.
            outRect.left = column * spacing / spanCount;
            // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing;
                // item top
            }
        }
    }
}
