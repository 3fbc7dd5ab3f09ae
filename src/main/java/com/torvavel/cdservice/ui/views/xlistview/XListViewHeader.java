/*
 * Builds the header of a list that refreshes when pulled down, from the xlistview_header layout.
 * Its content starts at height 0 and grows through setVisiableHeight; with bottom gravity it is
 * revealed from the bottom up. setState switches between states 0, 1 and 2, showing the arrow or
 * the progress bar and turning the arrow with two 180-degree rotations.
 */
package com.torvavel.cdservice.ui.views.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvavel.cdservice.R;

/**
 * @desc XListViewHeader
 */
public class XListViewHeader extends LinearLayout {
    private LinearLayout contentLayout;
    private TextView hintTextView;
    private ImageView arrowImage;
    private ProgressBar progressBar;

    private Animation rotateUp;
    private Animation rotateDown;

    /**
     * Last state applied; setState compares against it to pick the arrow animation.
     */
    private int state = 0;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // 初始情况，设置下拉刷新view高度为0
        LayoutParams lp = new LayoutParams(
                LayoutParams.FILL_PARENT, 0);
        // The content is added before the findViewById calls below, which can only find the arrow,
        // hint and progress views once they are children of this layout.
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(contentLayout, lp);
        setGravity(Gravity.BOTTOM);


        arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

        // Turns the arrow from 0 to -180 degrees about its centre in 180 ms; fillAfter keeps the
        // final angle after the animation ends.
        rotateUp = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(180);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(180);
        rotateDown.setFillAfter(true);
    }

    /**
     * Returns the height from the last layout pass, which can lag behind a value just passed to
     * setVisiableHeight.
     */
    public int getVisiableHeight() {
        return contentLayout.getHeight();
    }

    public void setState(int state) {
        // Repeating the current state does nothing, so the arrow is not animated again while the
        // drag continues.
        if (state == this.state) return;
        // In state 2 the arrow's animation is cleared and the arrow hidden in favour of the
        // progress bar; every other state shows the arrow.
        if (state == 2) {
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case 0:
                // Going from 1 back to 0 turns the arrow back to 0 degrees; going from 2 to 0 only
                // clears the animation so the arrow shows at its plain angle.
                if (this.state == 1) {
                    arrowImage.startAnimation(rotateDown);
                }
                if (this.state == 2) {
                    arrowImage.clearAnimation();
                }
                hintTextView.setText(R.string.xlistview_header_hint_normal);
                break;
            case 1:
                if (this.state != 1) {
                    // Clearing first drops any kept rotation, so rotateUp always starts from 0
                    // degrees.
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUp);
                    hintTextView.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case 2:
                hintTextView.setText(R.string.xlistview_header_hint_loading);
        }
        this.state = state;
    }

    public void setVisiableHeight(int height) {
        // Negative heights become 0, the fully hidden height used at creation.
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        lp.height = height;
        contentLayout.setLayoutParams(lp);
    }

}
