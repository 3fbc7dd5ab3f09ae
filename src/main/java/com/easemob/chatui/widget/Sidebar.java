/*
 * Draws a column of A to Z and # and turns touches on it into jumps in a linked ListView. onDraw
 * splits the view's height evenly among the letters and stores the slot height. onTouchEvent maps
 * a touch's y to a slot through sectionForPoint, and scrollToSection looks up that letter among
 * the adapter's sections. Until setListView is called, touches only change the background.
 */
package com.easemob.chatui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 列表右侧的字母索引条。按住或滑过某个字母时，把关联的 ListView 滚到该字母分组的第一行；
 * 列表的适配器需实现 {@link SectionIndexer}，分组名为首字母。
 */
public class Sidebar extends View {

    private static final String[] SECTIONS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Paint paint;
    private ListView listView;
    /**
     * 每个字母占的高度，在 onDraw 中按当前高度算出
     */
    private float sectionHeight;

    public Sidebar(Context context) {
        super(context);
        init();
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#8C8C8C"));
        paint.setTextAlign(Paint.Align.CENTER);
        // 10 sp is converted to pixels with the display metrics, so the letters follow the user's
        // font size setting.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getWidth() / 2f;
        sectionHeight = getHeight() / (float) SECTIONS.length;
        for (int i = 0; i < SECTIONS.length; i++) {
            // The baseline of letter i sits at the bottom of its slot, at sectionHeight * (i + 1).
            canvas.drawText(SECTIONS[i], center, sectionHeight * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming ACTION_DOWN lets the view receive the following move and up events;
                // the tint marks the bar as pressed until up or cancel.
                setBackgroundColor(Color.parseColor("#33000000"));
                scrollToSection(sectionForPoint(event.getY()));
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollToSection(sectionForPoint(event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 触点所在的字母，超出范围时取首尾字母。
     */
    private String sectionForPoint(float y) {
        // Before the first draw the slot height is 0, so every touch maps to A. For example, a
        // height of 540 px gives 20 px slots: y 65 maps to index 3, which is D, y -30 clamps to A,
        // and a y past the bottom clamps to #.
        int index = sectionHeight > 0 ? (int) (y / sectionHeight) : 0;
        if (index < 0) {
            index = 0;
        }
        if (index > SECTIONS.length - 1) {
            index = SECTIONS.length - 1;
        }
        return SECTIONS[index];
    }

    /**
     * 在适配器的分组中找到该字母（不区分大小写）并滚过去；列表中没有该字母时不动。
     */
    private void scrollToSection(String section) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        // A list with header or footer views wraps its adapter, so the real adapter is unwrapped
        // before the SectionIndexer check.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        for (int i = 0; i < sections.length; i++) {
            // Section names are compared as strings ignoring case, so an adapter that uses
            // lowercase initials still matches.
            if (section.equalsIgnoreCase(String.valueOf(sections[i]))) {
                int position = indexer.getPositionForSection(i);
                // A negative position is ignored, and either way the search stops at the first
                // matching section.
                if (position >= 0) {
                    listView.setSelection(position);
                }
                return;
            }
        }
    }
}
