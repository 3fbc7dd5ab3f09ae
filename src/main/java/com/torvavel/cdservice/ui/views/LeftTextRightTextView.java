/*
 * Lays out a form row in code as a single-line label on the left and a right-aligned, borderless
 * EditText filling the rest. The label, hint, input type and right drawable come from platform
 * attributes on the XML element. Without an input type the EditText is made read-only, and
 * setOnClickListener hands the row's listener to it as well, so a tap anywhere on the row reaches
 * the same listener. getRightText and getRightEdit read the EditText, untrimmed and trimmed.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 表单行：左边是标题，右边是内容。内容可以只读（由代码设置），也可以输入。
 * <p>
 * XML attributes (platform ones, no custom styleable):
 * <ul>
 * <li>android:text – the left label</li>
 * <li>android:hint – hint of the right side</li>
 * <li>android:inputType – when present the right side takes input of that type; otherwise it is
 * read-only</li>
 * <li>android:drawableRight – drawn after the right text, e.g. an arrow for rows that open a
 * picker</li>
 * </ul>
 */
public class LeftTextRightTextView extends LinearLayout {

    private TextView leftTextView;
    private EditText rightEditText;

    public LeftTextRightTextView(Context context) {
        this(context, null);
    }

    public LeftTextRightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftTextRightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp2px(15);
        // The default 15 dp sides apply only when neither side padding was given, so padding from
        // XML is kept.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        }
        if (getMinimumHeight() == 0) {
            // 48 dp only when no minimum height came from XML.
            setMinimumHeight(dp2px(48));
        }

        leftTextView = new TextView(context);
        leftTextView.setTextColor(Color.parseColor("#313131"));
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftTextView.setSingleLine(true);
        addView(leftTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightEditText = new EditText(context);
        // Removes the EditText's underline background so the row looks like plain text.
        rightEditText.setBackgroundDrawable(null);
        rightEditText.setPadding(dp2px(10), 0, 0, 0);
        rightEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rightEditText.setTextColor(Color.parseColor("#313131"));
        rightEditText.setHintTextColor(Color.parseColor("#BBBBBB"));
        rightEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightEditText.setSingleLine(true);
        rightEditText.setCompoundDrawablePadding(dp2px(5));
        addView(rightEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        CharSequence label = readText(context, attrs, android.R.attr.text);
        CharSequence hint = readText(context, attrs, android.R.attr.hint);
        leftTextView.setText(label);
        rightEditText.setHint(hint);

        // TYPE_NULL is 0, so both a missing android:inputType and inputType="none" give a
        // read-only row.
        int inputType = InputType.TYPE_NULL;
        Drawable drawableRight = null;
        if (attrs != null) {
            // Each attribute gets its own array, so index 0 always refers to that attribute.
            TypedArray typeArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.inputType});
            inputType = typeArray.getInt(0, InputType.TYPE_NULL);
            typeArray.recycle();
            TypedArray drawableArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.drawableRight});
            drawableRight = drawableArray.getDrawable(0);
            drawableArray.recycle();
        }
        if (inputType != InputType.TYPE_NULL) {
            rightEditText.setInputType(inputType);
        } else {
            // Read-only: no cursor, no keyboard, and taps go to this row's click listener.
            rightEditText.setKeyListener(null);
            // A null key listener, set on the line above, is also the test setOnClickListener uses
            // to tell read-only rows from editable ones.
            rightEditText.setFocusable(false);
            rightEditText.setClickable(false);
            rightEditText.setLongClickable(false);
            // The EditText shows the row's pressed state, so a press on the row also shows on the
            // right side.
            rightEditText.setDuplicateParentStateEnabled(true);
        }
        if (drawableRight != null) {
            rightEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        }
    }

    /**
     * Returns null when there is no AttributeSet, as when the row is built from code, leaving
     * label and hint empty.
     */
    private static CharSequence readText(Context context, AttributeSet attrs, int attr) {
        if (attrs == null) {
            return null;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{attr});
        CharSequence text = typedArray.getText(0);
        typedArray.recycle();
        return text;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        // An editable right side keeps its own taps for editing.
        if (rightEditText != null && rightEditText.getKeyListener() == null) {
            // Setting a click listener makes the EditText clickable again, so on read-only rows it
            // then handles taps on its own area and calls the same listener with itself as the
            // view.
            rightEditText.setOnClickListener(listener);
        }
    }

    /**
     * 设置右边内容
     */
    public void setRightText(CharSequence text) {
        rightEditText.setText(text);
    }

    public void setRightTextColor(int color) {
        rightEditText.setTextColor(color);
    }

    /**
     * 右边显示的内容
     */
    public String getRightText() {
        // getText of an EditText is not null, so this returns a string, empty when nothing is set.
        return rightEditText.getText().toString();
    }

    /**
     * 右边输入的内容，去掉首尾空白
     */
    public String getRightEdit() {
        return rightEditText.getText().toString().trim();
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
