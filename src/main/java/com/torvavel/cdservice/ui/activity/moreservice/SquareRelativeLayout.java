/*
 * A RelativeLayout that always lays out as a square whose side is its measured width, ignoring the
 * height it is offered.
 */
package com.torvavel.cdservice.ui.activity.moreservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width the parent allows, for example 270 px from an exact spec, and passes
        // that same value to super as an exact height, so children are measured in a 270 by 270
        // box.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
            getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // Height follows the width so the layout stays square
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY));
    }
}
