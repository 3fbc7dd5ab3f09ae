/*
 * Shows a single-line name and value row, with the name on the left and the value filling the rest
 * of the row, right-aligned. Both text views are built in code when the view is constructed. Text,
 * hint and an optional trailing drawable are then read from the XML attributes. Callers change and
 * read the value through setValue and getValue, and can reveal a row that starts hidden with show.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 键值行：左边是名称，右边是值（例如设置页的“清除缓存 12.3M”）。
 * <p>
 * XML attributes (platform ones): android:text is the name, android:hint the placeholder of the
 * value, android:drawableRight an optional arrow after the value.
 */
public class MapView extends LinearLayout {

    private TextView keyView;
    private TextView valueView;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Padding and minimum height are only defaulted when the XML left them at zero, so values set
     * in XML or by a style win. The value view gets width 0 with weight 1, so it takes all the
     * width left after the name and its 10dp margin. Because it ends in an ellipsis, a long value
     * is cut at the end instead of pushing the name off the row.
     */
    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(dp2px(15), getPaddingTop(), dp2px(15), getPaddingBottom());
        }
        if (getMinimumHeight() == 0) {
            setMinimumHeight(dp2px(50));
        }

        keyView = new TextView(context);
        keyView.setTextColor(Color.parseColor("#333333"));
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        keyView.setSingleLine(true);
        addView(keyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        valueView = new TextView(context);
        valueView.setTextColor(Color.parseColor("#999999"));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        valueView.setSingleLine(true);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setCompoundDrawablePadding(dp2px(5));
        LayoutParams valueParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        valueParams.leftMargin = dp2px(10);
        addView(valueView, valueParams);

        // Each attribute is read through its own single-entry TypedArray, which is why index 0 is
        // used every time, and each array is recycled right after use. When attrs is null the
        // name, hint and arrow stay empty.
        if (attrs != null) {
            TypedArray textArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            keyView.setText(textArray.getText(0));
            textArray.recycle();
            TypedArray hintArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
            valueView.setHint(hintArray.getText(0));
            hintArray.recycle();
            TypedArray drawableArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.drawableRight});
            Drawable arrow = drawableArray.getDrawable(0);
            drawableArray.recycle();
            if (arrow != null) {
                // The arrow is drawn at its own size to the right of the value text, 5dp away,
                // inside the same view, so it is part of the space the ellipsis can use.
                valueView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
            }
        }
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public String getValue() {
        // This returns only the text set through setValue, or an empty string if none was set; the
        // hint is never returned.
        return valueView.getText().toString();
    }

    /**
     * 显示本行（XML 中可先设为 gone）
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    private int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15dp at density 1.5 is 22.5,
        // plus 0.5 gives 23.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
