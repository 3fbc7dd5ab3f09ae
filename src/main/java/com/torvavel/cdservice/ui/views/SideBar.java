/*
 * Draws a column of index letters and turns a finger position into a letter choice. Touch events
 * map the vertical position to a slot, report a newly entered letter to the listener, show it in
 * the optional hint view and store it as selectedIndex, which onDraw uses to style that letter.
 * Letters set with setIndexLetter take effect on the next draw; if none were set, the first draw
 * fills in the default list.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torvavel.cdservice.R;

/**
 * 右侧侧边字母控件
 */
public class SideBar extends View {
    public String[] indexLetters;
    private static final String[] DEFAULT_LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener listener;
    private TextView hintView;
    /**
     * -1 means no letter is pressed.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();


    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldSelectedItem = selectedIndex;
        OnTouchingLetterChangedListener listener = this.listener;
        // Slots have equal height. With a height of 560 and 28 letters, a touch at y 100 gives 100
        // / 560 * 28 = 5, which is E in the default list.
        int touchedIndex = (int) (y / getHeight() * indexLetters.length);
        switch (action) {
            // Lifting the finger or a cancel clears the selection and hides the hint. Every other
            // action is treated as down or move.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                selectedIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                setBackgroundResource(R.drawable.sidebar_background);
                // The listener fires only when the finger enters a new slot; an index outside the
                // letter range is ignored and the previous selection stays.
                if (oldSelectedItem != touchedIndex) {
                    if (touchedIndex >= 0 && touchedIndex < indexLetters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(indexLetters[touchedIndex]);
                        }
                        if (hintView != null) {
                            hintView.setText(indexLetters[touchedIndex]);
                            hintView.setVisibility(View.VISIBLE);
                        }

                        selectedIndex = touchedIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Always consumes the event, so the whole gesture stays with this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexLetters == null) {
            indexLetters = DEFAULT_LETTERS;
        }
        int height = getHeight();
        int width = getWidth();
        // Integer division: with a height of 560 and 28 letters each slot is 20 pixels, and letter
        // i has its baseline at the bottom of slot i, so the first sits at 20 and the second at
        // 40.
        int singleHeight = height / indexLetters.length;

        for (int i = 0; i < indexLetters.length; i++) {
            paint.setColor(Color.rgb(69, 69, 69));//文字颜色
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(20);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#363636"));//选中的文字颜色
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(indexLetters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(indexLetters[i], xPos, yPos, paint);
            // Reset so the selected colour and bold style don't carry over to the next letter.
            paint.reset();
        }
    }

    public void setIndexLetter(String[] indexLetters) {
        this.indexLetters = indexLetters;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String letter);
    }
}
