/*
 * Builds the footer of a list that loads more items when pulled up, from the xlistview_footer
 * layout. The inflated content view is the part that changes: its height hides or shows it, its
 * bottom margin is set as the list is pulled, and setState picks between a ready hint, a progress
 * bar and a normal hint.
 */
package com.torvavel.cdservice.ui.views.xlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.R;

/**
 * @desc XListViewFooter
 */
public class XListViewFooter extends LinearLayout {

    private Context context;
    private View contentView;
    private View progressBar;
    private TextView hintTextView;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    @SuppressLint("InflateParams")
    private void initView(Context context) {
        this.context = context;
        // Inflating with a null root drops the layout's own root parameters, which is why width
        // and height are set on the next lines and why InflateParams is suppressed.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = moreView.findViewById(R.id.xlistview_footer_content);
        progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        hintTextView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void hideContent() {
        // The cast assumes contentView's parent in the inflated layout is a LinearLayout; the same
        // holds for the other methods that read its parameters.
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        // Height 0 collapses the content but keeps it in the hierarchy, so showContent can restore
        // it with WRAP_CONTENT.
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    public void showContent() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    public void setBottomMargin(int height) {
        // Negative values are ignored, leaving the current margin unchanged.
        if (height < 0) return;
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public void setState(int state) {
        // Both views start hidden so each state shows only its own view: 1 shows the ready hint, 2
        // shows only the progress bar, and any other value shows the normal hint.
        hintTextView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        hintTextView.setVisibility(View.INVISIBLE);
        if (state == 1) {
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == 2) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText(R.string.xlistview_footer_hint_normal);
        }
    }
}
