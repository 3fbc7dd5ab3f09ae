/*
 * Inflates an empty-state layout into this RelativeLayout and turns the first match of a fixed
 * keyword in its text into a colored, clickable span. Every constructor ends in initView, which
 * reads the text already set in the inflated layout and passes it to highlightReloadLink. A tap on
 * the span calls the callback stored by setEmpthReloadCallback. The span reads that field at tap
 * time, so a callback registered any time after construction is the one used.
 */
package com.torvavel.cdservice.ui.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavel.cdservice.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmptyAndrReloadView extends RelativeLayout {
    private TextView reloadTextView;
    private EmpthReloadCallback reloadCallback;

    /**
     * Both shorter constructors chain to the three-argument one, so initView runs exactly once
     * whichever is used.
     */
    public EmptyAndrReloadView(Context context) {
        this(context, null);
    }

    public EmptyAndrReloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyAndrReloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflaterService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout root's own layout params; the MATCH_PARENT
        // params built below size it instead.
        View rootView = inflaterService.inflate(R.layout.view_empty_reload, null);
        reloadTextView = (TextView) rootView.findViewById(R.id.tv_empty_reload);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);

        // 匹配关键字，添加高亮
        String keyword = "刷新";
        // The text comes from the layout resource, so the keyword must already appear there or no
        // link is created.
        String text = reloadTextView.getText().toString();
        highlightReloadLink(text, keyword);
    }

    private void highlightReloadLink(final String highLightContent, String keyword) {
        SpannableString spannableString = new SpannableString(highLightContent);
        Pattern p = Pattern.compile(keyword);
        Matcher m = p.matcher(highLightContent);
        // Without a match the TextView keeps its plain text and gets no movement method, so
        // nothing is clickable.
        if (!m.find())
            return;

        final String keyValue = m.group();
        if (TextUtils.isEmpty(keyValue))
            return;
        // Worked example: if the keyword starts at index 5, the span covers 5 to 7, since the
        // keyword is two characters long.
        int start = spannableString.toString().indexOf(keyValue);
        int end = start + keyValue.length();
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                reloadCallback.onReload();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Runs while the text is drawn, after the setHighlightColor call below, so the
                // transparent highlight is the one that takes effect and a pressed link shows no
                // background.
                ds.setColor(getResources().getColor(R.color.color_268AED));
                reloadTextView.setHighlightColor(getResources().getColor(R.color.transparent));
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        reloadTextView.setHighlightColor(getResources().getColor(R.color.color_268AED));
        reloadTextView.setText(spannableString);
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod set.
        reloadTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface EmpthReloadCallback {
        void onReload();
    }

    public void setEmpthReloadCallback(EmpthReloadCallback callback) {
        this.reloadCallback = callback;
    }
}
