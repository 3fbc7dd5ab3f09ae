/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it is focused and
 * holds text, and empties itself when that icon's area is tapped. A styled attribute picks one of
 * two text watchers at construction: one only toggles the icon, and the other also inserts spaces
 * as the text grows. Focus changes and text changes both end in setClearIconVisible. The focused
 * flag set in onFocusChange gates the watchers, so the icon stays hidden while the field is
 * unfocused.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.torvavel.cdservice.R;

/**
 * 含有删除按钮的自定义edittext
 *
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    /**
     * Kept here because hiding the icon empties the right slot, so the slot can't be read back to
     * show it again.
     */
    private Drawable clearDrawable;
    /**
     * Mirrors the last onFocusChange value, and both watchers read it before showing the icon.
     */
    private boolean focused;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    /**
     * 晃动动画
     */
    public static Animation createShakeAnimation(int counts) {
        // The CycleInterpolator swings the offset between about 10 pixels either side of the
        // start, `counts` times within the one-second duration, so 5 gives five shakes.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    private TextWatcher clearIconWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (focused) {
                setClearIconVisible(s.length() > 0);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextWatcher spacingWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (focused) {
                setClearIconVisible(s.length() > 0);
            }
            // 每四个数字空一格输入
            int trimmedLength = s.toString().trim().length();
            // The space goes before the last typed character whenever the trimmed length hits a
            // multiple of 5. Typing "12345" becomes "1234 5", and "1234 56789" becomes "1234 5678
            // 9". The setText call re-enters this watcher, but the new length of 6 or 11 no longer
            // triggers it.
            if (trimmedLength != 0 && trimmedLength % 5 == 0) {
                StringBuilder spacedText = new StringBuilder(s);
                spacedText = spacedText.insert(s.length() - 1, " ");
                setText(spacedText);
            }
            // Puts the cursor at the end after every change, including after the setText above.
            Selection.setSelection(getText(), length());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 初始化自定义属性
     *
     * @param context
     * @param attrs
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearEditTextStyle);

        // Any value other than 0 or 1 falls through the switch and keeps the icon-only watcher,
        // the same as 0.
        int styleType = a.getInt(R.styleable.ClearEditTextStyle_clearEditStyleType, 0);
        TextWatcher textWatcher = clearIconWatcher;
        switch (styleType) {
            case 0:
                textWatcher = clearIconWatcher;
                break;
            case 1:
                textWatcher = spacingWatcher;
                break;
        }
        a.recycle();

        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.edit_delete_selector);
        }
        // setCompoundDrawables draws a drawable only within the bounds it already has, so they are
        // set once here before any show or hide.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(textWatcher);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 点击控制器删除事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // 判断点击的位置是否在右侧删除图标区域内
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    setText("");
                }
            }
        }
        // Still passed to EditText, so focus and cursor handling go on as usual after a clear.
        return super.onTouchEvent(event);
    }

    /**
     * 根据输入框输入值的改变来更新删除图标的显示和隐藏
     *
     * @param visible
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // Leaves the left, top and bottom drawables as they are and swaps only the right one.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 设置晃动动画
     */
    public void setShakeAnimation() {
        this.setAnimation(createShakeAnimation(5));
    }

}
