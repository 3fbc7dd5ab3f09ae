/*
 * Lays out its children in a grid of equal cells, each child centred in its cell, filling rows
 * left to right and wrapping when a row is full. Cell size comes from setmCellWidth and
 * setmCellHeight, which request a new layout. onMeasure caps every child at one cell and sizes the
 * panel for a first row that shares its width with a text view of textviewWidth, plus extra rows
 * at full width. onLayout then places children from the top-left corner without leaving room for
 * textviewWidth.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ImagePanelLayout extends LinearLayout {

    private int cellWidth;
    private int cellHeight;
    private int textviewWidth;

    public ImagePanelLayout(Context context) {
        super(context);
    }

    public ImagePanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImagePanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = cellWidth;
        int height = cellHeight;
        // Cells per row come from the laid-out width: a width of 300 with cells of 100 gives 3.
        // cellWidth must be set to a non-zero value before layout, since it is the divisor.
        int maxCountPerLine = (r - l) / width;
        if (maxCountPerLine < 0) {
            maxCountPerLine = 1;
        }
        int countPerLine = 0;
        int x = 0;
        int y = 0;
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View child = getChildAt(i);
            int childMearsureWidth = child.getMeasuredWidth();
            int childMearsureHeight = child.getMeasuredHeight();
            //max space
            int maxOffset_x = width;
            int maxOffset_y = height;
            // Centres the child in its cell: a cell of 100 and a child of 60 give an offset of 20.
            int childOffsetX = (maxOffset_x - childMearsureWidth) / 2;
            int childOffsetY = (maxOffset_y - childMearsureHeight) / 2;
            child.layout(childOffsetX + x, childOffsetY + y, childOffsetX + x + childMearsureWidth, childOffsetY + y + childMearsureHeight);
            // After the last cell of a row, the next child starts a new row. With 3 per row,
            // children 0, 1 and 2 share the first row and child 3 starts at y = cellHeight.
            if(countPerLine >= maxCountPerLine - 1) {
                y += height;
                x = 0;
                countPerLine = 0;
            }else {
                countPerLine ++;
                x += width;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets a child be smaller than a cell while capping it at one cell, which is what
        // the centring in onLayout expects.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.AT_MOST);
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
        }
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int remainingWidth = maxWidth - textviewWidth;
        // Cells that fit beside the text view on the first row: a max of 500, a text view of 200
        // and cells of 100 give 3.
        int remainingCount = remainingWidth / cellWidth;
        // children that do not fit beside the text view go to further lines
        int leftoverCount = size - remainingCount;
        int lineCount = 0;
        if (leftoverCount > 0) {
            // Continuing the example with 7 children: leftover is 4 and perLine is 5, so one extra
            // row is added. The first row then makes 2, and the height is 2 * cellHeight.
            int perLineCount = Math.max(1, maxWidth / cellWidth);
            lineCount = leftoverCount/perLineCount;
            if(leftoverCount%perLineCount > 0){
                lineCount ++;
            }
        }
        int totalWidth = cellWidth * size;
        if(size > 0){
            lineCount++;
        }
        // Asks for every cell on one row, plus the text view, minus one cell. For 7 cells of 100
        // and a text view of 200 that is 900, which resolveSize then clips to the parent's spec.
        totalWidth = totalWidth + textviewWidth - cellWidth;
        int realWidth = resolveSize(totalWidth, widthMeasureSpec);
        int realHeight = resolveSize(cellHeight*lineCount,heightMeasureSpec);
        setMeasuredDimension(realWidth, realHeight);
    }

    /**
     * Unlike the cell setters, this does not request a layout, so the new width applies only at
     * the next measure.
     */
    public void setTextviewWidth(int textviewWidth){
        this.textviewWidth = textviewWidth;
    }

    public void setmCellHeight(int height) {
        this.cellHeight = height;
        this.requestLayout();
    }

    public void setmCellWidth(int width) {
        this.cellWidth = width;
        this.requestLayout();
    }



}
